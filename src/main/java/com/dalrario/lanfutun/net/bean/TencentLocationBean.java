/*
 * Holds a Tencent geocoding result as a latitude and longitude pair.
 */
package com.dalrario.lanfutun.net.bean;

public class TencentLocationBean extends LFTBean{

    public LocationComponent location;


    public class LocationComponent {

        public double lat;
        public double lng;

    }

}

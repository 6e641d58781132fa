package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * One place suggested by the Tencent map keyword search.
 */
public class LFTTencentLBSKeysResultBean extends LFTBean {
    public String title;
    public String address;
    public String province;
    public String city;
    public String district;
    /**
     * Null when the reply has no location, so check it before reading lat or lng.
     */
    public LocationBean location;

    public static class LocationBean extends LFTBean {
        public double lat;
        public double lng;
    }
}

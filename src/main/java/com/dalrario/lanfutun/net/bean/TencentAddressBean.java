/*
 * Holds a Tencent reverse-geocoding result: address, components and formatted variants.
 */
package com.dalrario.lanfutun.net.bean;

public class TencentAddressBean extends LFTBean{

    public String address;
    public AddressComponent address_component;
    public FormatedAddress formatted_addresses;


    /**
     * Non-static inner classes for the city, nation, province and district, and for the recommend
     * and rough forms.
     */
    public class AddressComponent {

        public String city;
        public String nation;
        public String province;
        public String district;
    }

    public class FormatedAddress {

        public String recommend;
        public String rough;

    }
}

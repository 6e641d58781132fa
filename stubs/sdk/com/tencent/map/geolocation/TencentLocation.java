// Stand-in for Tencent's location SDK TencentLocation: one position fix, as
// TencentLocationManager hands it to the listener.
package com.tencent.map.geolocation;

public class TencentLocation {

    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    private final String nation;
    private final String city;
    private final String district;
    private final String address;

    TencentLocation(double latitude, double longitude, String nation, String city, String district, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.nation = nation;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNation() {
        return nation;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}

// Stand-in for Tencent raster map SDK Marker: nothing is drawn, so its position and title are
// ignored.
package com.tencent.mapsdk.raster.model;

public class Marker {

    public void setPosition(LatLng position) {
    }

    public void setTitle(String title) {
    }

    public void showInfoWindow() {
    }
}

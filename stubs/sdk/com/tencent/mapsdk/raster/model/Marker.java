// Stand-in for Tencent raster map SDK Marker: keeps its position and title; nothing is drawn.
package com.tencent.mapsdk.raster.model;

public class Marker {

    private LatLng position;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
    }
}

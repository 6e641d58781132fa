// Stand-in for Tencent raster map SDK BitmapDescriptor: a marker icon; the stand-in map draws none.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
}

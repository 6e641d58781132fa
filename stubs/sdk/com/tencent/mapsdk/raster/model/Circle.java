// Stand-in for Tencent raster map SDK Circle: the code only declares a field of this type.
package com.tencent.mapsdk.raster.model;

public class Circle {
}

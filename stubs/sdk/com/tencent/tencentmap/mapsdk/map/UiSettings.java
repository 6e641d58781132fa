// Stand-in for Tencent raster map SDK UiSettings: the code only declares a field of this type.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
}

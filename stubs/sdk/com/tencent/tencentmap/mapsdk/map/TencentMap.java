// Stand-in for Tencent raster map SDK TencentMap: keeps the centre it is given, draws no markers;
// a long press on the MapView reports the centre to the long-click listener.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

public class TencentMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    // The map opens on Beijing until the code sets a centre.
    private LatLng center = new LatLng(39.908692, 116.397477);
    private OnMapLongClickListener longClickListener;

    TencentMap() {
    }

    // Ignored: nothing is drawn.
    public void setZoom(int zoom) {
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    boolean longClick() {
        if (longClickListener == null) {
            return false;
        }
        // This gives the centre, unlike Tencent's map, which gives the point pressed.
        longClickListener.onMapLongClick(center);
        return true;
    }
}

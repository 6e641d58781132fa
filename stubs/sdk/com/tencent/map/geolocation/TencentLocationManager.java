// Stand-in for Tencent's location SDK TencentLocationManager: no device here; the position comes
// from the system properties lanfutun.location.lat/.lng/.nation/.city/.district/.address.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {

    // Reported when lanfutun.location.lat or .lng is not set.
    private static final int ERROR_NO_POSITION = 404;

    private static final TencentLocationManager instance = new TencentLocationManager();

    private TencentLocationListener listener;

    public static TencentLocationManager getInstance(Context context) {
        return instance;
    }

    /**
     * Accepts the request (returns 0) and reports one fix, or the error, on the main looper.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        this.listener = listener;
        // Only one fix is posted per request, unlike Tencent's SDK, which keeps reporting until
        // removeUpdates.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TencentLocationManager.this.listener != listener) {
                    return;
                }
                String lat = System.getProperty("lanfutun.location.lat");
                String lng = System.getProperty("lanfutun.location.lng");
                if (lat == null || lng == null) {
                    listener.onLocationChanged(null, ERROR_NO_POSITION, "定位失败：没有可用的位置");
                    return;
                }
                listener.onLocationChanged(new TencentLocation(Double.parseDouble(lat), Double.parseDouble(lng),
                        System.getProperty("lanfutun.location.nation", "中国"),
                        System.getProperty("lanfutun.location.city", ""),
                        System.getProperty("lanfutun.location.district", ""),
                        System.getProperty("lanfutun.location.address", "")), TencentLocation.ERROR_OK, "");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }
}

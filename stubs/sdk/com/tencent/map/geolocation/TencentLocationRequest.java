// Stand-in for Tencent's location SDK TencentLocationRequest: the stand-in manager reports the
// same fix whatever the request level, so the level is not kept.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public void setRequestLevel(int requestLevel) {
    }
}

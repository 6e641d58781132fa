// Stand-in for Tencent's location SDK TencentLocationRequest: keeps the request level only.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }
}

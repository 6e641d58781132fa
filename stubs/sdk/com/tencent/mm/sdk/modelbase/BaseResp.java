// Stand-in for the WeChat SDK BaseResp: WeChat's answer, 0 when done, -2 when the user cancelled.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
}

// Stand-in for the WeChat SDK BaseReq: a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}

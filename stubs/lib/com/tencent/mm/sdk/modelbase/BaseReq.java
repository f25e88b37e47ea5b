// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (old WeChat SDK, not served by any registry).
// Base of the requests an app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}

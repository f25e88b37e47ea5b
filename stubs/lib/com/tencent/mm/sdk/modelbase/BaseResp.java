// Stand-in for com.tencent.mm.sdk.modelbase.BaseResp (old WeChat SDK, not served by any registry).
// Base of the answers IWXAPI.handleIntent passes to IWXAPIEventHandler.onResp (for a pay-result entry activity).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}

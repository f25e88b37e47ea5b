// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (old WeChat SDK, not served by any registry).
// The sign-in/share/pay service handle; see WXAPIFactory for the plain stand-in behind it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}

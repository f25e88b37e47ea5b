// Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX (old WeChat SDK, not served by any registry).
// Req: a share request carrying a WXMediaMessage to a chosen WeChat scene.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;
    }
}

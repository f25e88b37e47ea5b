// Stand-in for com.tencent.mm.sdk.modelmsg.WXWebpageObject (old WeChat SDK, not served by any registry).
// A web page to share: its URL.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}

// Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage (old WeChat SDK, not served by any registry).
// A message to share: title, description, thumbnail bytes and the shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message can carry (WXWebpageObject here). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}

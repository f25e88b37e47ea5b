// Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage (old WeChat SDK, not served by any registry).
// A message to share: title, description and thumbnail bytes of the shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message can carry (WXWebpageObject here). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;

    /**
     * Drops the argument; the SDK's constructor keeps it in a mediaObject field.
     */
    public WXMediaMessage(IMediaObject mediaObject) {
    }
}

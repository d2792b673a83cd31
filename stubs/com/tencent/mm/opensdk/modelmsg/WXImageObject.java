// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), the members the app calls: not the real SDK.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}

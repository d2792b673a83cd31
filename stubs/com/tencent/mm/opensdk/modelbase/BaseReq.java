// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), the members the app calls: not the real SDK.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}

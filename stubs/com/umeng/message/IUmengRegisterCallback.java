// Stand-in for the Umeng push/analytics SDK (com.umeng), the members the app calls: not the real SDK.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}

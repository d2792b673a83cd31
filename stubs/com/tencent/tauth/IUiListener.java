// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth), the members the app calls: not the real SDK.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

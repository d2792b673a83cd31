// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads), the members the app calls: not the real SDK.
package com.baidu.mobads;

public interface SplashAdListener {
    void onADLoaded();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}

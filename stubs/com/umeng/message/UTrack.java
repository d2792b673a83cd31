// Stand-in for the Umeng push/analytics SDK (com.umeng), the members the app calls: not the real SDK.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}

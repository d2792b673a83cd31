// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads), the members the app calls: not the real SDK.
package com.baidu.mobads;

public class AdSettings {
    public static void setSupportHttps(boolean supportHttps) {
    }
}

// Stand-in for the Umeng push/analytics SDK (com.umeng), the members the app calls: not the real SDK.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status = "ok";
        public int remain;

        @Override
        public String toString() {
            return "{\"status\":\"" + status + "\",\"remain\":" + remain + "}";
        }
    }
}

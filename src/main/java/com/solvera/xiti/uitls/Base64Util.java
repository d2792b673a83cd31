package com.solvera.xiti.uitls;

import android.util.Base64;

/**
 * Base64 编码（无换行）
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

package com.solvera.xiti.uitls;

import android.util.Base64;

import com.v.service.lib.base.utils.StringUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密，密文为 Base64（无换行）；key 为空时使用内置默认 key
 */
public class CryptoUtil {

    private static final String DEFAULT_KEY = "XiTiZxAppAesKey1";

    public static String encrypt(String plain, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        String k = StringUtil.isNull(key) ? DEFAULT_KEY : key;
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }
}

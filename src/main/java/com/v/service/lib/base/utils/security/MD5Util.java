/*
 * Creates and checks salted MD5 hashes as uppercase hex, and makes a plain lowercase MD5 hex
 * digest. getEnRandomMd5 stores a fresh 12-byte random salt followed by the digest of the salt and
 * then the UTF-8 password. validEnRandomMd5 reads the salt back from the stored string, rebuilds
 * the same layout and compares the two strings.
 */
package com.v.service.lib.base.utils.security;

import java.security.MessageDigest;
import java.util.Random;

public class MD5Util {

    private static final Integer SALT_LENGTH = 12;
    private static final String HEX_NUMS_STR = "0123456789ABCDEF";

    /**
     * Returns null if hashing throws. A good result is 12 salt bytes plus 16 digest bytes, so 28
     * bytes or 56 hex characters.
     */
    public static String getEnRandomMd5(String psw) {
        String reStr = null;
        Random random = new Random();
        byte bSalt[] = new byte[SALT_LENGTH];
        random.nextBytes(bSalt);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The salt goes in before the password. validEnRandomMd5 repeats this order, so
            // changing it here breaks every stored value.
            md5.update(bSalt);
            md5.update(psw.getBytes("UTF-8"));

            byte[] byteMD5 = md5.digest();

            byte[] byteSave = new byte[bSalt.length + byteMD5.length];

            System.arraycopy(bSalt, 0, byteSave, 0, bSalt.length);
            System.arraycopy(byteMD5, 0, byteSave, bSalt.length, byteMD5.length);
            reStr = byteToHexString(byteSave);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reStr;
    }

    /**
     * Returns false instead of throwing on any failure, including a stored string that decodes to
     * fewer than 12 bytes. The comparison is case-sensitive, so stored values must keep the
     * uppercase form that byteToHexString writes.
     */
    public static boolean validEnRandomMd5(String saveHexStr, String password) {
        boolean bool = false;
        try {
            byte[] temp = hexStringToByte(saveHexStr);
            byte[] bSalt = new byte[SALT_LENGTH];
            System.arraycopy(temp, 0, bSalt, 0, bSalt.length);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bSalt);
            md5.update(password.getBytes("UTF-8"));
            byte[] byteMD5 = md5.digest();
            byte[] byteSave = new byte[bSalt.length + byteMD5.length];
            System.arraycopy(bSalt, 0, byteSave, 0, bSalt.length);
            System.arraycopy(byteMD5, 0, byteSave, bSalt.length, byteMD5.length);
            String reStr = byteToHexString(byteSave);
            bool = reStr.equals(saveHexStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Reads two characters per byte, so "A7" gives 10 << 4 | 7 = 167. A trailing odd character is
     * ignored, and a character outside HEX_NUMS_STR gives -1 from indexOf rather than an error.
     */
    private static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (HEX_NUMS_STR.indexOf(achar[pos]) << 4 | HEX_NUMS_STR.indexOf(achar[pos + 1]));
        }
        return result;
    }

    private static String byteToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < bytes.length; i++) {
            // The 0xFF mask stops a negative byte from printing sign-extended: -89 becomes "a7".
            tmp = Integer.toHexString(0xFF & bytes[i]);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append(tmp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Unsalted and lowercase, using the platform default charset. Returns an empty string on
     * failure. Each nibble is printed separately, so 0x0A keeps its leading zero as "0a".
     */
    public static String getEnMd5(String psw) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(psw.getBytes());

            for (int i = 0; i < md5Bytes.length; i++) {
                sb.append(Integer.toString((md5Bytes[i] & 0xf0) >> 4, 16));
                sb.append(Integer.toString(md5Bytes[i] & 0xf, 16));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}

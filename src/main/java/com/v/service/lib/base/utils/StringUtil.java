/*
 * Emptiness checks: null, a zero-length String array, or a String that is blank after trimming
 * counts as empty; any other object does not.
 */
package com.v.service.lib.base.utils;

public class StringUtil {

    /**
     * 为空情况
     *
     * @param o
     * @return
     */

    public static boolean isNull(Object o) {
        if (null == o) {
            return true;
        }
        if (o instanceof String[]) {
            return isNull((String[]) o);
        } else if (o instanceof String) {
            // o.toString() has static type String, so this picks the private String overload
            // rather than recursing.
            return isNull(o.toString());
        }
        return false;
    }

    /**
     * 判断字符串数组是否为空
     */
    private static boolean isNull(String[] s) {
        if (s == null) {
            return true;
        }
        return s.length == 0;
    }

    /**
     * 判断字符串是否为空
     */
    private static boolean isNull(String s) {
        return s == null || s.trim().equals("");
    }

}

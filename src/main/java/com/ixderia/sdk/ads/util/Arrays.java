package com.ixderia.sdk.ads.util;

public class Arrays {
    /** 数组中是否有与 value 相等的元素 */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}

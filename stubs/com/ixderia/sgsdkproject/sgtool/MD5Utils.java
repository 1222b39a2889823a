/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public final class MD5Utils {
    private MD5Utils() {
    }

    /** sig = lowercase 32-char MD5 hex of the values in key order (key "sig" skipped, null as ""), then key. */
    public static String getMD5WithKey(Map<String, String> map, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
            if (!"sig".equals(e.getKey()) && e.getValue() != null) {
                sb.append(e.getValue());
            }
        }
        return md5(sb.append(key == null ? "" : key).toString());
    }

    /** Lowercase 32-char MD5 hex of the UTF-8 bytes of s. */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

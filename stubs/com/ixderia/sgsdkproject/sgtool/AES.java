/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AES {
    private AES() {
    }

    /** AES/ECB/PKCS5Padding decrypt of raw ciphertext with the raw key bytes; UTF-8 text, or null on any failure. */
    public static String decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

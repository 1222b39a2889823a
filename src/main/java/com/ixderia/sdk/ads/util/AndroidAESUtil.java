package com.ixderia.sdk.ads.util;

/**
 * Called only by SDKNameTool on strings that the code hides from a reader. This project does not
 * decode them: there is no working decoder here and no plain text in their place, so decrypt
 * always answers null.
 */
public class AndroidAESUtil {
    public static String decrypt(String password, String hex) {
        return null;
    }
}

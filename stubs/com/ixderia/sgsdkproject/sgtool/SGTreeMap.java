/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool;

import java.util.TreeMap;

/** String map sorted by key; usable with new JSONObject(map) and MD5Utils.getMD5WithKey. */
public class SGTreeMap extends TreeMap<String, String> {
    public void putString(String key, String value) {
        put(key, value);
    }
}

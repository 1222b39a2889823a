/* Stand-in for the billing SDK: not the real SDK; it answers unpaid. Reads values from one SharedPreferences file. */
package cn.cmgame.sdk.util;

import android.content.Context;

public final class DataStore {
    /** The SharedPreferences file the stand-in reads; tests write values here. */
    public static final String PREFS_NAME = "cmgame_internal";

    private DataStore() {
    }

    /** The string stored under key in PREFS_NAME, or null (also null when context is null). */
    public static String getInternalData(Context context, String key) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}

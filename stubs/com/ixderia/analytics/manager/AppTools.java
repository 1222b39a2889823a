/* Small replacement for the outside utility library (com.ixderia.analytics.manager): not the real
 * library; written from how this project calls it. */
package com.ixderia.analytics.manager;

import android.content.Context;

public final class AppTools {
    private AppTools() {
    }

    /** Value of the "sg_auit" ad request field; this stand-in keeps no such state and returns "0". */
    public static String getAuit(Context context) {
        return "0";
    }
}

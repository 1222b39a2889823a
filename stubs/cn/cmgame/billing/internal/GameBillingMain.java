/* Stand-in for the billing SDK: not the real SDK; it answers unpaid. Holds the activity given to initializeApp. */
package cn.cmgame.billing.internal;

import android.app.Activity;

public final class GameBillingMain {
    private static final GameBillingMain INSTANCE = new GameBillingMain();

    Activity activity;

    private GameBillingMain() {
    }

    public static GameBillingMain getInstance() {
        return INSTANCE;
    }

    /** The activity from the last initializeApp call, or null before it. */
    public Activity getActivity() {
        return activity;
    }
}

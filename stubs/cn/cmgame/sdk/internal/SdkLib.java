/* Stand-in for the billing SDK: not the real SDK; it answers unpaid. Hands back the context kept at initializeApp. */
package cn.cmgame.sdk.internal;

import android.content.Context;

import cn.cmgame.billing.internal.GameBillingMain;

public final class SdkLib {
    private SdkLib() {
    }

    /** The activity given to initializeApp (usable for dialogs), or null before it. */
    public static Context getContext() {
        return GameBillingMain.getInstance().getActivity();
    }
}

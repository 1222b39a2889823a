/* Stand-in for the billing SDK: not the real SDK; it answers unpaid. Each call is recorded in
 * sLastMethod / sLastArgs. Every callback gets one plain answer, none a success: doBilling FAILED and
 * getActivateFlag false; login FAILED (nobody signs in); getPackageState FAILED (no package found);
 * the start dialog completes at once (there is no start screen); CheckOperator from the SIM operator. */
package cn.cmgame.billing.internal;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

public final class GameBilling {
    /** Name and arguments of the last call that reached the stand-in. */
    public static String sLastMethod;
    public static Object[] sLastArgs;

    private GameBilling() {
    }

    private static void record(String method, Object... args) {
        sLastMethod = method;
        sLastArgs = args;
    }

    public static void initializeApp(Activity activity, String gameName, String companyName, String hotline) {
        record("initializeApp", activity, gameName, companyName, hotline);
        GameBillingMain.getInstance().activity = activity;
    }

    public static void initializeApp(Activity activity, String gameName, String companyName, String hotline,
            String loginNo, GameInterface.ILoginCallback callback) {
        record("initializeApp", activity, gameName, companyName, hotline, loginNo, callback);
        GameBillingMain.getInstance().activity = activity;
        loginFailed(callback);
    }

    public static void setExtraArguments(String cpparam) {
        record("setExtraArguments", cpparam);
    }

    public static void setLoginCallback(Context context, GameInterface.ILoginCallback callback) {
        record("setLoginCallback", context, callback);
        loginFailed(callback);
    }

    private static void loginFailed(GameInterface.ILoginCallback callback) {
        if (callback != null) {
            callback.onResult(BillingResult.FAILED, null, null);
        }
    }

    public static void showStartDialog(Context context, boolean sound, boolean lowApi, String cpparam,
            GameInterface.ILaunchCallback callback) {
        record("showStartDialog", context, sound, lowApi, cpparam, callback);
        if (callback != null) {
            callback.onAnimationCompleted(true);
        }
    }

    public static void doBilling(Context context, boolean useSms, int propsType, String billingIndex, String cpparam,
            GameInterface.IPayCallback listener) {
        record("doBilling", context, useSms, propsType, billingIndex, cpparam, listener);
        answer(billingIndex, listener);
    }

    public static void doBilling(Context context, int uiType, int propsType, String billingIndex, String cpparam,
            GameInterface.IPayCallback listener) {
        record("doBilling", context, uiType, propsType, billingIndex, cpparam, listener);
        answer(billingIndex, listener);
    }

    public static void doBilling(Context context, boolean useSms, int propsType, String billingIndex, String cpparam,
            int isCmccUser, GameInterface.IPayCallback listener) {
        record("doBilling", context, useSms, propsType, billingIndex, cpparam, isCmccUser, listener);
        answer(billingIndex, listener);
    }

    /** Calls back at once: FAILED (unpaid); payInfo is null. */
    private static void answer(String billingIndex, GameInterface.IPayCallback listener) {
        if (listener != null) {
            listener.onResult(BillingResult.FAILED, billingIndex, null);
        }
    }

    /** Answers once with the operator of the device's SIM (MCC+MNC), UNKNOWN when there is none. */
    public static void GetCheckOperator(Context context, GameInterface.IOperatorCallback listener) {
        record("GetCheckOperator", context, listener);
        // "null" when there is no SIM: it matches no operator
        String sim = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
        int operator = GameInterface.IsOperator.UNKNOWN;
        if (sim.matches("4600[02478]")) {
            operator = GameInterface.IsOperator.CMCC;
        } else if (sim.matches("4600[169]")) {
            operator = GameInterface.IsOperator.CUCC;
        } else if (sim.matches("460(03|05|11)")) {
            operator = GameInterface.IsOperator.CTCC;
        }
        listener.onResult(operator);
    }

    public static void setActivateFlag(String billingIndex, boolean activate) {
        record("setActivateFlag", billingIndex, activate);
    }

    public static boolean getActivateFlag(String billingIndex) {
        record("getActivateFlag", billingIndex);
        return false;
    }

    public static void viewMoreGames(Context context) {
        record("viewMoreGames", context);
    }

    public static int getGamePlayerAuthState() {
        record("getGamePlayerAuthState");
        return 0;
    }

    public static void getPackageState(String packageId, GameInterface.ISearchCallback listener) {
        record("getPackageState", packageId, listener);
        if (listener != null) {
            listener.onResult(BillingResult.FAILED, packageId, null);
        }
    }

    public static void cpCustomEvent(String eventId) {
        record("cpCustomEvent", eventId);
    }

    public static void doScreenShotShare(Context context, Uri screenshotPath) {
        record("doScreenShotShare", context, screenshotPath);
    }

    public static void setUserId(String userId) {
        record("setUserId", userId);
    }

    /** Confirms the exit at once through the callback. */
    public static void exit(Context context, GameInterface.GameExitCallback callback) {
        record("exit", context, callback);
        if (callback != null) {
            callback.onConfirmExit();
        }
    }

    public static void exit(Context context) {
        record("exit", context);
    }

    public static void exitApp() {
        record("exitApp");
    }
}

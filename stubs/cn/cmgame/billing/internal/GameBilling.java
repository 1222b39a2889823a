/* Stand-in for the billing SDK: not the real SDK; it answers unpaid. Each call is recorded in
 * sLastMethod / sLastArgs; doBilling answers FAILED and getActivateFlag false unless sPaid is true. */
package cn.cmgame.billing.internal;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

public final class GameBilling {
    /** Only test code sets this: when true, doBilling answers SUCCESS and getActivateFlag true. */
    public static boolean sPaid;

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
    }

    public static void setExtraArguments(String cpparam) {
        record("setExtraArguments", cpparam);
    }

    public static void setLoginCallback(Context context, GameInterface.ILoginCallback callback) {
        record("setLoginCallback", context, callback);
    }

    public static void showStartDialog(Context context, boolean sound, boolean lowApi, String cpparam,
            GameInterface.ILaunchCallback callback) {
        record("showStartDialog", context, sound, lowApi, cpparam, callback);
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

    /** Calls back at once: FAILED (unpaid), or SUCCESS when sPaid is set; payInfo is null. */
    private static void answer(String billingIndex, GameInterface.IPayCallback listener) {
        if (listener != null) {
            listener.onResult(sPaid ? BillingResult.SUCCESS : BillingResult.FAILED, billingIndex, null);
        }
    }

    public static void GetCheckOperator(Context context, GameInterface.IOperatorCallback listener) {
        record("GetCheckOperator", context, listener);
    }

    public static void setActivateFlag(String billingIndex, boolean activate) {
        record("setActivateFlag", billingIndex, activate);
    }

    public static boolean getActivateFlag(String billingIndex) {
        record("getActivateFlag", billingIndex);
        return sPaid;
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

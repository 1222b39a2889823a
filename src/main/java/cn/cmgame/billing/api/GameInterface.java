package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import cn.cmgame.billing.internal.GameBilling;
import cn.cmgame.billing.internal.GameBillingMain;
import cn.cmgame.sdk.internal.SdkLib;
import cn.cmgame.sdk.util.DataStore;

/**
 * The API facade to invoke the billing.
 */
public final class GameInterface {
    /**
     * This public mutable flag starts as true and is read back by isMusicEnabled(). Any caller can
     * change it directly.
     */
    public static boolean isMusicEnabled = true;
    
    /**
     * Accepted values for the uiType argument of doBilling.
     */
    public final class UiType {
        public static final int FULLSCREEN = 1;
        
        public static final int COMPACT = 2;
    }
    
    public final class PropsType {
        /**
         * The values 1, 2 and 4 are distinct powers of two, while each doBilling overload passes a
         * single int through unchanged.
         */
        public static final int ONCE_ONLY = 1;
        public static final int NORMAL = 2;
        public static final int RIGHTS = 4;
    }
    
    
    /**
     * Values for the isCmccUser argument of doBilling.
     */
    public final class IsCmccUser {
    	public static final int USE_CMCC = 1;
    	public static final int NOT_USE_CMCC = 0;
    }
    
    /**
     * 登录回调接口
     */
    public interface ILoginCallback {
        /**
         * 登录结果回调
         * @param resultCode 登录结果
         * @param authCode 登录结果token
         * @param data 附加数据
         */
        void onResult(int resultCode, String authCode, Object data);
    }
    
    /**
     * 计费回调接口
     */
    public interface IPayCallback {
        /**
         * 计费结果回调
         * @param resultCode 计费结果, 见BillingResult
         * @param billingIndex 计费代码
         * @param payInfo 附加数据
         */
        void onResult(int resultCode, String billingIndex, Object payInfo);
    }
    
    
    /**
     * 验证手机网络运营商接口
     */
    public interface IOperatorCallback {
        /**
         * 运营商结果回调
         * @param what IsOperator.CMCC : 中国移动
         *            IsOperator.CUCC : 中国联通
         *            IsOperator.CTCC : 中国电信
         *            IsOperator.UNKNOWN : 未知
         */
        void onResult(int what);
    }
    
    /**
     * 搜索游戏接口
     */
    public interface ISearchCallback {
        /**
         * 查询结果回调
         * @param resultCode 查询结果
         * @param billingIndex 附加数据
         * @param packageLaunchLink 附加数据
         */
        void onResult(int resultCode, String billingIndex, String packageLaunchLink);
    }

    /**
     * 启动界面显示完毕回调
     */
    public static interface ILaunchCallback {
        /**
         * Reports whether the start screen finished with success.
         */
        void onAnimationCompleted(boolean successed);
    }

    public static final class IsOperator {
    	public static final int CMCC = 1;
    	public static final int CUCC = 2;
    	public static final int CTCC = 3;
    	/**
    	 * UNKNOWN is 99, kept apart from the operator codes 1 to 3.
    	 */
    	public static final int UNKNOWN = 99;
    }
    
    /**
     * 初始化SDK资源, 不带游戏信息和登录回调
     * @param main cp游戏入口Activity
     */
    public static void initializeApp(Activity main) {
        // Game name, company name, hotline, login parameter and login callback are all passed as
        // null.
        initializeApp(main, null, null, null, null, null);
    }
    
    /**
     * 在Activity的Oncreate里初始化SDK资源
     * @param activity cp游戏入口Activity
     * @param gameName 游戏名称
     * @param companyName 公司名称
     * @param customerHotnumber 客服电话
     */
    public static void initializeApp(Activity activity, String gameName, String companyName, String customerHotnumber) {
        GameBilling.initializeApp(activity, gameName, companyName, customerHotnumber);
    }
    
    /**
     * 在Activity的Oncreate尽早时机里初始化SDK资源
     * @param activity cp游戏入口Activity
     * @param gameName 游戏名称
     * @param companyName 公司名称
     * @param customerHotnumber 客服电话
     * @param loginNo 登录参数
     * @param callback 登录回调接口
     */
    public static void initializeApp(Activity activity, String gameName, String companyName, String customerHotnumber,
            String loginNo, ILoginCallback callback) {
        GameBilling.initializeApp(activity, gameName, companyName, customerHotnumber, loginNo, callback);
    }
    
    /**
     * 在Activity的Oncreate尽早时机里初始化SDK资源
     * @param activity cp游戏入口Activity
     * @param loginNo 登录参数
     * @param callback 登录回调接口
     */
    public static void initializeApp(Activity activity, String loginNo, ILoginCallback callback) {
        // Only the login parameter and callback are given, and the game name, company name and
        // hotline are passed as null.
        GameBilling.initializeApp(activity, null, null, null, loginNo, callback);
    }
    
    /**
     * 设置游戏启动时的初始化参数
     * @param cpparam CP自定义参数
     */
    public static void setExtraArguments(String cpparam) {
        // The custom parameter is handed to GameBilling for use at game start.
        GameBilling.setExtraArguments(cpparam);
    }
    
    /**
     * 设置游戏提供登录结果监听器
     * @param context cp游戏入口Activity
     * @param callback 登录回调接口
     */
    public static void setLoginListener(Context context, ILoginCallback callback) {
        GameBilling.setLoginCallback(context, callback);
    }
    
    /**
     * 显示启动界面
     * @param context cp游戏入口Activity
     * @param cpparam cp自定义参数
     * @param callback 显示状态回调接口
     */
    public static void showStartDialog(Context context, boolean sound, boolean lowApi, String cpparam, ILaunchCallback callback) {
        GameBilling.showStartDialog(context, sound, lowApi, cpparam, callback);
    }
    
    /**
     * 计费函数
     * @param context cp游戏入口Activity
     * @param useSms 是否使用短信计费
     * @param propsType 计费道具类型, PropsType.ONCE_ONLY | PropsType.NORMAL | PropsType.RIGHTS
     * @param billingIndex 计费代码
     * @param cpparam cp自定义参数
     * @param listener 计费回调接口
     */
    public static void doBilling(Context context, boolean useSms, int propsType, String billingIndex, String cpparam, IPayCallback listener) {
    	// The arguments are forwarded unchanged, so propsType is expected to be one of the
    	// PropsType values.
    	GameBilling.doBilling(context, useSms, propsType, billingIndex, cpparam, listener);
    }

    /**
     * 计费函数
     * @param context cp游戏入口Activity
     * @param useSms 是否使用短信计费
     * @param isRepeated 道具类型, false:PropsType.ONCE_ONLY true:PropsType.NORMAL
     * @param billingIndex 计费代码
     * @param cpparam cp自定义参数
     * @param listener 计费回调接口
     */
    public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex, String cpparam, IPayCallback listener) {
    	// Maps the boolean onto the single-value form. For example, true sends NORMAL (2) and
    	// false sends ONCE_ONLY (1), so RIGHTS (4) cannot be requested through this overload.
    	int type = isRepeated ? PropsType.NORMAL : PropsType.ONCE_ONLY;
    	GameBilling.doBilling(context, useSms, type, billingIndex, cpparam, listener);
    }
    
    /**
     * 计费函数
     * @param context cp游戏入口Activity
     * @param uiType 计费ui类型, UiType.FULLSCREEN | UiType.COMPACT
     * @param propsType 道具类型 PropsType.ONCE_ONLY | PropsType.NORMAL | PropsType.RIGHTS
     * @param billingIndex 计费代码
     * @param cpparam cp自定义参数
     * @param listener 计费回调接口
     */
    public static void doBilling(Context context, int uiType, int propsType, String billingIndex, String cpparam, IPayCallback listener) {
        // This overload selects the UI style instead of an SMS switch, with uiType taken from
        // UiType.
        GameBilling.doBilling(context, uiType, propsType, billingIndex, cpparam, listener);
    }
    
    
    /**
     * 计费函数
     * @param context cp游戏入口Activity
     * @param useSms 是否使用短信计费
     * @param propsType 道具类型
     * @param billingIndex 计费代码
     * @param cpparam cp自定义参数
     * @param isCmccUser IsCmccUser.USE_CMCC | IsCmccUser.NOT_USE_CMCC
     * @param listener 计费回调接口
     */
    public static void doBilling(Context context, boolean useSms, int propsType, String billingIndex, String cpparam, int isCmccUser, IPayCallback listener) {
    	// isCmccUser is expected to be IsCmccUser.USE_CMCC (1) or IsCmccUser.NOT_USE_CMCC (0).
    	GameBilling.doBilling(context, useSms, propsType, billingIndex, cpparam, isCmccUser, listener);
    }
    
    
    /**
     * 计费函数, 不使用短信计费
     * @param context cp游戏入口Activity
     * @param propsType 道具类型
     * @param billingIndex 计费代码
     * @param cpparam cp自定义参数
     * @param listener 计费回调接口
     */
    public static void doBilling(Context context, int propsType, String billingIndex, String cpparam, IPayCallback listener) {
        // This overload always disables SMS billing by passing useSms as false.
        GameBilling.doBilling(context, false, propsType, billingIndex, cpparam, listener);
    }
    
    /**
     * 获取手机运营商
     */
    public static void CheckOperator(Context context, IOperatorCallback listener) {
		GameBilling.GetCheckOperator(context, listener);
    }
    
    
    
    /**
     * 设置某个计费代码的激活标志
     * @param billingIndex 计费代码
     */
    public static void setActivateFlag(String billingIndex, boolean activate) {
        GameBilling.setActivateFlag(billingIndex, activate);
    }
    
    /**
     * 查询某个计费代码是否已经激活
     * @param billingIndex 计费代码
     */
    public static boolean getActivateFlag(String billingIndex) {
        // Returns whatever activate state GameBilling holds for this billing code.
        return GameBilling.getActivateFlag(billingIndex);
    }
    
    /**
     * 显示更多游戏界面
     */
    public static void viewMoreGames(Context context) {
        GameBilling.viewMoreGames(context);
    }
    
    public static boolean isMusicEnabled() {
        return isMusicEnabled;
    }
    
    
    /**
     * 获取玩家认证状态
     */
    public static int getGamePlayerAuthState() {
    	return GameBilling.getGamePlayerAuthState();
    }
    
    /**
     * 查询游戏的状态
     * @param packageId 游戏的包名
     */
    public static void getPackageState(String packageId, ISearchCallback listener) {
        GameBilling.getPackageState(packageId, listener);
    }
    
    /**
     * CP自定义统计事件
     */
    public static void cpCustomEvent(String eventId) {
        GameBilling.cpCustomEvent(eventId);
    }
    
    /**
     * 截图分享
     * @param screenshotPath 截图的路径
     */
    public static void doScreenShotShare(Context context, Uri screenshotPath) {
        GameBilling.doScreenShotShare(context, screenshotPath);
    }
    
    /**
     * 设置统计用的用户id
     */
    public static void setUserId(String userId) {
        GameBilling.setUserId(userId);
    }

    /**
     * Receives the player's choice from the exit flow started by exit(Context, GameExitCallback).
     */
    public interface GameExitCallback
    {
        public void onConfirmExit();
        public void onCancelExit();
    }
    
    public static void exit(final Context context, final GameExitCallback callback) {
        // The exit is held back behind a confirmation dialog only when the stored internal value
        // "miGuDebugDialog" is exactly "open". Calling equals on the literal keeps a null value on
        // the direct-exit path.
        if ("open".equals(DataStore.getInternalData(context, "miGuDebugDialog"))) {
            // An AlertDialog must be shown from the UI thread, so the dialog is posted to the
            // activity held by GameBillingMain. The caller's thread returns before the exit has
            // run.
            GameBillingMain.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context).setMessage("已调用退出接口").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The exit runs only from the positive button. Closing the dialog any
                            // other way leaves the game running and the callback uncalled.
                            GameBilling.exit(context, callback);
                        }
                    }).create().show();
                }
            });
        } else {
            GameBilling.exit(context, callback);
        }
    }
    
    public static void exit(final Context context) {
        if ("open".equals(DataStore.getInternalData(context, "miGuDebugDialog"))) {
            // Same debug gate as the callback variant, but the exit is made without a callback.
            GameBillingMain.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context).setMessage("已调用退出接口").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GameBilling.exit(context);
                        }
                    }).create().show();
                }
            });
        } else {
            GameBilling.exit(context);
        }
    }
    
    public static void exitApp() {
        // With no context parameter, both the debug-flag lookup and the dialog use
        // SdkLib.getContext().
        if ("open".equals(DataStore.getInternalData(SdkLib.getContext(), "miGuDebugDialog"))) {
            GameBillingMain.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(SdkLib.getContext()).setMessage("已调用退出接口").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GameBilling.exitApp();
                        }
                    }).create().show();
                }
            });
        } else {
            GameBilling.exitApp();
        }
    }

}

/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/** Device and app facts used in ad requests. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The application's <meta-data> value for key as a String, or null if none. */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object v = ai.metaData == null ? null : ai.metaData.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** MD5 hex of the package name. */
    public static String getAppToken(Context context) {
        return MD5Utils.md5(context.getPackageName());
    }

    /** A random id made once and kept in SharedPreferences "sgtool". */
    public static String getPhoneToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sgtool", Context.MODE_PRIVATE);
        String token = sp.getString("phonetoken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("phonetoken", token).apply();
        }
        return token;
    }

    /** Apps can no longer read the IMEI; the ANDROID_ID is returned instead ("" if none). */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The SIM operator (MCC+MNC, the start of the IMSI), "" if unknown. */
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    /** The wifi MAC address as reported by WifiManager, "" if unavailable. */
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** PackageManager versionName of this app, "" if unknown. */
    public static String getVersionName(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getResolutionWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getResolutionHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Display density as a whole scale factor (at least 1). */
    public static int getScreenDensity(Context context) {
        return Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    /** 4 on wifi, 2 on any other connected network, 0 when offline. */
    public static int getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 2;
        } catch (Exception e) {
            return 0;
        }
    }
}

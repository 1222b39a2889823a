/*
 * Tracks downloads and installs of advertised apps for the official splash plugin and reports each
 * stage to analytics, while the splash itself is shown by the activity class named in
 * getSplashClass. The constructor registers two receivers on the application context: one for
 * begin and finish download broadcasts about interstitial-type files, the other for system
 * package-added broadcasts. When a download begins, a copy of the static latest ad data is stored
 * under its package name. The finish, install-report and server-report steps each look the ad up
 * in that map by package name, and a successful server report removes the entry. onDestroy
 * unregisters both receivers and stops the download service.
 */
package com.ixderia.sdk.ads.soulgameofficial;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.android.volley.VolleyError;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.plugin.SGSplashAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.struct.SgOfficialIntersAdsDataObj;
import com.ixderia.sdk.ads.tools.SGAdsApkInstallManager;
import com.ixderia.sdk.ads.util.Arrays;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IxdeRiaOfficialSplashAdsPlugin extends SGSplashAdsPluginAdapter {
    /**
     * Static, so every instance shares whichever listener was passed last to either init method.
     */
    public static SGAdsListener mAdsListener;
    /**
     * Static and shared across instances; the handlers here only read it, and the begin-download
     * step copies it so the saved entry is not changed by later writes to this object.
     */
    public static SgOfficialIntersAdsDataObj mLatestIntersAdsData = new SgOfficialIntersAdsDataObj();
    /**
     * Names that isSupportMethod answers true for; a method left out of this list is reported
     * unsupported even if it is overridden below.
     */
    private String[] supportedMethods = {"initPluginInApplication", "initPluginInActivity", "loadAds", "showAds", "hideAds", "isAdsPrepared", "onDestroy"};
    /**
     * Keyed by the advertised app's package name; a second download for the same package replaces
     * the earlier entry, and entries leave only after a successful server report.
     */
    private Map<String, SgOfficialIntersAdsDataObj> mHistoryPackageNameAndAdsIdInfo = new HashMap<>();
    BroadcastReceiver mDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_BEGIN_DOWNLOADNOTIFICATION".equals(intent.getAction())) {
                FileInfo fileinfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                // Other plugins' downloads use the same action strings, so the plugin type keeps
                // this handler to interstitial files.
                if (fileinfo.getPluginType() == FileInfo.PLUGIN_INTERS) {
                    startDownLoadNotification(fileinfo);
                    // The finish and install steps look this entry up by package name, so the
                    // latest ad's package name must match the one the FileInfo carries.
                    mHistoryPackageNameAndAdsIdInfo.put(mLatestIntersAdsData.mPackageName, new SgOfficialIntersAdsDataObj(mLatestIntersAdsData));
                    SGLog.i(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialIntersAdsPlugin::begin to download apk , packagename is " + mLatestIntersAdsData.mPackageName + " , sencesName is " + mLatestIntersAdsData.mSencesName);
                }
            }
            if ("ACTION_FINISH_DOWNLOAD".equals(intent.getAction())) {
                FileInfo fileinfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                if (fileinfo.getPluginType() == FileInfo.PLUGIN_INTERS) {
                    // Depends on the begin step having stored the entry; without it the download
                    // finishes with only an error log.
                    SgOfficialIntersAdsDataObj installIntersAds = mHistoryPackageNameAndAdsIdInfo.get(fileinfo.getPackageName());
                    if (installIntersAds == null) {
                        SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialIntersAdsPlugin::DownloadService.ACTION_FINISH_DOWNLOAD , can't find adsobj by package name , packageName is " + fileinfo.getPackageName());
                        return;
                    }
                    SGLog.i(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::auto install apk , packagename is " + installIntersAds.mPackageName);
                    // Only native ads ("1") produce the finish-download event, and mIsNativeAds
                    // must be non-null for this check.
                    if (installIntersAds.mIsNativeAds.equals("1")) {
                        Map<String, String> properties = new HashMap<>();
                        properties.put(AnalyseConstant.ADS_ID, String.valueOf(installIntersAds.mAdsId));
                        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_FINISHDOWNLOAD, AnalyseConstant.UMENG_ASRA_FINISHDOWNLOAD, null, properties);
                    }
                }
            }
        }
    };
    BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Package broadcasts carry a URI such as package:com.example.game, whose
                // scheme-specific part, com.example.game, is the bare name used as the map key.
                String installPackageName = intent.getData().getSchemeSpecificPart();
                // Installs of packages that were never downloaded through this plugin are logged
                // and skipped.
                if (!mHistoryPackageNameAndAdsIdInfo.containsKey(installPackageName)) {
                    SGLog.i(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::install package success , but packageName is not save , packageName is  " + installPackageName);
                    return;
                }
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::install package success , packageName is " + installPackageName);
                // Both calls read the same map entry, which survives until the server report
                // succeeds.
                reportApkInstall(installPackageName);
                queryAdvReportAfterApkInstall(installPackageName);
            }
        }
    };

    /**
     * Receivers are registered on construction, so each instance must reach onDestroy to have them
     * unregistered.
     */
    public IxdeRiaOfficialSplashAdsPlugin() {
        initCast();
    }

    /**
     * Registers on the application context, so onDestroy must unregister from that same context.
     */
    protected void initCast() {
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("ACTION_FINISH_DOWNLOAD");
        downloadFilter.addAction("ACTION_BEGIN_DOWNLOADNOTIFICATION");
        // From API 33 the flagged overload is used, and RECEIVER_NOT_EXPORTED limits the download
        // receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(this.mDownLoadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(this.mDownLoadReceiver, downloadFilter);
        }
        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added intents carry a package: URI, so without this data scheme the filter would
        // not match them.
        installFilter.addDataScheme("package");
        SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(this.mInstallReceiver, installFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // onDestroy may run only once per instance.
        SGAdsProxy.getInstance().getAdsApplicationContext().unregisterReceiver(this.mDownLoadReceiver);
        SGAdsProxy.getInstance().getAdsApplicationContext().unregisterReceiver(this.mInstallReceiver);
        Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(), DownloadService.class);
        SGAdsProxy.getInstance().getActivity().stopService(intent);
        SGAdsApkInstallManager.getInstance().onDestroy();
    }

    @Override
    public void initPluginInApplication(SGAdsListener listener) {
        mAdsListener = listener;
    }

    @Override
    public void initPluginInActivity(SGAdsListener listener) {
        mAdsListener = listener;
    }

    @Override
    public void loadAds() {
    }

    @Override
    public String showAds() {
        // Returns an empty string and displays nothing from here.
        return "";
    }

    @Override
    public boolean isAdsPrepared() {
        // Reports ready unconditionally, since loadAds does no work, so callers may show at once.
        return true;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(this.supportedMethods, methodName);
    }

    @Override
    public String getSplashClass() {
        // Returned as text, so it must match the activity's package and class name exactly.
        return "com.ixderia.sdk.ads.soulgameofficial.activity.SplashWebViewDisplayActivity";
    }

    /**
     * Both paths build the same interstitial-type FileInfo, tagged with the latest ad's package
     * name so the download broadcasts can be matched back to the ad; on a non-wifi network the
     * download starts only from the positive button, and cancel does nothing.
     */
    private void startDownLoadApk(final String downloadUrl) {
        // Not on wifi: ask the user before downloading
        if (DeviceUtil.getNetWorkType(SGAdsProxy.getInstance().getActivity()) != 4) {
            new AlertDialog.Builder(SGAdsProxy.getInstance().getActivity()).setMessage("当前不是wifi网络，是否继续下载？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Evaluated at click time, so the package name comes from the latest ad data
                    // as it is when the user confirms, not when the dialog opened.
                    FileInfo fileInfo = new FileInfo(0, downloadUrl, 0, 0, FileInfo.PLUGIN_INTERS, mLatestIntersAdsData.mPackageName);
                    Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(), DownloadService.class);
                    intent.setAction("ACTION_START_DOWNLOAD");
                    intent.putExtra("fileInfo", fileInfo);
                    SGAdsProxy.getInstance().getActivity().startService(intent);
                }
            }).show();
            return;
        }
        FileInfo fileInfo = new FileInfo(0, downloadUrl, 0, 0, FileInfo.PLUGIN_INTERS, mLatestIntersAdsData.mPackageName);
        Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(), DownloadService.class);
        intent.setAction("ACTION_START_DOWNLOAD");
        intent.putExtra("fileInfo", fileInfo);
        SGAdsProxy.getInstance().getActivity().startService(intent);
    }

    private void startDownLoadNotification(FileInfo fileInfo) {
        // The ad id comes from the shared latest ad data rather than from the FileInfo that
        // triggered the event.
        if (mLatestIntersAdsData.mIsNativeAds.equals("1")) {
            Map<String, String> propertiesShow = new HashMap<>();
            propertiesShow.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestIntersAdsData.mAdsId));
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_BEGINDOANLOAD, AnalyseConstant.UMENG_ASRA_BEGINDOWNLOAD, null, propertiesShow);
        }
    }

    private void reportApkInstall(String packageName) {
        SgOfficialIntersAdsDataObj nativeAdsObj = this.mHistoryPackageNameAndAdsIdInfo.get(packageName);
        if (nativeAdsObj == null) {
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialIntersAdsPlugin::installApkCallBack() , can't find adsobj by package name , packageName is " + packageName);
            return;
        }
        String scenesName = nativeAdsObj.mSencesName;
        // An entry with no scene name produces no install event, yet queryAdvReportAfterApkInstall
        // still runs for it.
        if (scenesName == null || scenesName.equals("")) {
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialIntersAdsPlugin::installApkCallBack() , adsobjinfo's sencesName is null , packageName is " + packageName);
            return;
        }
        if (nativeAdsObj.mIsNativeAds.equals("1")) {
            Map<String, String> propertiesShow = new HashMap<>();
            propertiesShow.put(AnalyseConstant.ADS_ID, String.valueOf(nativeAdsObj.mAdsId));
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_INSTALLSUCCESS, AnalyseConstant.UMENG_ASRA_INSTALLSUCCESS, null, propertiesShow);
        }
    }

    private void queryAdvReportAfterApkInstall(final String packageName) {
        SgOfficialIntersAdsDataObj nativeAdsObj = this.mHistoryPackageNameAndAdsIdInfo.get(packageName);
        if (nativeAdsObj == null) {
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialIntersAdsPlugin::queryAdvReport() get adsInfo by packageName error , packageName is " + packageName);
            return;
        }
        // Sends the app and phone tokens plus the ad id as decimal text; for example, id 1024 is
        // sent as "1024".
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("apptoken", DeviceUtil.getAppToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("phonetoken", DeviceUtil.getPhoneToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("adsid", String.valueOf(nativeAdsObj.mAdsId));
        VolleyRequest.sendPostJsonObjectRequest(SGAdsProxy.getInstance().getActivity(), "https://report.example/api.php?s=index/ownadvReport", paramMap, new IJsonObjectHttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Removed only on success, so after an error the entry stays and a later install
                // of the same package is reported again.
                mHistoryPackageNameAndAdsIdInfo.remove(packageName);
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "queryAdvReportAfterApkInstall onResponse() , response is " + response.toString());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                SGLog.e(AnalyseConstant.SGADSLOGTAG, "queryAdvReportAfterApkInstall onErrorResponse() , error is " + error.getMessage());
            }
        });
    }
}

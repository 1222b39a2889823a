/*
 * Fetches one interstitial ad from a server each time it is shown, renders its HTML in a WebView
 * inside a dialog, and reports exposure, clicks, closes, APK downloads and installs for it. The
 * constructor registers a download receiver and a package-install receiver, then builds the
 * dialog, WebView and close button once. showAds sends a POST request, and parseIntersAdsData
 * fills mLatestIntersAdsData from the JSON reply, which the WebView touch, page-finished and link
 * callbacks read afterwards. When a download begins, a copy of the clicked ad's data is stored by
 * package name so that the later finish and install broadcasts can be matched back to that ad.
 * onDestroy unregisters both receivers and tears down the WebView and dialog.
 */
package com.ixderia.sdk.ads.soulgameofficial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.plugin.SGInterstitialAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.soulgameofficial.activity.WebViewDisplayActivity;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.struct.SgOfficialIntersAdsDataObj;
import com.ixderia.sdk.ads.tools.SGAdsApkInstallManager;
import com.ixderia.sdk.ads.tools.SgAdsDataOper;
import com.ixderia.sdk.ads.tools.SgWebView;
import com.ixderia.sdk.ads.util.Arrays;
import com.ixderia.sdk.ads.util.ScreenXYToScreenAreaNum;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * (IXDERIA 官方插屏) 
 *  
 */

@SuppressLint("NewApi")
public class IxdeRiaOfficialInterstitialAdsPlugin extends SGInterstitialAdsPluginAdapter {

    /**
     * Method names that isSupportMethod checks through Arrays.contain; a method missing from this
     * array is reported as unsupported even if it is overridden below.
     */
    private String[] supportedMethods  = new String[] { "initPluginInApplication","initPluginInActivity","loadAds","showAds",
                                                        "hideAds",  "isAdsPrepared","onDestroy" 	     };

    /**
     * Set only by initPluginInActivity and called without a null check by the response, touch,
     * page and close callbacks, so initPluginInActivity must run before showAds.
     */
    private SGAdsListener mAdsListener = null;
    /**
     * Screen pixel size read once in initWebView; parseIntersAdsData uses it as the upper bound
     * for the server-requested ad size and as the fallback size.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Integer density from DeviceUtil, multiplied by 40 to size the close button.
     */
    private int mScreenDensity;
    
    private String mPackageName;
    /**
     * Content view of mAdDialog that holds the WebView and the close button; parseIntersAdsData
     * resizes it for each ad.
     */
    private RelativeLayout relWebView;
    private SgWebView mWebview ;
    private ImageView mExitBtn ;
    /**
     * Either the accepted server size or the screen size; the touch listener passes these to
     * ScreenXYToScreenAreaNum to turn a touch point into an area number.
     */
    private int mWebViewWidth;
    private int mWebViewHeight;
    /**
     * Created and made non-cancelable in initWebView; it becomes visible only from onPageFinished,
     * after the ad HTML has loaded.
     */
    private AlertDialog mAdDialog;
    /**
     * Installed on the WebView in initWebView; its onTouchScreen callback drives click reporting.
     */
    private SgWebView.OnTouchScreenListener mAdsWebViewTouchListener = null;
    
    /**
     * Sent as sg_adappkey with every ad request; falls back to "0" when the proxy returns null.
     */
    protected String mIxdeRiaId ;
    /**
     * Single shared record for the ad currently loaded; each successful response clears and
     * refills it, so callbacks from an older ad read the newest data.
     */
    protected SgOfficialIntersAdsDataObj mLatestIntersAdsData = new SgOfficialIntersAdsDataObj();
    /**
     * Replaced only when a download actually starts, so a new ad loaded while the download prompt
     * is open does not change which ad the download belongs to.
     */
    private SgOfficialIntersAdsDataObj mDownloadIntersAdsData = new SgOfficialIntersAdsDataObj();//最近一次开始下载的广告数据（点击时保存）
    /**
     * Filled when a download notification starts and emptied per package only after the install
     * report request succeeds; a second download of the same package overwrites the earlier entry.
     */
    private Map<String,SgOfficialIntersAdsDataObj> mHistoryPackageNameAndAdsIdInfo = new HashMap<String,SgOfficialIntersAdsDataObj>();//key-PackageName,value-广告数据

    //读写锁
    private ReadWriteLock mReadWriteLock   = new ReentrantReadWriteLock(false);

    /**
     * Receivers are registered before the views are built; both steps use the proxy's activity and
     * context, so the proxy must already hold an activity when this plugin is constructed.
     */
    public IxdeRiaOfficialInterstitialAdsPlugin() {
        initCast();
        initWebView();
        // A null result leaves the key as "0" and only logs, so ad requests still go out.
        mIxdeRiaId = SGAdsProxy.getInstance().getString("inters_20");
        if (mIxdeRiaId == null) {
            mIxdeRiaId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::IxdeRiaOfficialInterstitialAdsPlugin() , mIxdeRiaId is null");
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are registered in the constructor; unregistering them here pairs with
        // that registration.
        SGAdsProxy.getInstance().getAdsApplicationContext().unregisterReceiver(mDownLoadReceiver);
        SGAdsProxy.getInstance().getAdsApplicationContext().unregisterReceiver(mInstallReceiver);
        // Stops the download service for any download still running when the plugin is destroyed.
        Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(),DownloadService.class);
        SGAdsProxy.getInstance().getActivity().stopService(intent);
        if (mWebview != null) {
            // Replaces the page with an empty document before clearing history and cache, so no ad
            // script keeps running during teardown.
            mWebview.loadDataWithBaseURL(null,"","text/html", "utf-8", null);
            mWebview.clearHistory();
            mWebview.clearCache(true);
            mWebview.freeMemory();
            // The WebView is removed from its parent before destroy(), because a WebView still
            // attached to a view hierarchy should not be destroyed.
            ViewGroup v = (ViewGroup) mWebview.getParent();
            if (v != null) {
                v.removeView(mWebview);
            }
            mWebview.stopLoading();
            mWebview.removeAllViews();
            mWebview.destroy();
            // Nulling the field makes the null checks in hideAds, hideAdsInInit and loadLocalHtml
            // skip the destroyed view.
            mWebview = null;
        }
        
        if (mAdDialog != null) {
            mAdDialog.dismiss();
        }
        // Releases the shared APK install manager along with this plugin.
        SGAdsApkInstallManager.getInstance().onDestroy();
    }
    
    @Override
    public void initPluginInApplication (SGAdsListener listener) {

    }
    
    @Override
    public void initPluginInActivity (SGAdsListener listener) {
        // Keeps the listener that every ad event is delivered to.
        mAdsListener = listener;
    }
    
    @Override
    public void loadAds(){
    	
    }
    
    @Override
    public String showAds() {

        //上报广告show
        Map<String, String> propertiesShow = new HashMap<String, String>();
        propertiesShow.put(AnalyseConstant.ADS_NETTYPE, "20");
        propertiesShow.put(AnalyseConstant.ADS_TYPENAME, "inters");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS, AnalyseConstant.UEMNG_SHOWADS, getOneAnalyseData(AnalyseConstant.SENCES_NAME), propertiesShow);
        // The new request has not been sent yet at this point, so this check reads the flag left
        // by the previous ad (or the initial data on the first call).
        if (mLatestIntersAdsData.mIsNativeAds.equals("1")) {
            Map<String, String> propertiesAsraShow = new HashMap<String, String>();
            propertiesAsraShow.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestIntersAdsData.mAdsId));
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_SHOW, AnalyseConstant.UMENG_ASRA_SHOW, null, propertiesAsraShow);
        } 
        
        // Starts the request; success and failure are reported asynchronously through
        // mAdsListener.
        queryIntersAdsData();

        return null;
    }
    
    @Override
    public void hideAds(){
        super.hideAds();
        if (mWebview != null) {
            mWebview.clearCache(true);
            mWebview.clearHistory();
            mWebview.clearFormData();
        }
        if (mAdDialog != null) {
            mAdDialog.dismiss();
        }
    }

    /**
     * Same cleanup as hideAds without calling the adapter's hideAds, and using hide() instead of
     * dismiss(); it runs once while the dialog is first being built.
     */
    private void  hideAdsInInit() {

        if (mWebview != null) {
            mWebview.clearCache(true);
            mWebview.clearHistory();
            mWebview.clearFormData();
        }
        if (mAdDialog != null) {
            mAdDialog.hide();
        }
    }
    @Override
    public boolean isAdsPrepared() {
    	// Always true because there is no preloaded ad; readiness is reported later through
    	// onPrepared or onPreparedFailed.
    	return true;
    }

    @Override
    public boolean onBackPressed() {
    	// Never consumes the back key; the dialog is non-cancelable, so back does not close the ad
    	// either.
    	return false;
    }
    
    @Override
    public boolean isSupportMethod(String methodName) {
    	return Arrays.contain(supportedMethods, methodName);
    }

    
    /**
     * Must run before any download or install broadcast can be handled, which is why the
     * constructor calls it first.
     */
    protected  void initCast() {
        //注册下载和安装广播接收器
        IntentFilter downLoadFilter = new IntentFilter();
        downLoadFilter.addAction("ACTION_FINISH_DOWNLOAD");
        downLoadFilter.addAction("ACTION_BEGIN_DOWNLOADNOTIFICATION");
        // From API 33 a receiver for custom actions must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits these two actions to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(mDownLoadReceiver, downLoadFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(mDownLoadReceiver, downLoadFilter);
        }

        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries a package: URI, so the filter needs this scheme or it never
        // matches.
        installFilter.addDataScheme("package");
        SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(mInstallReceiver, installFilter);

    }
    /**
     * Handles the download service's start and finish broadcasts; each is ignored unless its
     * FileInfo is marked PLUGIN_INTERS, so downloads started by other ad types are left alone.
     */
    BroadcastReceiver mDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("ACTION_BEGIN_DOWNLOADNOTIFICATION".equals(intent.getAction())){
                // The FileInfo comes from the "fileinfo" extra; the ad data stored below is taken
                // from mDownloadIntersAdsData, the ad most recently confirmed for download, not
                // from the FileInfo.
                FileInfo fileinfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                if (fileinfo.getPluginType() == FileInfo.PLUGIN_INTERS) {
                    startDownLoadNotification(fileinfo);
                    // A copy is stored so later edits to mDownloadIntersAdsData for another
                    // download do not change this entry; the finish and install handlers look it
                    // up by package name.
                    mHistoryPackageNameAndAdsIdInfo.put(mDownloadIntersAdsData.mPackageName,new SgOfficialIntersAdsDataObj(mDownloadIntersAdsData));
                    SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialIntersAdsPlugin::begin to download apk , packagename is "+mDownloadIntersAdsData.mPackageName+" , sencesName is "+mDownloadIntersAdsData.mSencesName);
                }
            }
            if("ACTION_FINISH_DOWNLOAD".equals(intent.getAction())){
                FileInfo fileinfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                if (fileinfo.getPluginType() == FileInfo.PLUGIN_INTERS) {
                    //apk下载完成
                    SgOfficialIntersAdsDataObj installIntersAds = mHistoryPackageNameAndAdsIdInfo.get(fileinfo.getPackageName());
                    if (installIntersAds == null) {
                        SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialIntersAdsPlugin::DownloadService.ACTION_FINISH_DOWNLOAD , can't find adsobj by package name , packageName is " + fileinfo.getPackageName());
                    }else {
                        SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialInterstitialAdsPlugin::auto install apk , packagename is "+installIntersAds.mPackageName);
                        // The finish-download event is reported only for ads whose native flag is
                        // "1".
                        if (installIntersAds.mIsNativeAds.equals("1")) {
                            Map<String, String> properties = new HashMap<String, String>();
                            properties.put(AnalyseConstant.ADS_ID, String.valueOf(installIntersAds.mAdsId));
                            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_FINISHDOWNLOAD, AnalyseConstant.UMENG_ASRA_FINISHDOWNLOAD, null, properties);
                        }
                    }
                }
            }
        }
    };

    /**
     * Reacts to any app install on the device, but reports only packages recorded in
     * mHistoryPackageNameAndAdsIdInfo.
     */
    BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // For a data URI like package:com.example.game, getSchemeSpecificPart returns
                // com.example.game, which matches the map key.
                String installPackageName = intent.getData().getSchemeSpecificPart();
                if (!mHistoryPackageNameAndAdsIdInfo.containsKey(installPackageName)) {
                    SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialInterstitialAdsPlugin::install package success , but packageName is not save , packageName is  "+installPackageName);
                }else{
                    SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialInterstitialAdsPlugin::install package success , packageName is " + installPackageName);
                    // reportApkInstall must run first: the request started next removes the map
                    // entry when it succeeds, and reportApkInstall needs that entry.
                    reportApkInstall(installPackageName);
                    queryAdvReportAfterApkInstall(installPackageName);
                }
            }
        }
    };




    /**
     * Runs once from the constructor; the mAdDialog null check keeps the views from being built
     * twice if it is called again.
     */
    protected void initWebView(){

        mPackageName = SGAdsProxy.getInstance().getActivity().getPackageName();

        mScreenWidth = DeviceUtil.getResolutionWidth(SGAdsProxy.getInstance().getActivity());
        mScreenHeight = DeviceUtil.getResolutionHeight(SGAdsProxy.getInstance().getActivity());
        mScreenDensity = DeviceUtil.getScreenDensity(SGAdsProxy.getInstance().getActivity());

        // Reports a click as soon as the WebView is touched, before any link is followed.
        mAdsWebViewTouchListener =  new SgWebView.OnTouchScreenListener() {
            @Override
            public void onTouchScreen(float x, float y) {
                //检测到webview 的touch事件，则立刻加载点击链接
                if (mLatestIntersAdsData.nClickCount <= 0) {
                    // The counter makes only the first touch on an ad count as a click; after that
                    // the condition fails and later touches do nothing.
                    mLatestIntersAdsData.nClickCount++;
                    // Example: a touch at (300, 400) on a WebView of mWebViewWidth by
                    // mWebViewHeight is converted to one area number, which is both saved as
                    // analyse data and sent in the click-region report.
                    int nScreenAreaNum = new ScreenXYToScreenAreaNum().getScreenAreaNum((int)x, (int)y, mWebViewWidth, mWebViewHeight);
                    addOneAnalyseData(AnalyseConstant.CLICK_SCREENAREA_NUM, String.valueOf(nScreenAreaNum));
                    // The listener hears of the click before any click URL is requested.
                    mAdsListener.onClicked();
                    if (mLatestIntersAdsData.mIsNativeAds.equals("1")) {
                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestIntersAdsData.mAdsId));
                        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_CLICK, AnalyseConstant.UMENG_ASRA_CLICK, null, properties);
                    }
                    Map<String, String> propertiesClickRegion = new HashMap<String, String>();
                    propertiesClickRegion.put(AnalyseConstant.CLICK_SCREENAREA_NUM, String.valueOf(nScreenAreaNum));
                    SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_CRHA_CLICK, AnalyseConstant.UMENG_CRHA_CLICK, null, propertiesClickRegion);

                    //上报api广告的clickreport成功
                    if (mLatestIntersAdsData.mIsAutoReport || mLatestIntersAdsData.mClickList.size() == 0) {
                        // When the page reports its own clicks, or there are no click URLs,
                        // click-report success is counted right away without any request.
                        Map<String, String> propertiesExportClickSuccess = new HashMap<String, String>();
                        propertiesExportClickSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                        propertiesExportClickSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_CLICKREPORT_SUCCESS,AnalyseConstant.UMENG_APIA_CLICKREPORT_SUCCESS,null,propertiesExportClickSuccess);
                    }
                    //点击上报
                    for (int i = 0; i < mLatestIntersAdsData.mClickList.size(); i++) {
                        // Each click URL gets one GET request; with three URLs, three requests go
                        // out, and the first one to succeed reports success.
                        final String clickStr = mLatestIntersAdsData.mClickList.get(i);
                        VolleyRequest.sendGetStringRequest(SGAdsProxy.getInstance().getActivity(), clickStr, null, new IStringHttpListener() {
                            @Override
                            public void onResponse(String response) {
                                //上报api广告的clickreport成功
                                if (!mLatestIntersAdsData.mIsAutoReport && !mLatestIntersAdsData.bHasReportClick) {
                                    // bHasReportClick ensures success is reported once per ad even
                                    // when several click URLs succeed.
                                    Map<String, String> propertiesClickClickSuccess = new HashMap<String, String>();
                                    propertiesClickClickSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                                    propertiesClickClickSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                                    SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_CLICKREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_CLICKREPORT_SUCCESS, null, propertiesClickClickSuccess);
                                    mLatestIntersAdsData.bHasReportClick = true;
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed click URL is only logged; the other URLs are still
                                // sent.
                                SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::clickads report , clickstr is " + clickStr + " , onErrorResponse is " + error.getMessage());
                            }
                        });
                    }
                }
            }

            // Release events are not used; clicks are detected on touch.
            @Override
            public void onReleaseScreen(float x, float y) {

            }
        };

        if (mAdDialog == null) {

            // Looks up the dialog style by name in the host package; getIdentifier returns 0 when
            // the host does not define it.
            int nDialogStyle = SGAdsProxy.getInstance().getActivity().getResources().getIdentifier("DialogTheme_IxderiaOfficial_IntersDialog", "style", mPackageName);
            mAdDialog = new AlertDialog.Builder(SGAdsProxy.getInstance().getActivity(),nDialogStyle).create();
            // Showing and then hiding once lets AlertDialog install its own layout first; the
            // setContentView call below then replaces that layout with relWebView, where setting
            // it before the first show would be overwritten.
            mAdDialog.show();
            hideAdsInInit();
            mAdDialog.getWindow();
            // The dialog ignores back presses and outside touches; it closes only through the
            // close button, a followed link, hideAds or onDestroy.
            mAdDialog.setCancelable(false);

            relWebView = new RelativeLayout(SGAdsProxy.getInstance().getActivity());
            FrameLayout.LayoutParams webViewLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relWebView.setLayoutParams(webViewLayoutParam);
            mAdDialog.setContentView(relWebView);

            // Created with the application context rather than the activity.
            mWebview = new SgWebView(SGAdsProxy.getInstance().getAdsApplicationContext());
            mWebview.setBackgroundResource(SGAdsProxy.getInstance().getActivity().getResources().getIdentifier("ic_launcher", "drawable", mPackageName));

            // The WebView is added before the close button, so the button is drawn on top of it.
            relWebView.addView(mWebview);
            mWebview.setOnTouchScreenListener(mAdsWebViewTouchListener);
            mWebview.setHorizontalScrollBarEnabled(false);
            mWebview.setVerticalScrollBarEnabled(false);
            mWebview.setBackgroundColor(Color.TRANSPARENT);
            // An alpha of 2 out of 255 leaves the background almost fully transparent behind the
            // ad HTML.
            mWebview.getBackground().setAlpha(2);
            mWebview.requestFocusFromTouch();

            //webview client
            mWebview.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (mLatestIntersAdsData.nPageFinishCount <= 0) {
                        // This is the first point at which the ad becomes visible to the user.
                        mAdDialog.show();
                        mAdsListener.onExposure();

                        //上报sraapk广告曝光
                        if (mLatestIntersAdsData.mIsNativeAds.equals("1")) {
                            Map<String, String> propertiesAsraShow = new HashMap<String, String>();
                            propertiesAsraShow.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestIntersAdsData.mAdsId));
                            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_SHOW_SUCCESS, AnalyseConstant.UMENG_ASRA_SHOW_SUCCESS, null, propertiesAsraShow);
                        }

                        // Exposure URLs are requested only when the page does not report itself
                        // and the list is non-empty; otherwise the else branch counts
                        // exposure-report success directly.
                        if (!mLatestIntersAdsData.mIsAutoReport && mLatestIntersAdsData.mExposureList.size() != 0) {
                            // 上报曝光
                            for (int i = 0; i < mLatestIntersAdsData.mExposureList.size(); i++) {
                                final String strExposure = mLatestIntersAdsData.mExposureList.get(i);
                                VolleyRequest.sendGetStringRequest(SGAdsProxy.getInstance().getActivity(), strExposure, null, new IStringHttpListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        //上报api广告的showreport成功
                                        if (!mLatestIntersAdsData.mIsAutoReport && !mLatestIntersAdsData.bHasReportExposure) {
                                            // bHasReportExposure keeps success to one report per
                                            // ad even when several exposure URLs answer.
                                            Map<String, String> propertiesExportShowSuccess = new HashMap<String, String>();
                                            propertiesExportShowSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                                            propertiesExportShowSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                                            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_EXPOSUREREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_EXPOSUREREPORT_SUCCESS, null, propertiesExportShowSuccess);
                                            mLatestIntersAdsData.bHasReportExposure = true;
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed exposure URL is only logged; it does not stop
                                        // the other requests.
                                        SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::showads report , url is " + strExposure + " , onErrorResponse is " + error.getMessage());
                                    }
                                });
                            }
                        } else {
                            //上报api广告的showreport成功
                            Map<String, String> propertiesExportShowSuccess = new HashMap<String, String>();
                            propertiesExportShowSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                            propertiesExportShowSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_EXPOSUREREPORT_SUCCESS,AnalyseConstant.UMENG_APIA_EXPOSUREREPORT_SUCCESS,null,propertiesExportShowSuccess);
                        }
                        // Raised after the first finished page, so later finished pages skip the
                        // block above.
                        mLatestIntersAdsData.nPageFinishCount++;
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (mLatestIntersAdsData.mIsJumpUrl) {
                        view.loadUrl(url);
                    } else {
                        if (mLatestIntersAdsData.mIsNativeAds.equals("1")) {
                            //优先启动apk下载
                            if (mLatestIntersAdsData.mDownloadUrl == null || mLatestIntersAdsData.mDownloadUrl.equals("") || mLatestIntersAdsData.mPackageName == null ||mLatestIntersAdsData.mPackageName.equals("")) {
                                // An empty link with no download data opens nothing, but the ad is
                                // still closed below.
                                if (url == null || url.equals("") || url.length() == 0) {
                                    //null case
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    SGAdsProxy.getInstance().getActivity().startActivity(intent);
                                }
                            }else{
                                // Uses the download URL from the server response, not the clicked
                                // link.
                                startDownLoadApk(mLatestIntersAdsData.mDownloadUrl);
                            }
                        } else if (mLatestIntersAdsData.mIsNativeAds.equals("2")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            SGAdsProxy.getInstance().getActivity().startActivity(intent);
                        }
                        // Closing here also sends onClosed and onIncentived to the listener.
                        closeWebView();//关闭webview
                    }
                    return true;
                }

            });

            // File downloads started by the page are handed to another app through ACTION_VIEW
            // instead of being saved by the WebView.
            mWebview.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        // If no app can handle the URL, the exception is swallowed and nothing
                        // happens.
                        SGAdsProxy.getInstance().getActivity().startActivity(intent);
                    } catch (Exception e) {
                        //没有应用能打开该下载
                    }
                }
            });

            //webview setting
            WebSettings webSettings = mWebview.getSettings();
            // Ad HTML relies on JavaScript and may open windows by itself.
            webSettings.setJavaScriptEnabled(true);  //支持js
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Wide viewport with overview mode scales the page to fit the WebView's width.
            webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
            webSettings.setLoadWithOverviewMode(true);
            // LOAD_NO_CACHE makes every ad load come from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Database, app cache and DOM storage are off, so ad pages keep no local storage
            // between ads.
            webSettings.setDatabaseEnabled(false);
            webSettings.setAppCacheEnabled(false);
            webSettings.setDomStorageEnabled(false);
            // Pages loaded from file URLs may not read other files or other origins.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            mExitBtn = new ImageView(SGAdsProxy.getInstance().getActivity());  //退出按钮
            // A square of 40 times the density value; with a density of 3 the button is 120 by 120
            // pixels.
            ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(mScreenDensity*40,mScreenDensity*40);
            mp.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
            // The two rules pin the button to the top-right corner of relWebView.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mExitBtn.setLayoutParams(lp);

            // Uses this library's own close drawable, unlike the dialog style and background,
            // which are looked up in the host package.
            mExitBtn.setBackgroundResource(R.drawable.close);
            relWebView.addView(mExitBtn);

            mExitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // closeWebView reports a close event for native ads, and the direct-close
                    // event below is reported as well, so closing with the button sends both.
                    closeWebView();
                    if (mLatestIntersAdsData.mIsNativeAds.equals("1")) {
                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestIntersAdsData.mAdsId));
                        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_CLOSEDIRECT,AnalyseConstant.UMENG_ASRA_CLOSEDIRECT,null,properties);
                    }
                }
            });

        }
    }

    /**
     * Reports the start of ad playback, then posts the request; the reply is parsed on the Volley
     * callback under the write lock.
     */
    private void queryIntersAdsData () {

        Map<String, String> properties = new HashMap<String, String>();
        properties.put(AnalyseConstant.ADS_NETTYPE, "20");
        properties.put(AnalyseConstant.ADS_TYPENAME, "inters");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_BEGIN, AnalyseConstant.UMENG_PLAYADSBEGIN, null, properties);

        final SgAdsDataOper dataOper = new SgAdsDataOper(SGAdsProxy.getInstance().getActivity());

        Map<String,String> paramMap = new HashMap<String,String>();
        // This call gets the map before the app key, phone token and user agent are added, so any
        // of those three keys it sets are replaced by the puts below.
        dataOper.getIntersHtmlFromServer(paramMap);

        paramMap.put("sg_adappkey",mIxdeRiaId);
        paramMap.put("sg_phonetoken", DeviceUtil.getPhoneToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        // The user agent is sent only while the WebView exists, that is, before onDestroy.
        if (mWebview != null && mWebview.getSettings() != null) {
            paramMap.put("user_agent" ,mWebview.getSettings().getUserAgentString());
        }

        VolleyRequest.sendPostJsonObjectRequest(SGAdsProxy.getInstance().getActivity(), "https://api.adplatform.example/api.php?s=Source/index2", paramMap, new IJsonObjectHttpListener() {

            @Override
            public void onResponse(JSONObject response) {
                // The write lock serialises parsing when replies from overlapping requests arrive;
                // no read lock is taken in this class.
                lockWriteLock();
                parseIntersAdsData(response);
                unlockWriteLock();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure is only logged; the listener receives neither onPrepared nor
                // onPreparedFailed in this case.
                SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin onErrorResponse , errmsg is " + error.getMessage());
            }
        });
    }
    /**
     * A reply code of 2000 means an ad was returned; any other code, or any JSON error caught
     * below, calls onPreparedFailed(0).
     */
    private void parseIntersAdsData(JSONObject response) {
        try {
            if (response.getInt("code") != 2000) {
                mAdsListener.onPreparedFailed(0);
                SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialInterstitialAdsPlugin::parseIntersAdsData error , response code is " + response.getInt("code") + " , response msg is "+ response.getString("codemsg"));
            } else {
                // Runs before any field is parsed, so each new ad is filled onto freshly cleared
                // data.
                mLatestIntersAdsData.clearData();

                //设置webview宽高
                if (response.has("height") && response.has("width")) {
                    mWebViewHeight = response.getInt("height");
                    mWebViewWidth = response.getInt("width");
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relWebView.getLayoutParams();
                    RelativeLayout.LayoutParams webviewLayoutParams = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
                    // Sizes are accepted only when both exceed 100 and fit the screen; example on
                    // a 1080x1920 screen: 600x500 is used as is, while 80x500 or 1200x500 falls
                    // back to full screen.
                    if (mWebViewWidth > 100 && mWebViewWidth <= mScreenWidth && mWebViewHeight > 100 && mWebViewHeight <= mScreenHeight) {
                        layoutParams.width = mWebViewWidth;
                        layoutParams.height = mWebViewHeight;

                        webviewLayoutParams.width = mWebViewWidth;
                        webviewLayoutParams.height = mWebViewHeight;
                    }else{
                        // The fallback stores the screen size as the ad size, so click areas are
                        // computed against the full screen.
                        mWebViewWidth = mScreenWidth;
                        mWebViewHeight = mScreenHeight;
                        layoutParams.width = mScreenWidth;
                        layoutParams.height = mScreenHeight;

                        webviewLayoutParams.width = mScreenWidth;
                        webviewLayoutParams.height = mScreenHeight;

                        SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialInterstitialAdsPlugin:: get error size , width is "+mWebViewWidth+" , height is "+mWebViewHeight);
                    }
                    // Only the container gets its params reset here; the WebView's params object
                    // was edited in place.
                    relWebView.setLayoutParams(layoutParams);
                }

                //是否需要自己跳转
                if (response.has("is_jump_url")) {
                    // Only the string "1" sets the flag; any other value leaves it as cleared.
                    if (response.getString("is_jump_url").equals("1")) {
                        mLatestIntersAdsData.mIsJumpUrl = true;
                    }
                }
                //html是否自动上报
                if (response.has("is_html_autoreport")) {
                    if (response.getString("is_html_autoreport").equals("1")) {
                        mLatestIntersAdsData.mIsAutoReport = true;
                    }
                }

                //解析点击（clickreport）url
                if (response.has("click") && !response.isNull("click") && !response.getString("click").equals("")) {
                    JSONArray clickArray = response.getJSONArray("click");
                    String timePinch = "";
                    // When is_time is 1, the current time in whole seconds is appended to the end
                    // of every click URL string as is.
                    if (response.has("is_time") && response.getInt("is_time") == 1) {
                        timePinch = String.valueOf(System.currentTimeMillis() / 1000);
                    }
                    for (int i = 0; i < clickArray.length(); i++) {
                        // The timestamp is fixed once per reply, so every click URL of one ad
                        // carries the same value.
                        String clickurl = clickArray.getString(i) + timePinch;
                        mLatestIntersAdsData.mClickList.add(clickurl);
                    }
                }
                //解析曝光（reportshow）url
                if (response.has("exposure") && !response.isNull("exposure") && !response.getString("exposure").equals("")) {
                    JSONArray exposureArray = response.getJSONArray("exposure");
                    for (int i = 0; i < exposureArray.length(); i++) {
                        String strExposure = exposureArray.getString(i);
                        mLatestIntersAdsData.mExposureList.add(strExposure);
                    }
                }

                //解析apk下载参数、
                if (response.has("is_nativeads")) {
                    // Missing keys keep the values from clearData; the native flag is compared
                    // with "1" and "2" in many places below.
                    mLatestIntersAdsData.mIsNativeAds = response.getString("is_nativeads");
                }
                if (response.has("adsid")) {
                    mLatestIntersAdsData.mAdsId = response.getLong("adsid");
                }
                if (response.has("downloadurl")) {
                    mLatestIntersAdsData.mDownloadUrl = response.getString("downloadurl");
                }
                if (response.has("packagename")) {
                    mLatestIntersAdsData.mPackageName = response.getString("packagename");
                }

                //上报广告来源加载成功
                if (response.has("ad_source")) {
                    mLatestIntersAdsData.mAdSource = response.getString("ad_source");
                }
                // Load success is reported for any reply with code 2000, even if the html or jump
                // URL turns out to be missing below.
                Map<String, String> propertiesExportShowSuccess = new HashMap<String, String>();
                propertiesExportShowSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                propertiesExportShowSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_LOADREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_LOADREPORT_SUCCESS, null, propertiesExportShowSuccess);


                // The scene name is saved with the ad so install reports can later require it.
                String sencesName = getOneAnalyseData(AnalyseConstant.SENCES_NAME);
                mLatestIntersAdsData.mSencesName = sencesName;
                if (!mLatestIntersAdsData.mIsJumpUrl) {
                    if (response.has("html") && !response.getString("html").equals("")) {

                        // onPrepared is sent before the HTML is stored and loaded; the dialog
                        // shows only once the page finishes.
                        mAdsListener.onPrepared();
                        mLatestIntersAdsData.mHtml = response.getString("html");
                        showIntersAdsInWebView();

                    }else {
                        // An empty or absent html value fails the ad.
                        mAdsListener.onPreparedFailed(0);
                        SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::ads html is null");
                    }

                }else{
                    if(!response.has("jumpurl")) {
                        mAdsListener.onPreparedFailed(0);
                        SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::ads jumpurl is null");
                    }else{
                        mAdsListener.onPrepared();
                        mLatestIntersAdsData.mJumpUrl = response.getString("jumpurl");
                        // In jump mode the whole ad record is passed to WebViewDisplayActivity as
                        // the "adsdata" extra, and the dialog WebView is not used.
                        Intent it = new Intent(SGAdsProxy.getInstance().getActivity(), WebViewDisplayActivity.class);
                        it.putExtra("adsdata", mLatestIntersAdsData);
                        SGAdsProxy.getInstance().getActivity().startActivity(it);
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON parse error, including a missing code key or a wrong type, ends here as a
            // failed ad.
            mAdsListener.onPreparedFailed(0);
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin onResponse error, errmsg is " + e.getMessage());
        }
    }

    /**
     * Stores the scene name again and then loads the HTML; WebView methods must be called on the
     * UI thread, and runOnUiThread runs the task at once when it is already there.
     */
    private void showIntersAdsInWebView() {
        final String sencesName = getOneAnalyseData(AnalyseConstant.SENCES_NAME);
        mLatestIntersAdsData.mSencesName = sencesName;

        SGAdsProxy.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadLocalHtml(mLatestIntersAdsData.mHtml);
            }
        });
    }

    private void closeWebView() {
        // Dismisses the dialog first, then reports the close for native ads, then calls onClosed
        // and onIncentived, so every close of the ad also grants the incentive callback.
        hideAds();
        //上报sraapk广告关闭
        if (mLatestIntersAdsData.mIsNativeAds.equals("1")) {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestIntersAdsData.mAdsId));
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_CLOSE,AnalyseConstant.UMENG_ASRA_CLOSE,null,properties);
        }
        mAdsListener.onClosed();
        mAdsListener.onIncentived();
    }

    private void loadUrl(String url) {
        if (mWebview != null) {
            mWebview.loadUrl(url);
        }
    }

    /**
     * The HTML string is loaded with a null base URL, so relative links in it have no origin to
     * resolve against.
     */
    private void loadLocalHtml(String html) {
        if (mWebview != null) {
            String encoding ="utf-8";
            String mimeType = "text/html";
            mWebview.loadDataWithBaseURL(null, html, mimeType, encoding, null);
        }
    }

    /**
     * The ad data is copied at click time because a newer ad may replace mLatestIntersAdsData
     * before the user confirms the download.
     */
    private void startDownLoadApk(String downloadUrl) {
        //点击时的广告数据：确认下载前可能已加载了新的广告
        final SgOfficialIntersAdsDataObj downloadAdsData = new SgOfficialIntersAdsDataObj(mLatestIntersAdsData);
        //非wifi网络时提示
        if(DeviceUtil.getNetWorkType(SGAdsProxy.getInstance().getActivity()) != 4){
            new AlertDialog.Builder(SGAdsProxy.getInstance().getActivity())
                    .setMessage("当前不是wifi网络，是否继续下载？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }})
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The download's ad record is set only when the download actually
                            // starts, either on confirmation or on the direct path below.
                            mDownloadIntersAdsData = downloadAdsData;
                            // Marking the FileInfo as PLUGIN_INTERS lets the download receiver
                            // recognise broadcasts for this download.
                            FileInfo fileInfo = new FileInfo(0,downloadUrl,0,0,FileInfo.PLUGIN_INTERS,downloadAdsData.mPackageName);
                            Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(),DownloadService.class);
                            intent.setAction("ACTION_START_DOWNLOAD");
                            intent.putExtra("fileInfo", fileInfo);
                            SGAdsProxy.getInstance().getActivity().startService(intent);
                        }})
                    .show();
        } else {
            // Same start sequence as the confirm button, without a prompt.
            mDownloadIntersAdsData = downloadAdsData;
            FileInfo fileInfo = new FileInfo(0,downloadUrl,0,0,FileInfo.PLUGIN_INTERS,downloadAdsData.mPackageName);
            Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(),DownloadService.class);
            intent.setAction("ACTION_START_DOWNLOAD");
            intent.putExtra("fileInfo", fileInfo);
            SGAdsProxy.getInstance().getActivity().startService(intent);
        }
    }

    /**
     * Called when the download service announces the start; it reports begin-download for native
     * ads using mDownloadIntersAdsData, not the FileInfo passed in.
     */
    private void startDownLoadNotification(FileInfo fileInfo) {
        if (mDownloadIntersAdsData.mIsNativeAds.equals("1")) {
            Map<String, String> propertiesShow = new HashMap<String, String>();
            propertiesShow.put(AnalyseConstant.ADS_ID, String.valueOf(mDownloadIntersAdsData.mAdsId));
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_BEGINDOANLOAD,AnalyseConstant.UMENG_ASRA_BEGINDOWNLOAD,null,propertiesShow);
        }
    }

    /**
     * Sends the app token, phone token and ad id of the installed package to the server.
     */
    private void queryAdvReportAfterApkInstall(final String packageName){
        //上报apk安装信息
        SgOfficialIntersAdsDataObj nativeAdsObj = mHistoryPackageNameAndAdsIdInfo.get(packageName);
        if (nativeAdsObj == null) {
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialIntersAdsPlugin::queryAdvReport() get adsInfo by packageName error , packageName is "+packageName);
        }else{
            Map<String,String> paramMap = new HashMap<String,String>();
            paramMap.put("apptoken", DeviceUtil.getAppToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
            paramMap.put("phonetoken", DeviceUtil.getPhoneToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
            paramMap.put("adsid", String.valueOf(nativeAdsObj.mAdsId));

            VolleyRequest.sendPostJsonObjectRequest(SGAdsProxy.getInstance().getActivity(),
                    "https://api.adplatform.example/api.php?s=index/ownadvReport", paramMap, new IJsonObjectHttpListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // The map entry is removed only on success; if the request fails, the entry
                    // stays and a later install of the same package tries again.
                    mHistoryPackageNameAndAdsIdInfo.remove(packageName);
                    SGLog.i(AnalyseConstant.SGADSLOGTAG,"queryAdvReportAfterApkInstall onResponse() , response is "+response.toString());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    SGLog.e(AnalyseConstant.SGADSLOGTAG,"queryAdvReportAfterApkInstall onErrorResponse() , error is "+error.getMessage());
                }
            });
        }

    }
    /**
     * Sends the install-success event only when the stored ad has a non-empty scene name and a
     * native flag of "1"; otherwise it only logs or does nothing.
     */
    private void reportApkInstall(String packageName) {

        SgOfficialIntersAdsDataObj nativeAdsObj = mHistoryPackageNameAndAdsIdInfo.get(packageName);
        if (nativeAdsObj == null) {
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialIntersAdsPlugin::installApkCallBack() , can't find adsobj by package name , packageName is "+packageName);
        }else{
            String scenesName = nativeAdsObj.mSencesName;
            if ( scenesName == null || scenesName.equals("")) {
                SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialIntersAdsPlugin::installApkCallBack() , adsobjinfo's sencesName is null , packageName is "+packageName);
            }else{
                //上报安装成功
                if (nativeAdsObj.mIsNativeAds.equals("1")) {
                    Map<String, String> propertiesShow = new HashMap<String, String>();
                    propertiesShow.put(AnalyseConstant.ADS_ID, String.valueOf(nativeAdsObj.mAdsId));
                    SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_INSTALLSUCCESS,AnalyseConstant.UMENG_ASRA_INSTALLSUCCESS,null,propertiesShow);
                }
            }
        }
    }

    /**
     * Must be paired with unlockWriteLock on the same thread; ReentrantReadWriteLock allows the
     * same thread to take the write lock again.
     */
    private void lockWriteLock() {
        mReadWriteLock.writeLock().lock();
    }

    private void unlockWriteLock() {
        mReadWriteLock.writeLock().unlock();
    }
}

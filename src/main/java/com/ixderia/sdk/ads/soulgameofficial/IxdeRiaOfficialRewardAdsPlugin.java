/*
 * Runs a reward ad whose HTML is fetched from an ad server and shown in a WebView inside a dialog
 * that cannot be cancelled; when the ad is an incentive download, it also fetches and tracks an
 * APK until it is installed. The constructor registers two broadcast receivers and builds the
 * dialog and WebView once. loadAds posts the request, and parseNativeAdsData stores the reply in
 * mLatestNativeAdsData and picks a WebViewClient. showAds loads the HTML, and the dialog appears
 * only when that page finishes loading. A clicked download is copied into mDownloadNativeAdsData,
 * then filed in a package-name map that the download-finish and package-install receivers read to
 * report and grant rewards.
 */
package com.ixderia.sdk.ads.soulgameofficial;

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
import com.ixderia.sdk.ads.listener.SGIncentivedAdsCallBack;
import com.ixderia.sdk.ads.plugin.SGRewardAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.struct.SgOfficialAdsConstant;
import com.ixderia.sdk.ads.struct.SgOfficialNativeAdsDataObj;
import com.ixderia.sdk.ads.tools.SGAdsApkInstallManager;
import com.ixderia.sdk.ads.tools.SgWebView;
import com.ixderia.sdk.ads.util.Arrays;
import com.ixderia.sdk.ads.util.ScreenXYToScreenAreaNum;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * Extends the reward plugin adapter, from which mIsPrepared and the getOneAnalyseData and
 * addOneAnalyseData helpers are inherited. Closing an ad, whether by the exit button or by a link,
 * always reports the close, hides the dialog, clears readiness and immediately starts the next
 * load.
 */
public class IxdeRiaOfficialRewardAdsPlugin extends SGRewardAdsPluginAdapter {
    /**
     * Root view of the dialog content. showNativeAdsInWebView resizes it for each ad through its
     * FrameLayout parameters.
     */
    private RelativeLayout relWebView = null;
    private AlertDialog mAdDialog = null;
    private ImageView mExitBtn = null;
    /**
     * The screen size is read once in initWebView. It is sent with every ad request and is the
     * upper bound for the ad size.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Integer multiplier that sizes the exit button: 40 times this value on each side.
     */
    private int mScreenDensity;
    /**
     * Size of the current ad, clamped to the screen in showNativeAdsInWebView. The touch listener
     * uses it to map a touch to a screen area. It stays at its last value, 0 at first, when the
     * server sends -1.
     */
    private int mWebViewWidth;
    private int mWebViewHeight;
    private String mPackageName;//自己的包名
    private SGAdsListener mAdsListener = null;
    private SgWebView mWebview = null;//网页控件
    /**
     * Entry-point names answered by isSupportMethod, matched by Arrays.contain.
     */
    private String[] supportedMethods = {"initPluginInApplication", "initPluginInActivity",
           "loadAds", "showAds", "hideAds", "isAdsPrepared","onDestroy"};
    private SgWebView.OnTouchScreenListener mAdsWebViewTouchListener = null;
    /**
     * Reply from the most recent successful load. parseNativeAdsData clears and refills it, and
     * the show, click, close and open-url reports read its ad id. Because closing starts a new
     * load at once, any data needed after a close must be copied out first.
     */
    private SgOfficialNativeAdsDataObj mLatestNativeAdsData = new SgOfficialNativeAdsDataObj();
    /**
     * Replaced, not mutated, in startDownLoadApk, and only once a download request is actually
     * sent.
     */
    private SgOfficialNativeAdsDataObj mDownloadNativeAdsData = new SgOfficialNativeAdsDataObj();//最近一次开始下载的广告数据（点击时保存）
    /**
     * Sent as adappkey with each ad request. It falls back to "0" when the proxy has no value.
     */
    private String mIxdeRiaId = null;
    /**
     * Ads whose download has begun, keyed by package name. A second download of the same package
     * replaces the earlier entry. An entry is removed only after the install report gets a server
     * response, so it also serves as the gate for install rewards.
     */
    private Map<String, SgOfficialNativeAdsDataObj> mHistoryPackageNameAndAdsIdInfo = new HashMap<String, SgOfficialNativeAdsDataObj>();
    /**
     * A non-fair lock. Only its write side is ever taken, around parsing an ad reply.
     */
    private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock(false);
    /**
     * Handles the two download actions registered in initCast. Broadcasts whose file info is not
     * of type PLUGIN_NATIVE are ignored.
     */
    BroadcastReceiver mDownLoadReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if("ACTION_BEGIN_DOWNLOADNOTIFICATION".equals(intent.getAction())){
                FileInfo fileinfo = (FileInfo)intent.getSerializableExtra("fileinfo");
                if(fileinfo.getPluginType() == FileInfo.PLUGIN_NATIVE)
                {
                    startDownLoadNotification(fileinfo);
                    // Files a copy of the last accepted download under its package name. This lets
                    // the finish and install steps find its ad id and scene name after
                    // mLatestNativeAdsData has moved on to later ads.
                    mHistoryPackageNameAndAdsIdInfo.put(mDownloadNativeAdsData.mPackageName, new SgOfficialNativeAdsDataObj(mDownloadNativeAdsData));
                    SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::begin to download apk , packagename is "+ mDownloadNativeAdsData.mPackageName + " , sencesName is "+mDownloadNativeAdsData.mSencesName);
                }
            }
            if("ACTION_FINISH_DOWNLOAD".equals(intent.getAction())){
                FileInfo   fileinfo = (FileInfo)intent.getSerializableExtra("fileinfo");
                if(fileinfo.getPluginType() == FileInfo.PLUGIN_NATIVE)
                {
                    // Looked up by the package name carried in the broadcast. A miss logs and
                    // ends, with no finish report.
                    SgOfficialNativeAdsDataObj installNativeAds = mHistoryPackageNameAndAdsIdInfo.get(fileinfo.getPackageName());
                    if(installNativeAds == null)
                    {
                        SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::DownloadService.ACTION_FINISH_DOWNLOAD , can't find adsobj by package name , packageName is "+fileinfo.getPackageName());
                        return;
                    }
                    SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::auto install apk , packagename is "+ installNativeAds.mPackageName);
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put(AnalyseConstant.ADS_ID, String.valueOf(installNativeAds.mAdsid));
                    // Reports only the ad id. The map entry is kept, because the install step
                    // still needs it.
                    SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_FINISHDOWNLOAD, AnalyseConstant.UMENG_ASRA_FINISHDOWNLOAD, null, properties);
                }
            }
        }
    };
    /**
     * Registered for ACTION_PACKAGE_ADDED with the "package" data scheme, so the scheme-specific
     * part of the data URI is the package name. Installs of packages not in the map are logged and
     * otherwise ignored.
     */
    BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String installPackageName = intent.getData().getSchemeSpecificPart();
                if(!mHistoryPackageNameAndAdsIdInfo.containsKey(installPackageName))
                {
                    SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::install package success , but packageName is not save , packageName is  "+installPackageName);
                    return;
                }
                SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::install package success , packageName is "+installPackageName);
                // Order matters: both callbacks read the map entry before
                // queryAdvReportAfterApkInstall removes it. The removal happens only in that
                // request's asynchronous success response, so both callbacks still see the entry.
                installApkCallBack(installPackageName);
                apkInstallIncentivedCallBack(installPackageName);
                queryAdvReportAfterApkInstall(installPackageName);
            }
        }
    };
    /**
     * Needs the proxy's activity and application context to be available already, because
     * registering the receivers and building the dialog both use them during construction.
     */
    public IxdeRiaOfficialRewardAdsPlugin(){
        initCast();
        initWebView();
        mIxdeRiaId=SGAdsProxy.getInstance().getString("reward_20");
        if(mIxdeRiaId == null)
        {
            mIxdeRiaId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::IxdeRiaOfficialRewardAdsPlugin() , mIxdeRiaId is null");
        }
    }

    /**
     * Unregisters the two receivers registered by the constructor. Android's unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, so this must run at
     * most once per instance. It also stops the download service and tears down the WebView and
     * the dialog.
     */
    @Override
    public void onDestroy()
    {
    	SGAdsProxy.getInstance().getAdsApplicationContext().unregisterReceiver(mDownLoadReceiver);
        SGAdsProxy.getInstance().getAdsApplicationContext().unregisterReceiver(mInstallReceiver);
        //关闭后台服务
        Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(),
                DownloadService.class);
        SGAdsProxy.getInstance().getActivity().stopService(intent);

        if (mWebview != null) {
        	// Loads an empty page first so that the current ad content stops. The view is then
        	// detached from its parent before destroy is called on it.
        	mWebview.loadDataWithBaseURL(null,"", "text/html", "utf-8",null);
        	mWebview.clearHistory();
        	mWebview.clearCache(true);
        	mWebview.freeMemory();
            ViewGroup parent = (ViewGroup) mWebview.getParent();
            if (parent != null) {
                parent.removeView(mWebview);
            }
            mWebview.stopLoading();
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview = null;
        }
        if (mAdDialog != null)
        {
        	mAdDialog.dismiss();
        }
        // Lets the install manager release its own state together with this plugin.
        SGAdsApkInstallManager.getInstance().onDestroy();
    }
    
    @Override
    public void initPluginInApplication(SGAdsListener adsListener)
    {
    }
    
    /**
     * The listener stored here is called without null checks by the response, touch, page and
     * close handlers, so this must run before loadAds or any user touch.
     */
    @Override
    public void initPluginInActivity(SGAdsListener adsListener)
    {
    	mAdsListener = adsListener;
        // A fresh activity starts unprepared until the next successful parse.
        mIsPrepared = false;
    }

	/**
	 * Returns at once. The result arrives later through onPrepared or onPreparedFailed on the
	 * listener.
	 */
	@Override
    public void loadAds() {
        //获取广告数据
        queryNativeAdsData();
	}

    /**
     * Sends the generic show report, with the current scene name, and the per-ad show report
     * before loading the HTML. It does not check readiness and always returns null.
     */
    @Override
	public String showAds(){
        //数据上报
        Map<String, String>propertiesShow = new HashMap<String, String>();
        propertiesShow.put(AnalyseConstant.ADS_NETTYPE,"20");
        propertiesShow.put(AnalyseConstant.ADS_TYPENAME,"reward");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS,
                AnalyseConstant.UEMNG_SHOWADS,
                getOneAnalyseData(AnalyseConstant.SENCES_NAME),
                propertiesShow);
        //末广告上报数据
        Map<String, String>propertiesAsraShow = new HashMap<String, String>();
        propertiesAsraShow.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestNativeAdsData.mAdsid));
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_SHOW,
                AnalyseConstant.UMENG_ASRA_SHOW,
                null,
                propertiesAsraShow);
    	showNativeAdsInWebView();
    	return null;
    }
    
	/**
	 * Dismisses the dialog for real. hideAdsInInit only hides it, which keeps the built window.
	 */
	@Override	
	public void hideAds() {
		super.hideAds();
		if(mWebview!=null){
			mWebview.clearCache(true);
			mWebview.clearHistory();
			mWebview.clearFormData();
		}
		if (mAdDialog!= null)
        	mAdDialog.dismiss();
	}  
	
	/**
	 * Used right after the first show in initWebView. That show creates the dialog window and
	 * AlertDialog layout, so the later setContentView replaces that layout rather than being
	 * overwritten when the dialog is first shown. hide then keeps it invisible until a page
	 * finishes loading.
	 */
	private void hideAdsInInit()
	{
		if(mWebview!=null){
			mWebview.clearCache(true);
			mWebview.clearHistory();
			mWebview.clearFormData();
		}
		if (mAdDialog!= null)
        	mAdDialog.hide();
	}
	/**
	 * True only from a good parse until the next closeWebView, which sets it back to false.
	 */
	public boolean isAdsPrepared() {
	    return mIsPrepared;
	}

	@Override
	public boolean isSupportMethod(String name) 
	{
		return Arrays.contain(supportedMethods, name);
	}
	
	/**
	 * On API 33 and above, the download receiver is registered as RECEIVER_NOT_EXPORTED, so only
	 * broadcasts from within the app reach it. The package-added receiver gets no flag because it
	 * listens only for a system broadcast, which is exempt from that requirement.
	 */
	private void initCast(){
		// 注册下载广播  
        IntentFilter downLoadFilter = new IntentFilter();  
        downLoadFilter.addAction("ACTION_FINISH_DOWNLOAD");  
        downLoadFilter.addAction("ACTION_BEGIN_DOWNLOADNOTIFICATION");
        if (Build.VERSION.SDK_INT >= 33) {
            SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(mDownLoadReceiver, downLoadFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(mDownLoadReceiver, downLoadFilter);
        }

        // 注册安装广播  
        IntentFilter installFilter = new IntentFilter();  
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);  
        installFilter.addDataScheme("package");  
        SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(mInstallReceiver, installFilter);
	}
	
	private void initWebView()
	{
        // Reads the proxy's activity, so an activity must already be set when the plugin is
        // constructed.
        mPackageName = SGAdsProxy.getInstance().getActivity().getPackageName();
        mScreenWidth = DeviceUtil.getResolutionWidth(SGAdsProxy.getInstance().getActivity());
        mScreenHeight = DeviceUtil.getResolutionHeight(SGAdsProxy.getInstance().getActivity());
        mScreenDensity = DeviceUtil.getScreenDensity(SGAdsProxy.getInstance().getActivity());
        
        // On touch, converts the point to a screen-area number using the current ad size. It
        // records that number as analyse data, notifies the listener of a click, then sends a
        // click report with the ad id and a separate click report with the area number. The
        // coordinates are truncated to int before the mapping.
        mAdsWebViewTouchListener = new SgWebView.OnTouchScreenListener()
        {

			@Override
			public void onTouchScreen(float x, float y) {
	            int nScreenAreaNum = new ScreenXYToScreenAreaNum().getScreenAreaNum((int)x, (int)y, mWebViewWidth, mWebViewHeight);
	            addOneAnalyseData(AnalyseConstant.CLICK_SCREENAREA_NUM, String.valueOf(nScreenAreaNum));
				mAdsListener.onClicked();
                //末广告上报数据
                Map<String, String>properties = new HashMap<String, String>();
                properties.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestNativeAdsData.mAdsid));
                SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_CLICK,
                        AnalyseConstant.UMENG_ASRA_CLICK,
                        null,
                        properties);
                //数据上报广告区域点击数
                Map<String, String>propertiesClickRegion = new HashMap<String, String>();
                propertiesClickRegion.put(AnalyseConstant.CLICK_SCREENAREA_NUM, String.valueOf(nScreenAreaNum));
                SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_CRHA_CLICK,
                        AnalyseConstant.UMENG_CRHA_CLICK,
                        null,
                        propertiesClickRegion);
			}

			@Override
			public void onReleaseScreen(float x, float y) {
			}
        };
        
        // The dialog, layout, WebView and exit button are built only once per instance.
        if (mAdDialog == null)
        {

        	// The style is looked up by name in the host app's package. getIdentifier returns 0 if
        	// the host does not define it.
        	int nDialogStyle = SGAdsProxy.getInstance().getActivity().getResources().getIdentifier("DialogTheme_IxderiaOfficial_IntersDialog", "style", mPackageName);
        	mAdDialog = new AlertDialog.Builder(SGAdsProxy.getInstance().getActivity(),
        										 nDialogStyle).create();
        	mAdDialog.show();
        	hideAdsInInit();
        	//获取窗口对象
        	mAdDialog.getWindow();
        	mAdDialog.setCancelable(false);
        	relWebView = new RelativeLayout(SGAdsProxy.getInstance().getActivity());
        	FrameLayout.LayoutParams webViewLayoutParam = new FrameLayout.LayoutParams(
        																				   FrameLayout.LayoutParams.MATCH_PARENT,
        																				   FrameLayout.LayoutParams.MATCH_PARENT);
      	relWebView.setLayoutParams(webViewLayoutParam);
        	mAdDialog.setContentView(relWebView);



        	// The WebView uses the application context, while the dialog and other views use the
        	// activity.
        	mWebview = new SgWebView(SGAdsProxy.getInstance().getAdsApplicationContext());
        	mWebview.setBackgroundResource(SGAdsProxy.getInstance().getActivity().getResources().getIdentifier("ic_launcher", "drawable", mPackageName));
        	relWebView.addView(mWebview);
        	mWebview.setOnTouchScreenListener(mAdsWebViewTouchListener);
        	mWebview.setHorizontalScrollBarEnabled(false);
        	mWebview.setVerticalScrollBarEnabled(false);

        	mWebview.setBackgroundColor(Color.TRANSPARENT);
        	mWebview.getBackground().setAlpha(2);


        	WebSettings webSettings = mWebview.getSettings();
        	// JavaScript is on for the ad HTML. Caching, databases, DOM storage and file-URL cross
        	// access are all off, so each load starts from the network and leaves no stored state.
        	webSettings.setJavaScriptEnabled(true);
        	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        	webSettings.setUseWideViewPort(true);
        	webSettings.setLoadWithOverviewMode(true);
        	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        	webSettings.setDatabaseEnabled(false);
        	webSettings.setAppCacheEnabled(false);
        	webSettings.setDomStorageEnabled(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        	webSettings.setAllowUniversalAccessFromFileURLs(false);

            mExitBtn = new ImageView(SGAdsProxy.getInstance().getActivity());
            // The exit button is a square of 40 times the density, pinned to the top-right corner
            // of the layout.
            RelativeLayout.MarginLayoutParams mp = new RelativeLayout.MarginLayoutParams(40 * mScreenDensity, 40 * mScreenDensity);
            mp.setMargins(0, 0, 0, 0);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mExitBtn.setLayoutParams(lp);
            mExitBtn.setBackgroundResource(R.drawable.close);
            relWebView.addView(mExitBtn);
            mExitBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The close report runs after closeWebView. It still reads the ad id of the ad
                    // that was just closed, because the reload started inside closeWebView
                    // replaces mLatestNativeAdsData only when its response arrives.
                    closeWebView();

                    //末广告上报数据
                    Map<String, String>properties = new HashMap<String, String>();
                    properties.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestNativeAdsData.mAdsid));
                    SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_CLOSEDIRECT,
                            AnalyseConstant.UMENG_ASRA_CLOSEDIRECT,
                            null,
                            properties);
                }
            });
        }
	}

    /**
     * Sends a load-begin report, then posts device and app details to the ad endpoint. A good
     * response is parsed under the write lock. A network error calls onPreparedFailed with 0 and
     * leaves the previous ad data and WebViewClient in place.
     */
    private void queryNativeAdsData()
    {
        Map<String, String>properties = new HashMap<String, String>();
        properties.put(AnalyseConstant.ADS_NETTYPE,"20");
        properties.put(AnalyseConstant.ADS_TYPENAME,"reward");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_BEGIN,
                AnalyseConstant.UMENG_PLAYADSBEGIN,
                null,
                properties);

        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("adappkey", mIxdeRiaId);
        paramMap.put("channel", DeviceUtil.getAppMetaData(SGAdsProxy.getInstance().getAdsApplicationContext(), "UMENG_CHANNEL"));
        paramMap.put("adstype", SgOfficialAdsConstant.SG_ADS_TYPE_REWARD);
        paramMap.put("version", DeviceUtil.getVersionName(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("apptoken", DeviceUtil.getAppToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("phonetoken", DeviceUtil.getPhoneToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("phoneheight", String.valueOf(mScreenHeight));
        paramMap.put("phonewidth", String.valueOf(mScreenWidth));
        VolleyRequest.sendPostJsonObjectRequest(SGAdsProxy.getInstance().getActivity(), "https://ads.example/api.php?s=index/getOwnadv", paramMap,
                new IJsonObjectHttpListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        lockWriteLock();
                        parseNativeAdsData(response);
                        unlockWriteLock();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SGLog.i(AnalyseConstant.SGADSLOGTAG, "getNativeAdsData onErrorResponse() , error is " + error.getMessage());
                        mAdsListener.onPreparedFailed(0);
                    }
                });
    }

    /**
     * Any reply code other than 2000 fails at once. Each JSON field is read with a getter that
     * throws JSONException when the field is missing, so a reply lacking, for example,
     * "packagename" falls into the catch and reports onPreparedFailed(0). By then
     * mLatestNativeAdsData has already been cleared and partly refilled.
     */
    private void parseNativeAdsData(JSONObject response)
    {
        try{
            if(response.getInt("code") != 2000)
            {
                mAdsListener.onPreparedFailed(0);
                SGLog.i(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::parseNativeAdsData error , response code is "+response.getInt("code"));
                return;
            }

            //保存数据
            mLatestNativeAdsData.clearData();
            mLatestNativeAdsData.mCode = response.getInt("code");
            mLatestNativeAdsData.mCodemsg = response.getString("codemsg");
            mLatestNativeAdsData.mAdsid = response.getLong("adsid");
            mLatestNativeAdsData.mHtml = response.getString("html");
            mLatestNativeAdsData.mWidth = response.getInt("width");
            mLatestNativeAdsData.mHeight = response.getInt("height");
            mLatestNativeAdsData.mDownloadUrl = response.getString("downloadurl");
            mLatestNativeAdsData.mIsEncouage = response.getInt("isencourage");
            mLatestNativeAdsData.mPackageName = response.getString("packagename");



            // An empty HTML field fails preparation even when every other field is present.
            if(mLatestNativeAdsData.mHtml.equals(""))
            {
                mAdsListener.onPreparedFailed(0);
                SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::showNativeAdsInWebView() ads html is null");
                return;
            }

            // Picks the link mode unless the reply has a download URL, a package name and
            // isencourage equal to 1. For example, isencourage 1 with an empty package name still
            // takes the link mode.
            if(mLatestNativeAdsData.mDownloadUrl == null || mLatestNativeAdsData.mDownloadUrl.equals("") ||
                    mLatestNativeAdsData.mPackageName == null || mLatestNativeAdsData.mPackageName.equals("") ||
                    mLatestNativeAdsData.mIsEncouage != 1)//不是激励广告
            {
                // Exposure is reported and the dialog shown each time a page finishes loading, not
                // when showAds is called.
                mWebview.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView views, String url) {

                        mAdDialog.show();
                        mAdsListener.onExposure();
                    }

                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        // Any non-empty URL is opened by an external ACTION_VIEW activity, and
                        // true is returned so the WebView does not navigate itself. An empty or
                        // null URL just closes the ad.
                        if(url!=null && !url.equals("") && url.length()!=0){

                            openUrlCallBack();
                            // The link mode can still carry isencourage 1, when the URL or package
                            // name is missing. In that case opening the link grants the reward,
                            // and the server is told only when a reward callback was found.
                            if(mLatestNativeAdsData.mIsEncouage == 1)
                            {
                                if(openUrlIncentivedCallBack())
                                {
                                    queryAdvReportAfterOpenUrl();
                                }
                            }

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            SGAdsProxy.getInstance().getActivity().startActivity(intent);

                            closeWebView();
                        }else {
                            closeWebView();
                        }

                        return true;
                    }
                });
            }
            else //是激励广告
            {
                // In download mode, any navigation, whatever its URL, starts the download from the
                // reply's downloadurl and closes the ad. The reward is granted later, when the
                // package is installed.
                mWebview.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView views, String url) {

                        mAdDialog.show();
                        mAdsListener.onExposure();
                    }

                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        startDownLoadApk(mLatestNativeAdsData.mDownloadUrl);

                        closeWebView();

                        return true;
                    }
                });
            }
            // Readiness is set only after a WebViewClient for this ad has been installed.
            mIsPrepared = true;
            mAdsListener.onPrepared();
        }catch (Exception e)
        {
            mAdsListener.onPreparedFailed(0);
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialRewardAdsPlugin::parseNativeAdsData Exception , errmsg is " + e.getMessage());
        }
    }

    /**
     * Tells the server about the install using the ad id stored for this package. The map entry is
     * removed only when the server responds, so after a failed request a later install of the same
     * package runs the callbacks again.
     */
    private void queryAdvReportAfterApkInstall(final String packageName)
    {
        SgOfficialNativeAdsDataObj nativeAdsObj = mHistoryPackageNameAndAdsIdInfo.get(packageName);
        if(nativeAdsObj == null)
        {
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialRewardAdsPlugin::queryAdvReport() get adsInfo by packageName error , packageName is " + packageName);
            return;
        }

        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("apptoken", DeviceUtil.getAppToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("phonetoken", DeviceUtil.getPhoneToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("adsid", String.valueOf(nativeAdsObj.mAdsid));
        VolleyRequest.sendPostJsonObjectRequest(SGAdsProxy.getInstance().getActivity(), "https://ads.example/api.php?s=index/ownadvReport", paramMap,
                new IJsonObjectHttpListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mHistoryPackageNameAndAdsIdInfo.remove(packageName);
                        SGLog.i(AnalyseConstant.SGADSLOGTAG, "queryAdvReportAfterApkInstall onResponse() , response is " + response.toString());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SGLog.e(AnalyseConstant.SGADSLOGTAG, "queryAdvReportAfterApkInstall onErrorResponse() , error is " + error.getMessage());
                    }
                });
    }

    /**
     * Uses the ad id from mLatestNativeAdsData. This works because it is called inside
     * shouldOverrideUrlLoading, before closeWebView starts the next load.
     */
    private void queryAdvReportAfterOpenUrl()
    {
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("apptoken", DeviceUtil.getAppToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("phonetoken", DeviceUtil.getPhoneToken(SGAdsProxy.getInstance().getAdsApplicationContext()));
        paramMap.put("adsid", String.valueOf(mLatestNativeAdsData.mAdsid));
        VolleyRequest.sendPostJsonObjectRequest(SGAdsProxy.getInstance().getActivity(), "https://ads.example/api.php?s=index/ownadvReport", paramMap,
                new IJsonObjectHttpListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SGLog.i(AnalyseConstant.SGADSLOGTAG, "queryAdvReportAfterOpenUrl onResponse() , response is " + response.toString());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SGLog.e(AnalyseConstant.SGADSLOGTAG, "queryAdvReportAfterOpenUrl onErrorResponse() , error is " + error.getMessage());
                    }
                });
    }

    /**
     * A null base URL makes the page load as about:blank. The show-success report is sent as soon
     * as loading starts, not when the page finishes, and nothing happens when the WebView has been
     * destroyed.
     */
    private void loadLocalHtml(String html)
    {
        if (null != mWebview) {
        	String mimeType = "text/html";
        	String encoding = "utf-8";
        	mWebview.loadDataWithBaseURL(null, html, mimeType, encoding,null);

            //末广告上报数据
            Map<String, String>propertiesAsraShow = new HashMap<String, String>();
            propertiesAsraShow.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestNativeAdsData.mAdsid));
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_SHOW_SUCCESS,
                    AnalyseConstant.UMENG_ASRA_SHOW_SUCCESS,
                    null,
                    propertiesAsraShow);
        }
    }

    /**
     * Stores the current scene name on the ad so that the copy taken at download time carries it
     * to the install callbacks. A width or height of -1 keeps the previous layout. Sizes of 100 or
     * less, or larger than the screen, fall back to the full screen. For example, on a 720x1280
     * screen, 600x900 is kept, while 80x900 becomes 720x1280.
     */
    private void showNativeAdsInWebView()
    {
        String sencesName = getOneAnalyseData(AnalyseConstant.SENCES_NAME);
        mLatestNativeAdsData.mSencesName = sencesName;
        loadLocalHtml(mLatestNativeAdsData.mHtml);
        if(mLatestNativeAdsData.mHeight == -1 || mLatestNativeAdsData.mWidth == -1)
        {
            //默认处理
            return;
        }
        mWebViewHeight = mLatestNativeAdsData.mHeight;
        mWebViewWidth = mLatestNativeAdsData.mWidth;
        // These casts rely on the FrameLayout parameters set in initWebView, and on the WebView
        // having been added to a RelativeLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)relWebView.getLayoutParams();		//取当前的布局参数
        RelativeLayout.LayoutParams webviewLayoutParams = (RelativeLayout.LayoutParams)mWebview.getLayoutParams();
        if(mWebViewWidth <= 100 || mWebViewWidth > mScreenWidth ||
                mWebViewHeight <= 100 || mWebViewHeight > mScreenHeight)
        {
            //如果超出了范围或者小于100
            mWebViewWidth = mScreenWidth;
            mWebViewHeight = mScreenHeight;
            layoutParams.width = mScreenWidth;
            layoutParams.height = mScreenHeight;
            webviewLayoutParams.width = mScreenWidth;
            webviewLayoutParams.height = mScreenHeight;
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialInterstitialAdsPlugin:: get error size , width is "+mWebViewWidth+" , height is "+mWebViewHeight);
        }
        else {
            layoutParams.width = mWebViewWidth;
            layoutParams.height = mWebViewHeight;
            webviewLayoutParams.width = mWebViewWidth;
            webviewLayoutParams.height = mWebViewHeight;
        }
        relWebView.setLayoutParams(layoutParams);
    }
	
    /**
     * Scene callbacks fire before the dialog is dismissed and the listener is told. Readiness is
     * cleared before loadAds, so isAdsPrepared reports false until the new reply has been parsed.
     */
    private void closeWebView()
    {
    	closeAdsCallBack();
    	hideAds();
        mAdsListener.onClosed();
        //末广告上报数据
        Map<String, String>properties = new HashMap<String, String>();
        properties.put(AnalyseConstant.ADS_ID, String.valueOf(mLatestNativeAdsData.mAdsid));
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_CLOSE,
                AnalyseConstant.UMENG_ASRA_CLOSE,
                null,
                properties);
        mIsPrepared = false;

        loadAds();
        return ;
    }

    /**
     * The ad data is copied at click time because the close that follows reloads
     * mLatestNativeAdsData. On a network type other than the one accepted, the user is asked
     * first. Cancelling starts nothing and leaves mDownloadNativeAdsData unchanged.
     */
    private void startDownLoadApk(String downloadUrl)
    {
        //点击时的广告数据：关闭后会立即加载新的广告
        final SgOfficialNativeAdsDataObj downloadAdsData = new SgOfficialNativeAdsDataObj(mLatestNativeAdsData);
        //如果不是wifi
        if(DeviceUtil.getNetWorkType(SGAdsProxy.getInstance().getActivity()) != 4)
        {
            new AlertDialog.Builder(SGAdsProxy.getInstance().getActivity())
                    .setMessage("当前不是wifi网络，是否继续下载？") // 设置内容
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            })
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // mDownloadNativeAdsData is set only when the download is
                                    // confirmed, so the begin-download broadcast reads the ad the
                                    // user accepted.
                                    mDownloadNativeAdsData = downloadAdsData;
                                    FileInfo fileInfo = new FileInfo(0, downloadUrl, 0, 0, FileInfo.PLUGIN_NATIVE, downloadAdsData.mPackageName);
                                    Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(), DownloadService.class);
                                    intent.setAction("ACTION_START_DOWNLOAD");
                                    intent.putExtra("fileInfo", fileInfo);
                                    SGAdsProxy.getInstance().getActivity().startService(intent);
                                }
                            })
                    .show();
            return;
        }
        mDownloadNativeAdsData = downloadAdsData;
        FileInfo fileInfo = new FileInfo(0, downloadUrl, 0, 0, FileInfo.PLUGIN_NATIVE, downloadAdsData.mPackageName);
        Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(), DownloadService.class);
        intent.setAction("ACTION_START_DOWNLOAD");
        intent.putExtra("fileInfo", fileInfo);
        SGAdsProxy.getInstance().getActivity().startService(intent);
    }

    /**
     * Only reports the start of a download, using the ad id from the last accepted download rather
     * than from the file info.
     */
    private void startDownLoadNotification(FileInfo fileInfo)
    {
        //末广告上报数据
        Map<String, String>propertiesShow = new HashMap<String, String>();
        propertiesShow.put(AnalyseConstant.ADS_ID,String.valueOf(mDownloadNativeAdsData.mAdsid));
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_BEGINDOANLOAD, AnalyseConstant.UMENG_ASRA_BEGINDOWNLOAD, null, propertiesShow);
    }

    /**
     * Grants the install reward for a package that is in the map and has a non-empty scene name
     * and a registered incentive callback. It returns true only when the reward fired, and each
     * missing piece logs and returns false.
     */
    private boolean  apkInstallIncentivedCallBack(String packageName)
    {
        boolean returnValue = false;
        SgOfficialNativeAdsDataObj nativeAdsObj = mHistoryPackageNameAndAdsIdInfo.get(packageName);
        if(nativeAdsObj == null)
        {
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::apkInstallIncentivedCallBack() , can't find adsobj by package name , packageName is "+packageName);
            return returnValue;
        }

        String scenesName = nativeAdsObj.mSencesName;
        if(scenesName == null || scenesName.equals(""))
        {
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::apkInstallIncentivedCallBack() , adsobjinfo's sencesName is null , packageName is "+packageName);
            return returnValue;
        }

        String encouragePrice = SGAdsProxy.getInstance().getSencesPrice(scenesName);
        SGIncentivedAdsCallBack listener = SGAdsProxy.getInstance().getIncentivedRecord(scenesName);
        if(listener == null)
        {
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::apkInstallIncentivedCallBack() , can't find IncentivedAdsCallBack by sencesName , sencesName is "+scenesName);
            return returnValue;
        }
        listener.onIncentivedCallBack(scenesName, encouragePrice);
        mAdsListener.onIncentived();
        returnValue = true;
        return returnValue;
    }

    /**
     * Sends the install-success report once the entry and a scene name are found, even when no
     * incentive callback is registered for that scene.
     */
    private void installApkCallBack(String packageName)
    {
        SgOfficialNativeAdsDataObj nativeAdsObj = mHistoryPackageNameAndAdsIdInfo.get(packageName);
        if(nativeAdsObj == null)
        {
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::installApkCallBack() , can't find adsobj by package name , packageName is "+packageName);
            return ;
        }

        String scenesName = nativeAdsObj.mSencesName;
        if(scenesName == null || scenesName.equals(""))
        {
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::installApkCallBack() , adsobjinfo's sencesName is null , packageName is "+packageName);
            return ;
        }

        //数据上报
        Map<String, String>propertiesShow = new HashMap<String, String>();
        propertiesShow.put(AnalyseConstant.ADS_ID,String.valueOf(nativeAdsObj.mAdsid));
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_ASRA_INSTALLSUCCESS, AnalyseConstant.UMENG_ASRA_INSTALLSUCCESS, null, propertiesShow);

        String encouragePrice = SGAdsProxy.getInstance().getSencesPrice(scenesName);
        SGIncentivedAdsCallBack listener = SGAdsProxy.getInstance().getIncentivedRecord(scenesName);
        if(listener == null)
        {
            SGLog.e(AnalyseConstant.SGADSLOGTAG,"IxdeRiaOfficialRewardAdsPlugin::installApkCallBack() , can't find IncentivedAdsCallBack by sencesName , sencesName is "+scenesName);
            return ;
        }
        listener.onApkInstallCallBack(scenesName, encouragePrice);
    }

    /**
     * Reads the scene from the current analyse data, not from a saved ad copy. It returns true
     * only when a registered callback received the reward.
     */
    private boolean openUrlIncentivedCallBack()
    {
        boolean returnValue = false;
        String scenesName = getOneAnalyseData(AnalyseConstant.SENCES_NAME);
        String encouragePrice = SGAdsProxy.getInstance().getSencesPrice(scenesName);
        if(scenesName == null || SGAdsProxy.getInstance().getIncentivedRecord(scenesName) == null)//未设置激励回调
        {
            return returnValue;
        }
        SGIncentivedAdsCallBack listener = SGAdsProxy.getInstance().getIncentivedRecord(scenesName);
        listener.onIncentivedCallBack(scenesName, encouragePrice);
        mAdsListener.onIncentived();
        returnValue = true;
        return returnValue;
    }

    /**
     * Fires the open-URL callback for the current scene, and only when a callback is registered
     * for it.
     */
    private void openUrlCallBack()
    {
        String scenesName = getOneAnalyseData(AnalyseConstant.SENCES_NAME);
        String encouragePrice = SGAdsProxy.getInstance().getSencesPrice(scenesName);
        if(scenesName == null || SGAdsProxy.getInstance().getIncentivedRecord(scenesName) == null)//未设置激励回调
        {
            return ;
        }
        SGIncentivedAdsCallBack listener = SGAdsProxy.getInstance().getIncentivedRecord(scenesName);
        listener.onOpenUrlCallBack(scenesName, encouragePrice);
    }

	/**
	 * Notifies the current scene's callback that the ad view closed. Nothing happens when no
	 * callback is registered.
	 */
	private void closeAdsCallBack()
	{
		String scenesName = getOneAnalyseData(AnalyseConstant.SENCES_NAME);
		String encouragePrice = SGAdsProxy.getInstance().getSencesPrice(scenesName);
		if(scenesName == null || SGAdsProxy.getInstance().getIncentivedRecord(scenesName) == null)//未设置激励回调
		{
			return ;
		}
		SGIncentivedAdsCallBack listener = SGAdsProxy.getInstance().getIncentivedRecord(scenesName);
		listener.onCloseAdsViewCallBack(scenesName, encouragePrice);
	}

    /**
     * The lock is reentrant, so each lock must be paired with one unlock from the same thread, as
     * the ad-response handler does.
     */
    private void lockWriteLock()
    {
        mReadWriteLock.writeLock().lock();
    }

    private void unlockWriteLock()
    {
        mReadWriteLock.writeLock().unlock();
    }
}

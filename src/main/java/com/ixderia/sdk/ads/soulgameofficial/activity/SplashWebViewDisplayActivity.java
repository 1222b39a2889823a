/*
 * Splash screen showing one html ad from the ad server in a full-screen SgWebView. The close button,
 * a 5 s timeout or a failed request opens the game activity named by ixderia_splash_name, once.
 */
package com.ixderia.sdk.ads.soulgameofficial.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.soulgameofficial.IxdeRiaOfficialSplashAdsPlugin;
import com.ixderia.sdk.ads.soulgameofficial.R;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.struct.SgOfficialIntersAdsDataObj;
import com.ixderia.sdk.ads.tools.SgAdsDataOper;
import com.ixderia.sdk.ads.tools.SgWebView;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashWebViewDisplayActivity extends Activity {

    private static final long SPLASH_TIMEOUT_MS = 5000;
    private static final String ADS_REQUEST_URL = "https://api.adplatform.example/api.php?s=Source/index2";

    /** sg_adappkey and the reported net type, set by initIxdeRiaId, which subclasses override */
    protected String mIxdeRiaId;
    protected String adsNetType;

    private SgWebView mWebview;
    private boolean mIsGone = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            goNext(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_sg_ads_webview);

        initIxdeRiaId();
        initViews();
        mHandler.postDelayed(mTimeoutRunnable, SPLASH_TIMEOUT_MS);
        queryAdsData();
    }

    /** Reads the app key from the config key splash_20 ("0" when missing). */
    protected void initIxdeRiaId() {
        mIxdeRiaId = SGAdsProxy.getInstance().getString("splash_20");
        if (mIxdeRiaId == null) {
            mIxdeRiaId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "SplashWebViewDisplayActivity::initIxdeRiaId() , mIxdeRiaId is null");
        }
        adsNetType = "20";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        mWebview = findViewById(R.id.wv_sgadswebview);
        findViewById(R.id.btnExitSgAdsWebView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(AnalyseConstant.CLOSE_ADS, AnalyseConstant.UMENG_CLOSEADS);
                goNext(true);
            }
        });

        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebview.setOnTouchScreenListener(new SgWebView.OnTouchScreenListener() {
            @Override
            public void onTouchScreen(float x, float y) {
                SgOfficialIntersAdsDataObj data = IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData;
                // Only the first touch on a shown ad counts.
                if (data.nPageFinishCount <= 0 || data.nClickCount > 0) {
                    return;
                }
                data.nClickCount++;
                report(AnalyseConstant.CLICK_ADS, AnalyseConstant.UMENG_CLICKADS);
                SGAdsListener listener = IxdeRiaOfficialSplashAdsPlugin.mAdsListener;
                if (listener != null) {
                    listener.onClicked();
                }
                if (data.mIsAutoReport || data.mClickList.isEmpty()) {
                    reportApiSuccess(AnalyseConstant.SGADS_APIA_CLICKREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_CLICKREPORT_SUCCESS);
                }
                requestReportUrls(data.mClickList, true);
            }

            @Override
            public void onReleaseScreen(float x, float y) {
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                SgOfficialIntersAdsDataObj data = IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData;
                if (mIsGone || data.nPageFinishCount > 0) {
                    return;
                }
                data.nPageFinishCount++;
                report(AnalyseConstant.SHOW_ADS_SUCCESS, AnalyseConstant.UMENG_SHOWADS_SUCCESS);
                SGAdsListener listener = IxdeRiaOfficialSplashAdsPlugin.mAdsListener;
                if (listener != null) {
                    listener.onExposure();
                }
                if (data.mIsAutoReport || data.mExposureList.isEmpty()) {
                    reportApiSuccess(AnalyseConstant.SGADS_APIA_EXPOSUREREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_EXPOSUREREPORT_SUCCESS);
                } else {
                    requestReportUrls(data.mExposureList, false);
                }
            }
        });
    }

    private void queryAdsData() {
        report(AnalyseConstant.PLAY_ADS_BEGIN, AnalyseConstant.UMENG_PLAYADSBEGIN);

        Map<String, String> paramMap = new HashMap<String, String>();
        new SgAdsDataOper(this).getIntersHtmlFromServer(paramMap);
        paramMap.put("sg_adappkey", mIxdeRiaId);
        paramMap.put("sg_phonetoken", DeviceUtil.getPhoneToken(getApplicationContext()));
        paramMap.put("user_agent", mWebview.getSettings().getUserAgentString());

        VolleyRequest.sendPostJsonObjectRequest(getApplicationContext(), ADS_REQUEST_URL, paramMap, new IJsonObjectHttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                parseAdsData(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadFailed("onErrorResponse , errmsg is " + error.getMessage());
            }
        });
    }

    private void parseAdsData(JSONObject response) {
        if (mIsGone) {
            return;
        }
        try {
            if (response.getInt("code") != 2000) {
                onLoadFailed("response code is " + response.getInt("code") + " , response msg is " + response.optString("codemsg"));
                return;
            }
            String html = response.optString("html", "");
            if (html.equals("")) {
                onLoadFailed("ads html is null");
                return;
            }
            SgOfficialIntersAdsDataObj data = IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData;
            data.clearData();
            data.mHtml = html;
            data.mIsAutoReport = "1".equals(response.optString("is_html_autoreport"));
            String timePinch = response.optInt("is_time") == 1 ? String.valueOf(System.currentTimeMillis() / 1000) : "";
            JSONArray clickArray = response.optJSONArray("click");
            for (int i = 0; clickArray != null && i < clickArray.length(); i++) {
                data.mClickList.add(clickArray.getString(i) + timePinch);
            }
            JSONArray exposureArray = response.optJSONArray("exposure");
            for (int i = 0; exposureArray != null && i < exposureArray.length(); i++) {
                data.mExposureList.add(exposureArray.getString(i));
            }
            data.mAdSource = response.optString("ad_source", data.mAdSource);
            data.mAdsId = response.optLong("adsid", data.mAdsId);
            data.mIsNativeAds = response.optString("is_nativeads", data.mIsNativeAds);
            data.mDownloadUrl = response.optString("downloadurl", data.mDownloadUrl);
            data.mPackageName = response.optString("packagename", data.mPackageName);

            report(AnalyseConstant.SHOW_ADS, AnalyseConstant.UEMNG_SHOWADS);
            report(AnalyseConstant.PLAY_ADS_SUC, AnalyseConstant.UMENG_PLAYADSSUCCESS);
            reportApiSuccess(AnalyseConstant.SGADS_APIA_LOADREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_LOADREPORT_SUCCESS);
            SGAdsListener listener = IxdeRiaOfficialSplashAdsPlugin.mAdsListener;
            if (listener != null) {
                listener.onPrepared();
            }
            mWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } catch (Exception e) {
            onLoadFailed("parse error , errmsg is " + e.getMessage());
        }
    }

    /** Requests each report url once; the first answer sends the api success event. */
    private void requestReportUrls(List<String> urls, final boolean isClick) {
        for (final String url : urls) {
            VolleyRequest.sendGetStringRequest(getApplicationContext(), url, null, new IStringHttpListener() {
                @Override
                public void onResponse(String response) {
                    SgOfficialIntersAdsDataObj data = IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData;
                    if (data.mIsAutoReport) {
                        return;
                    }
                    if (isClick && !data.bHasReportClick) {
                        data.bHasReportClick = true;
                        reportApiSuccess(AnalyseConstant.SGADS_APIA_CLICKREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_CLICKREPORT_SUCCESS);
                    } else if (!isClick && !data.bHasReportExposure) {
                        data.bHasReportExposure = true;
                        reportApiSuccess(AnalyseConstant.SGADS_APIA_EXPOSUREREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_EXPOSUREREPORT_SUCCESS);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    SGLog.e(AnalyseConstant.SGADSLOGTAG, "SplashWebViewDisplayActivity::report url is " + url + " , onErrorResponse is " + error.getMessage());
                }
            });
        }
    }

    private void onLoadFailed(String msg) {
        SGLog.e(AnalyseConstant.SGADSLOGTAG, "SplashWebViewDisplayActivity::load ads failed , " + msg);
        report(AnalyseConstant.PLAY_ADS_FAIL, AnalyseConstant.UMENG_PLAYADSFAIL);
        SGAdsListener listener = IxdeRiaOfficialSplashAdsPlugin.mAdsListener;
        if (listener != null) {
            listener.onPreparedFailed(0);
        }
        goNext(false);
    }

    /** Opens the game activity and finishes, only the first time; onClosed when the ad was closed. */
    private void goNext(boolean notifyClosed) {
        if (mIsGone) {
            return;
        }
        mIsGone = true;
        mHandler.removeCallbacks(mTimeoutRunnable);
        try {
            startActivity(new Intent(this, Class.forName(getString(R.string.ixderia_splash_name))));
        } catch (ClassNotFoundException e) {
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "SplashWebViewDisplayActivity::goNext() , class not found , " + e.getMessage());
        }
        finish();
        SGAdsListener listener = IxdeRiaOfficialSplashAdsPlugin.mAdsListener;
        if (notifyClosed && listener != null) {
            listener.onClosed();
        }
    }

    private void report(String eventId, String umengEventId) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(AnalyseConstant.ADS_NETTYPE, adsNetType);
        properties.put(AnalyseConstant.ADS_TYPENAME, "splash");
        SGAdsProxy.getInstance().reportAnalyse(eventId, umengEventId, null, properties);
    }

    private void reportApiSuccess(String eventId, String umengEventId) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(AnalyseConstant.API_SOURCE_NAME, IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData.mAdSource);
        properties.put(AnalyseConstant.ADS_TYPENAME, "splash");
        SGAdsProxy.getInstance().reportAnalyse(eventId, umengEventId, null, properties);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The splash leaves only through goNext.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mIsGone = true;
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (mWebview != null) {
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
}

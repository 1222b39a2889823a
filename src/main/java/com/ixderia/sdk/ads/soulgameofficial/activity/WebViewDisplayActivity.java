/*
 * Shows an interstitial ad's landing page in a full-screen WebView and reports its lifecycle to
 * analytics. onCreate reads the ad data from the intent extra "adsdata", binds the layout views by
 * resource name, installs the touch, page and download handlers, then loads the ad's jump URL. The
 * first touch sends the click tracking URLs. The first finished page sends the exposure URLs and
 * calls the ads manager's incentive listener by reflection. Counters and flags on the shared ad
 * data object keep each report to one, and the exit button reports close and incentive events
 * before finishing.
 */
package com.ixderia.sdk.ads.soulgameofficial.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.struct.SgOfficialIntersAdsDataObj;
import com.ixderia.sdk.ads.tools.SgWebView;
import com.ixderia.sdk.ads.util.RefInvoke;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class WebViewDisplayActivity extends Activity
{
	/**
	 * Every step in initWebView dereferences this view, so initViews must run first.
	 */
	private SgWebView mWebview;
	private ImageView btnExit;
	private SgWebView.OnTouchScreenListener mAdsWebViewTouchListener;
	/**
	 * The touch and page handlers below change this object's nClickCount, nPageFinishCount,
	 * bHasReportClick and bHasReportExposure so that each report fires once.
	 */
	private SgOfficialIntersAdsDataObj mLatestIntersAdsData;
	/**
	 * Keeps the reflective incentive callback to at most one call per activity instance.
	 */
	private boolean isIncentived = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and view ids are looked up by name at run time, so resources with these names
		// must exist in the host package; getIdentifier returns 0 when a name is not found.
		setContentView(this.getResources().getIdentifier("activity_sg_ads_webview", "layout", getPackageName()));

		// Order matters: the handlers installed later read mLatestIntersAdsData, initWebView needs
		// the view found by initViews, and the URL loads last so the client is attached before the
		// first page finishes.
		initAdsData();

		initViews();

		initWebView();

		loadUrl(mLatestIntersAdsData.mJumpUrl);
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Back first walks the WebView history: after two in-page navigations, two presses go back
        // and the third reaches the default activity handling. This path never runs closeAds, so
        // it sends no close report.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack())
        {
            mWebview.goBack();
            ret = true;
        } else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

	private void initAdsData()
	{
		// The sender must put an SgOfficialIntersAdsDataObj under the key "adsdata" for this cast
		// to succeed.
		mLatestIntersAdsData = (SgOfficialIntersAdsDataObj) getIntent().getSerializableExtra("adsdata");
	}

	private void initViews()
	{
		mWebview = findViewById(this.getResources().getIdentifier("wv_sgadswebview", "id", getPackageName()));
		btnExit = findViewById(this.getResources().getIdentifier("btnExitSgAdsWebView", "id", getPackageName()));

		// The exit button is the only path that runs closeAds and its reports.
		btnExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeAds();
			}
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView()
	{
        mAdsWebViewTouchListener = new SgWebView.OnTouchScreenListener()
		{
			@Override
			public void onReleaseScreen(float x, float y)
			{

            }

			@Override
			public void onTouchScreen(float x, float y)
			{
				// Only the first touch counts: nClickCount goes from 0 to 1 here, so later touches
				// on the same ad data do nothing.
				if (mLatestIntersAdsData.nClickCount <= 0)
				{
					mLatestIntersAdsData.nClickCount++;

					HashMap<String, String> propertiesClick = new HashMap<String, String>();
					propertiesClick.put(AnalyseConstant.ADS_NETTYPE, "20");
					propertiesClick.put(AnalyseConstant.ADS_TYPENAME, "inters");
					SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.CLICK_ADS, AnalyseConstant.UMENG_CLICKADS, mLatestIntersAdsData.mSencesName, propertiesClick);

                    // With auto reporting or no click URLs, the click success event is sent at
                    // once; otherwise it waits for the first successful response below.
                    if(mLatestIntersAdsData.mIsAutoReport || mLatestIntersAdsData.mClickList.size() == 0)
                    {
                        HashMap<String, String> propertiesExportClickSuccess = new HashMap<String, String>();
                        propertiesExportClickSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                        propertiesExportClickSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_CLICKREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_CLICKREPORT_SUCCESS, null, propertiesExportClickSuccess);
                    }

					// Every click URL is requested whichever branch ran above, using the proxy's
					// activity rather than this one as the Volley context.
					for (int i = 0; i < mLatestIntersAdsData.mClickList.size(); i++)
					{
                        final String clickStr = mLatestIntersAdsData.mClickList.get(i);
						VolleyRequest.sendGetStringRequest(SGAdsProxy.getInstance().getActivity(), clickStr, null, new IStringHttpListener()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                SGLog.i(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::clickads report , clickstr is " + clickStr + " , onResponse is " + response);
                                // bHasReportClick folds several responses into one success event:
                                // with three click URLs of which two answer, one event is sent.
                                // Errors are only logged.
                                if(!mLatestIntersAdsData.mIsAutoReport)
                                {
                                    if(!mLatestIntersAdsData.bHasReportClick)
                                    {
                                        HashMap<String, String> propertiesClickClickSuccess = new HashMap<String, String>();
                                        propertiesClickClickSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                                        propertiesClickClickSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                                        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_CLICKREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_CLICKREPORT_SUCCESS, null, propertiesClickClickSuccess);
                                        mLatestIntersAdsData.bHasReportClick = true;
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                SGLog.e(AnalyseConstant.SGADSLOGTAG, "IxdeRiaOfficialInterstitialAdsPlugin::clickads report , clickstr is " + clickStr + " , onErrorResponse is " + error.getMessage());
                            }
                        });
					}
				}
			}
		};
		mWebview.setOnTouchScreenListener(mAdsWebViewTouchListener);

		mWebview.setHorizontalScrollBarEnabled(false);//水平不显示小方块
		mWebview.setVerticalScrollBarEnabled(false); //垂直不显示小方块

		mWebview.setBackgroundColor(Color.TRANSPARENT);
		mWebview.getBackground().setAlpha(2); // 设置填充透明度 范围：0-255

		mWebview.requestFocusFromTouch();

		mWebview.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// onPageFinished can fire again for redirects or later pages. The counter is
				// raised only at the end of this block, so the show reports go out for the first
				// finish only.
				if (mLatestIntersAdsData.nPageFinishCount <= 0)
				{
					HashMap<String, String> propertiesShow = new HashMap<String, String>();
					propertiesShow.put(AnalyseConstant.ADS_NETTYPE, "20");
					propertiesShow.put(AnalyseConstant.ADS_TYPENAME, "inters");
					SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS_SUCCESS, AnalyseConstant.UMENG_SHOWADS_SUCCESS, mLatestIntersAdsData.mSencesName, propertiesShow);


					HashMap<String, String> properties = new HashMap<String, String>();
					properties.put(AnalyseConstant.ADS_TYPENAME, "inters");

					SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_CONVERGE_ADS_SHOW_SUCCESS, AnalyseConstant.UMENG_CONVERGE_SHOWADS_SUCCESS, mLatestIntersAdsData.mSencesName, properties);


					// 通过反射回调激励监听
					try {
						// The manager's getInstance result is read by reflection. Its private
						// mAdsManagerListener field is made accessible, and onIncentived is called
						// with "inters", "20", the scene name and a null Bundle. A null listener
						// still sets isIncentived, so the call is not tried again. A failure is
						// caught and printed before isIncentived is set, so the page reports
						// continue.
						if (!isIncentived)
						{
							Object sgadm = RefInvoke.invokeStaticMethod("com.ixderia.sdk.ads.manager.SGAdsManager", "getInstance", new Class[] {}, new Object[] {});
							// 获取监听对象
							Field f = sgadm.getClass().getDeclaredField("mAdsManagerListener");
							f.setAccessible(true);

							Object objSgAdMListener = f.get(sgadm);
							if (objSgAdMListener != null)
							{
								RefInvoke.invokeMethod("com.ixderia.sdk.ads.listener.SGAdsManagerListener", "onIncentived", objSgAdMListener, new Class[] { String.class, String.class, String.class, Bundle.class }, new Object[] { "inters", "20", mLatestIntersAdsData.mSencesName, null });
							}

							isIncentived = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

                    // Unlike clicks, with auto reporting or an empty list the exposure URLs are
                    // not requested at all; only the success event is sent.
                    if(mLatestIntersAdsData.mIsAutoReport || mLatestIntersAdsData.mExposureList.size() == 0)
                    {
                        HashMap<String, String> propertiesExportShowSuccess = new HashMap<String, String>();
                        propertiesExportShowSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                        propertiesExportShowSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_EXPOSUREREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_EXPOSUREREPORT_SUCCESS, null, propertiesExportShowSuccess);
                    }
                    else
                    {
                        for (int i = 0; i < mLatestIntersAdsData.mExposureList.size(); i++)
                        {
                            // A final copy lets the callback log which URL answered.
                            final String strExposure = mLatestIntersAdsData.mExposureList.get(i);
                            VolleyRequest.sendGetStringRequest(SGAdsProxy.getInstance().getActivity(), strExposure,
                                    null, new IStringHttpListener()
                                    {
                                        @Override
                                        public void onResponse(String response) {
                                            SGLog.i(
                                                    AnalyseConstant.SGADSLOGTAG,
                                                    "IxdeRiaOfficialInterstitialAdsPlugin::showads report , url is "
                                                            + strExposure
                                                            + " , onResponse is "
                                                            + response
                                            );

                                            if (!mLatestIntersAdsData.mIsAutoReport) {
                                                // bHasReportExposure sends one success event however
                                                // many exposure URLs answer.
                                                if (!mLatestIntersAdsData.bHasReportExposure) {
                                                    HashMap<String, String> propertiesExportShowSuccess = new HashMap<String, String>();
                                                    propertiesExportShowSuccess.put(AnalyseConstant.API_SOURCE_NAME, mLatestIntersAdsData.mAdSource);
                                                    propertiesExportShowSuccess.put(AnalyseConstant.ADS_TYPENAME, "inters");
                                                    SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SGADS_APIA_EXPOSUREREPORT_SUCCESS, AnalyseConstant.UMENG_APIA_EXPOSUREREPORT_SUCCESS, null, propertiesExportShowSuccess);
                                                    mLatestIntersAdsData.bHasReportExposure = true;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            SGLog.e(
                                                    AnalyseConstant.SGADSLOGTAG,
                                                    "IxdeRiaOfficialInterstitialAdsPlugin::showads report , url is "
                                                            + strExposure
                                                            + " , onErrorResponse is "
                                                            + error.getMessage()
                                            );
                                        }
                                    }
                            );
                        }
                    }

					// Reached even after a reflection failure, since that exception is caught
					// above.
					mLatestIntersAdsData.nPageFinishCount++;

				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Non-web schemes go to the system as a browsable VIEW intent. Component and
				// selector are cleared so the intent resolves only by its action, category and
				// data. Returning true keeps the WebView from loading the URL, even when starting
				// the intent fails and the exception is ignored.
				if ((!url.startsWith("http:")) && (!url.startsWith("https:")))
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					}
					catch (Exception e)
					{

					}
					return true;
				}
				else
				{
					// http and https pages stay inside the WebView.
					return false;
				}
			}
		});
		// 下载回调：交给系统打开
		mWebview.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				// The WebView does not fetch downloads; the URL goes to whatever browsable app
				// handles it, as for non-web links, and is dropped when no app does.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				try
				{
					startActivity(intent);
				}
				catch (Exception e)
				{

				}
			}
		});

		WebSettings webSettings = mWebview.getSettings();
		// JavaScript and DOM storage are on for the ad page; caching and database storage are off,
		// so each show fetches fresh content; file URLs may not reach other file or web origins.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// A wide viewport together with overview mode scales the page to the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDatabaseEnabled(false);
		webSettings.setAppCacheEnabled(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
	}
	
	private void loadUrl(String url)
	{
		// Only a null view is guarded; the url is passed on as given.
		if (mWebview != null)
			mWebview.loadUrl(url);
	}

	private void closeAds()
	{
		// The close and incentive events share the same scene name and properties, and finish
		// comes last so both reports are made before the activity closes.
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put(AnalyseConstant.ADS_NETTYPE, "20");
		properties.put(AnalyseConstant.ADS_TYPENAME, "inters");
		SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.CLOSE_ADS, AnalyseConstant.UMENG_CLOSEADS, mLatestIntersAdsData.mSencesName, properties);


		HashMap<String, String> propertiesShow = new HashMap<String, String>();
		propertiesShow.put(AnalyseConstant.ADS_NETTYPE, "20");
		propertiesShow.put(AnalyseConstant.ADS_TYPENAME, "inters");
		SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS_INCENTIVED, AnalyseConstant.UMENG_SHOWADS_INCENTIVED, mLatestIntersAdsData.mSencesName, propertiesShow);

		finish();
	}
}

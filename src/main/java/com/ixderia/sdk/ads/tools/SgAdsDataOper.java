package com.ixderia.sdk.ads.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ixderia.analytics.manager.AppTools;
import com.ixderia.sdk.ads.struct.SgOfficialAdsConstant;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SgAdsDataOper {

	/**
	 * 广告请求链接定义 
	 */
	final public static String mVedioAdsRequestUrl = "";  //视频广告请求链接
	final public static String mIntersAdsRequestUrl = "http://ads.example/api.php?s=Source/index2";  //插屏广告请求链接
	final public static String mNativeAdsRequestUrl = "http://ads.example/api.php?s=index/getOwnadv";  //原生广告请求链接
	
	final public static String mNativeAdsReportUrl = "http://ads.example/api.php?s=index/ownadvReport"; //原生广告上报地址
	
	private Activity mActivity;
	public void makeVedioAdsRequestUrl (Map<String, String> paramMap)
	{
	}
	
	public SgAdsDataOper (Activity con)
	{
		mActivity = con;
	}
	// 填充广告请求所需的参数
	public void getIntersHtmlFromServer (Map<String, String> paramMap) {
		
		
		if ( paramMap == null ) {
			return ;
		}
		
		DeviceUtil.getScreenDensity (mActivity);
		int nScreenWidth = DeviceUtil.getResolutionWidth (mActivity);
		int nScreenHeight = DeviceUtil.getResolutionHeight (mActivity);
		paramMap.put("sg_adv_id",  DeviceUtil.getAppToken (mActivity));
		paramMap.put("sg_adv_mode",  SgOfficialAdsConstant.SG_ADV_MODE);
		paramMap.put("sg_adv_count", SgOfficialAdsConstant.SG_ADV_COUNT);
		paramMap.put("sg_adv_type", SgOfficialAdsConstant.SG_ADS_TYPE);
		paramMap.put("sg_adv_width", String.valueOf(nScreenWidth));
		paramMap.put("sg_adv_height", String.valueOf(nScreenHeight));
		paramMap.put("sg_adv_client_type", SgOfficialAdsConstant.SG_ADV_CLIENT_TYPE);
		paramMap.put("sg_adv_client_major", ""); //无该内容1
		paramMap.put("sg_app_packgename", mActivity.getPackageName());
		paramMap.put("sg_system_type", SgOfficialAdsConstant.SG_SYSTEM_TYPE);
		paramMap.put("sg_system_version", DeviceUtil.getOSVersion());
		paramMap.put("sg_device_uuid", DeviceUtil.getIMEI (mActivity));
		paramMap.put("sg_device_uuid_type", SgOfficialAdsConstant.SG_ID_TYPE);
		paramMap.put("sg_device_mode", DeviceUtil.getModel ());
		paramMap.put("sg_device_brand", DeviceUtil.getManufacturer());
		paramMap.put("sg_device_width", String.valueOf(nScreenWidth));
		paramMap.put("sg_device_height", String.valueOf(nScreenHeight));
		paramMap.put("sg_device_idfv", ""); //无该内容1
		paramMap.put("sg_device_audt", SgOfficialAdsConstant.SG_DEVICE_AUDT);
		paramMap.put("sg_device_androidid", DeviceUtil.getIMEI (mActivity));
		if ( isPad (mActivity) ) {
			paramMap.put("sg_device_type", SgOfficialAdsConstant.SG_DEVICETYPE_PAD);
		} else {
			paramMap.put("sg_device_type", SgOfficialAdsConstant.SG_DEVICETYPE_PHONE);
		}
		paramMap.put("sg_coordinate_type", ""); //无该内容1
		paramMap.put("sg_longitude", ""); //无该内容1
		paramMap.put("sg_latitude", ""); //无该内容1
		paramMap.put("sg_media_type", SgOfficialAdsConstant.SG_MEDIA_TYPE);
		paramMap.put("sg_network_type", getNetWorkType (mActivity));
		paramMap.put("sg_network_operator", DeviceUtil.getImsi (mActivity));
		paramMap.put("sg_ip", ""); //无该内容1
		paramMap.put("sg_mac", DeviceUtil.getLocalMacAddress (mActivity));
		paramMap.put("sg_time", String.valueOf(System.currentTimeMillis () / 1000));
		paramMap.put("sg_debug", SgOfficialAdsConstant.SG_DEBUG_MODE);
		paramMap.put("sg_auit", AppTools.getAuit (mActivity));
		paramMap.put("sg_support_jumpurl", "1");
		paramMap.put("sg_apps", getInstalledPackageNames (mActivity));
		                                                                                      
	}
	
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	// 网络类型目前不做区分，始终返回空字符串
	public String getNetWorkType(Context con)
	{
		String ntype = "";
		
		int netType = DeviceUtil.getNetWorkType(con);

		switch (netType)
		{
			default:
				break;
		}
		
		return ntype;
	}
	
	private String getInstalledPackageNames (Context con) {
		String strResult = "";
		ArrayList<String> pkgNamelist = new ArrayList<String>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		final PackageManager pm = con.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		for(int i=0; i<apps.size(); i++){
			PackageInfo packageInfo = apps.get(i);
			
			// skip system apps
			if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			}else
			{
				String pkgName = packageInfo.packageName; 
				if(strResult.length() > 0) // separate entries without a trailing ","
					{
					strResult = strResult + ",";
					}
				strResult = strResult + pkgName;
			}
		}
		return strResult;
	}

	
}

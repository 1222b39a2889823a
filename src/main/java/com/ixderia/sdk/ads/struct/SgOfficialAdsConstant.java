package com.ixderia.sdk.ads.struct;

/**
 * 官方广告请求参数的固定取值
 */
public class SgOfficialAdsConstant {
    public static final String SG_ADV_MODE = "1";
    public static final String SG_ADV_COUNT = "1";
    public static final String SG_ADS_TYPE = "1";           //插屏
    public static final String SG_ADS_TYPE_REWARD = "2";    //激励
    public static final String SG_ADV_CLIENT_TYPE = "1";
    public static final String SG_SYSTEM_TYPE = "1";        //android
    public static final String SG_ID_TYPE = "1";            //imei
    public static final String SG_DEVICE_AUDT = "0";
    public static final String SG_DEVICETYPE_PHONE = "1";
    public static final String SG_DEVICETYPE_PAD = "2";
    public static final String SG_MEDIA_TYPE = "1";         //app
    public static final String SG_DEBUG_MODE = "0";
}

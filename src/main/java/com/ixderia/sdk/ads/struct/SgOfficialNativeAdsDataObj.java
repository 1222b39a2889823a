package com.ixderia.sdk.ads.struct;

import java.io.Serializable;

/**
 * 激励（原生）广告数据；宽高为 -1 时按默认大小显示
 */
public class SgOfficialNativeAdsDataObj implements Serializable {
    public int mCode = 0;
    public String mCodemsg = "";
    public long mAdsid = 0;
    public String mHtml = "";
    public int mWidth = -1;
    public int mHeight = -1;
    public String mDownloadUrl = "";
    public int mIsEncouage = 0;
    public String mPackageName = "";
    public String mSencesName = "";

    public SgOfficialNativeAdsDataObj() {
    }

    public SgOfficialNativeAdsDataObj(SgOfficialNativeAdsDataObj other) {
        copyFrom(other);
    }

    /** 清空服务器返回的数据；场景名是展示时记下的，下载开始时还要用，保留 */
    public void clearData() {
        String sencesName = mSencesName;
        copyFrom(new SgOfficialNativeAdsDataObj());
        mSencesName = sencesName;
    }

    private void copyFrom(SgOfficialNativeAdsDataObj other) {
        mCode = other.mCode;
        mCodemsg = other.mCodemsg;
        mAdsid = other.mAdsid;
        mHtml = other.mHtml;
        mWidth = other.mWidth;
        mHeight = other.mHeight;
        mDownloadUrl = other.mDownloadUrl;
        mIsEncouage = other.mIsEncouage;
        mPackageName = other.mPackageName;
        mSencesName = other.mSencesName;
    }
}

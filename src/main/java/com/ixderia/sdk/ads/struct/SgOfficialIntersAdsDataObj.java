package com.ixderia.sdk.ads.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 插屏/开屏广告数据，作为 "adsdata" 在 intent 中传递
 */
public class SgOfficialIntersAdsDataObj implements Serializable {
    public String mHtml = "";
    public String mJumpUrl = "";
    public String mIsNativeAds = "0";
    public long mAdsId = 0;
    public String mDownloadUrl = "";
    public String mPackageName = "";
    public String mSencesName = "";
    public String mAdSource = "";
    public List<String> mClickList = new ArrayList<String>();
    public List<String> mExposureList = new ArrayList<String>();
    public boolean mIsJumpUrl = false;
    public boolean mIsAutoReport = false;
    public boolean bHasReportClick = false;
    public boolean bHasReportExposure = false;
    public int nClickCount = 0;
    public int nPageFinishCount = 0;

    public SgOfficialIntersAdsDataObj() {
    }

    public SgOfficialIntersAdsDataObj(SgOfficialIntersAdsDataObj other) {
        copyFrom(other);
    }

    public void clearData() {
        copyFrom(new SgOfficialIntersAdsDataObj());
    }

    private void copyFrom(SgOfficialIntersAdsDataObj other) {
        mHtml = other.mHtml;
        mJumpUrl = other.mJumpUrl;
        mIsNativeAds = other.mIsNativeAds;
        mAdsId = other.mAdsId;
        mDownloadUrl = other.mDownloadUrl;
        mPackageName = other.mPackageName;
        mSencesName = other.mSencesName;
        mAdSource = other.mAdSource;
        mClickList = new ArrayList<String>(other.mClickList);
        mExposureList = new ArrayList<String>(other.mExposureList);
        mIsJumpUrl = other.mIsJumpUrl;
        mIsAutoReport = other.mIsAutoReport;
        bHasReportClick = other.bHasReportClick;
        bHasReportExposure = other.bHasReportExposure;
        nClickCount = other.nClickCount;
        nPageFinishCount = other.nPageFinishCount;
    }
}

/*
 * Splash display activity that overrides initIxdeRiaId to read its id from the config key
 * splash_203 and to set its network type.
 */
package com.ixderia.sdk.ads.soulgameofficial.activity;

import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

public class TuiaApiWebViewDisplayActivity extends SplashWebViewDisplayActivity
{
    @Override
    protected void initIxdeRiaId()
    {
        mIxdeRiaId = SGAdsProxy.getInstance().getString("splash_203");
        // A missing key falls back to "0" and logs an error; adsNetType is set either way.
        if(mIxdeRiaId == null)
        {
            mIxdeRiaId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "SplashWebViewDisplayActivity::initIxdeRiaId() , mIxdeRiaId is null");
        }

        adsNetType = "20";
    }
}

/*
 * Callback that UCAdsTools invokes only after NGA SDK initialization succeeds.
 */
package com.ixderia.sdk.ads.ucofficial;

public interface UCSDKInitListener {
    public void initSuccessCallBack();
}

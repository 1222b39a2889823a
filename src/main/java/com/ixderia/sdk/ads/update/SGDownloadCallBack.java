/*
 * Receives a plugin's install result; SGAdsDamDex.install calls onSuccess with code 0 and the file
 * name.
 */
package com.ixderia.sdk.ads.update;

public interface SGDownloadCallBack {
    public void onSuccess(int code,String msg);
    public void onFail(int code, String msg);
}

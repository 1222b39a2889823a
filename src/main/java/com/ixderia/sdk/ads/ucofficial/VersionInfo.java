/*
 * Holds the plugin's version and update-time strings as public, mutable instance fields.
 */
package com.ixderia.sdk.ads.ucofficial;

public class VersionInfo {
    public String mVersion = "2.1.40";//版本号
    public String mUpdateTime = "2018-2-8";//更新时间
}

package com.ixderia.sdk.ads.tools;

public class VersionInfo {
	/**
	 * 广告SDK 的版本，以日期为标志
	 */
	private String mVersionDate= "2018-1-20";
}

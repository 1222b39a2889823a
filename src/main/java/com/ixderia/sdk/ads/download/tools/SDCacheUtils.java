package com.ixderia.sdk.ads.download.tools;

import android.content.Context;

import java.io.File;

/**
 * 下载文件的缓存目录工具
 */
public class SDCacheUtils {
    private SDCacheUtils() {
    }

    /**
     * 下载目录（不存在则创建）：外部私有目录/download，不可用时用内部目录/download；不带结尾的"/"
     */
    public static String getSDCardPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

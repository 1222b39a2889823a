/*
 * Asks an update server for a plugin's download URL and MD5, then installs the plugin dex from the
 * app's private "dex" directory. checkUpdate runs SGAdsTaskCheakUpdate with the plugin name and
 * version. With a valid result it reuses a stored file whose MD5 matches; otherwise it deletes
 * that file and downloads it again through UpdateDex, which checks the MD5 once more before
 * installing. install works only for names registered through setPluginInstallCallBack. init must
 * be called first, because every path uses the static mContext.
 */
package com.ixderia.sdk.ads.update;

import android.content.Context;

import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.FileUtils;
import com.ixderia.sgsdkproject.sgtool.SGDex;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.SGTaskDownload;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class SGAdsDamDex {

    /**
     * Shared by all static methods; null until init is called.
     */
    private static Context mContext;
    private static final String mUpdateUrl = "http://plugins.example/api.php?s=index/getDownloadUrl";
    /**
     * Callbacks keyed by plugin name; registering the same name again replaces the earlier
     * callback.
     */
    private static Map<String, SGDownloadCallBack> mCallBackMap = new HashMap<String, SGDownloadCallBack>();

    public static void init(Context context) {
        mContext = context;
    }

    public static void setPluginInstallCallBack(String pluginName, SGDownloadCallBack callback) {
        mCallBackMap.put(pluginName, callback);
    }

    public static void checkUpdate(String sdkname, String vername, String md5Key, String aeskey) {

        new SGAdsTaskCheakUpdate(mContext, mUpdateUrl, md5Key, aeskey) {
            @Override
            protected void onPostExecute(String[] strlist) {
                // The task returns null on any failure, and an array of URL and MD5 only when the
                // server accepts the request.
                if (strlist == null || strlist.length < 2) {
                    SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , strlist is null or size < 2");
                    return;
                }

                String downloadURL = strlist[0];
                String md5Value = strlist[1];
                if (downloadURL == null || downloadURL.equals("") || md5Value == null || md5Value.equals("")) {
                    SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , downloadURL is null or md5Value is null");
                    return;
                }

                // The file name is the text after the last slash, for example "a/b/plug.dex" gives
                // "plug.dex". A URL with no slash gives lastIndexOf of -1, plus 1 is 0, so the
                // whole URL becomes the name.
                String fileName = downloadURL.substring(downloadURL.lastIndexOf("/") + 1);
                String storeFilePath = mContext.getDir("dex", Context.MODE_PRIVATE) + "/" + fileName;

                File file = new File(storeFilePath);
                if (file.isFile() && file.exists()) {
                    boolean isMd5Right = checkMD5(mContext, storeFilePath, md5Value);
                    if (isMd5Right) {
                        SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , plugin is exist , install direct");
                        install(mContext, sdkname, storeFilePath);
                    } else {
                        SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , plugin exist but md5 wrong , download");
                        FileUtils.deleteFolder(storeFilePath);
                        UpdateDex(mContext, sdkname, downloadURL, storeFilePath, md5Value);
                    }
                } else {
                    SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , plugin is not exist , download");
                    UpdateDex(mContext, sdkname, downloadURL, storeFilePath, md5Value);
                }
                super.onPostExecute(strlist);
            }
        }.execute(sdkname, vername);
    }

    /**
     * Installs only when a callback is registered for pluginName, then calls onSuccess with code 0
     * and the file name. onFail is never called here, and exceptions are only logged.
     */
    public static void install(Context context, String pluginName, String filepath) {
        try {
            SGDownloadCallBack pluginCallBack = mCallBackMap.get(pluginName);
            if(pluginCallBack == null){
                SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.install failed , plugin" + " is not in map , plugin name is " + pluginName);
            }else{
                SGDex.install(context, filepath);
                if (pluginCallBack != null) {
                    pluginCallBack.onSuccess(0, filepath.substring(filepath.lastIndexOf("/") + 1));
                }
            }
        } catch (Exception e) {
            StackTraceElement[] traces=e.getStackTrace();
            StringBuilder sb=new StringBuilder();
            for(StackTraceElement trace :traces){
                sb.append(trace.toString());
                sb.append("\n");
            }
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.install() exception , errmsg is " + sb.toString());
        }
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks. %032x gives lowercase hex padded to 32
     * digits, so digests with leading zero bytes keep their zeros. The comparison is
     * case-sensitive, so md5str must be lowercase. Returns false when the file is missing or an
     * exception is thrown.
     */
    public static boolean checkMD5(Context context, String storePath, String md5str) {
        try {
            File file = new File(storePath);
            if (file.isFile() && file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                MessageDigest md = MessageDigest.getInstance("MD5");
                int length;
                byte[] buffer = new byte[1024];
                while ((length = fis.read(buffer, 0, buffer.length)) != -1)
                {
                    md.update(buffer, 0, length);
                }
                fis.close();
                String strFileMD5 = String.format("%032x", new BigInteger(1, md.digest()));
                if (strFileMD5.equals(md5str)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            StackTraceElement[] traces=e.getStackTrace();
            StringBuilder sb=new StringBuilder();
            for(StackTraceElement trace :traces){
                sb.append(trace.toString());
                sb.append("\n");
            }
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkMD5() exception , errmsg is " + sb.toString());
        }
        return false;
    }

    /**
     * The download task signals failure with the string "downloaderror". A download whose MD5 does
     * not match is kept on disk, but it is not installed.
     */
    private static void UpdateDex(final Context context, final String pluginName, String updateURL,
                                  final String path, final String md5Str) {
        new SGTaskDownload(updateURL, path) {
            @Override
            protected void onPostExecute(String s) {
                if (s.equals("downloaderror")) {
                    SGLog.w(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.UpdateDex() , download plugin fail , please check reason");
                    return;
                }

                SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.UpdateDex() , download plugin success");
                boolean isMd5Right = checkMD5(context, path, md5Str);
                if (!isMd5Right) {
                    SGLog.w(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.UpdateDex() failed , md5 not right");
                    return;
                }
                install(context, pluginName, path);
                super.onPostExecute(s);
            }
        }.execute();
    }

}

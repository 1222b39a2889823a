/*
 * Background task that asks the update server for a plugin's download URL and MD5. params[0] is
 * the plugin type name and params[1] is the app version. The request map holds the app token and
 * those two values, is signed with the MD5 key under "sig", and is sent as JSON. The reply is
 * decrypted with the AES key. The task returns an array of update URL and plugin MD5 only when the
 * code is 2000, and null in every other case. SGAdsDamDex.checkUpdate overrides onPostExecute to
 * act on the result.
 */
package com.ixderia.sdk.ads.update;

import android.content.Context;
import android.os.AsyncTask;

import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.AES;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.SGStreamTools;
import com.ixderia.sgsdkproject.sgtool.SGTreeMap;

import org.json.JSONObject;

public class SGAdsTaskCheakUpdate extends AsyncTask<String, String, String[]> {

    private String mURL = null;
    private String mAESKey = null;
    private String mMD5Key = null;
    private Context mContext = null;

    public SGAdsTaskCheakUpdate(Context context, String url, String md5key, String aesKey) {
        mContext = context;
        mURL = url;
        mMD5Key = md5key;
        mAESKey = aesKey;
    }

    @Override
    protected String[] doInBackground(String... params) {
        // Only the AES key and URL are checked here; mMD5Key is passed to the signer as is.
        if (mAESKey == null || mURL == null) {
            return null;
        }

        String[] stringArray = null;
        SGTreeMap nav = new SGTreeMap();
        nav.putString("apptoken", DeviceUtil.getAppToken(mContext));
        nav.putString("typename", params[0]);
        nav.putString("appver", params[1]);
        // The signature is computed before "sig" is added, so it covers only the three fields
        // above it.
        String strReq = MD5Utils.getMD5WithKey(nav, mMD5Key);
        nav.putString("sig", strReq);

        JSONObject jreq = new JSONObject(nav);
        try {
            byte[] data = SGStreamTools.SendRequest(mURL, jreq.toString());
            if (data == null) {
                return null;
            }
            String res = AES.decrypt(data, mAESKey.getBytes());
            if (res == null) {
                return null;
            }

            JSONObject jres = new JSONObject(res);
            // optInt gives 0 when "code" is missing, which is not 2000, so the task returns null.
            int code = jres.optInt("code");
            String codemsg = jres.optString("codemsg");

            if (2000 == code) {
                // optString gives "" for a missing field; SGAdsDamDex treats an empty URL or MD5
                // as a failure.
                String updateurl = jres.optString("updateurl");
                String md5value = jres.optString("pluginmd5");
                stringArray = new String[2];
                stringArray[0] = updateurl;
                stringArray[1] = md5value;
                return stringArray;
            } else {
                SGLog.d(AnalyseConstant.SGADSLOGTAG, "check update failed , codemsg is " + codemsg);
            }
        } catch (Exception e) {
            StackTraceElement[] traces = e.getStackTrace();
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement trace : traces) {
                sb.append(trace.toString());
                sb.append("\n");
            }
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsTaskCheakUpdate.doInBackground() exception , errmsg is " + sb.toString());
        }
        // Still null here on every path except code 2000.
        return stringArray;
    }
}

/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool;

import android.os.AsyncTask;

import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads url (through VolleyRequest.rewrite) to path; the result is path, or "downloaderror" on failure. */
public class SGTaskDownload extends AsyncTask<Void, Integer, String> {
    private final String mUrl;
    private final String mPath;

    public SGTaskDownload(String url, String path) {
        mUrl = url;
        mPath = path;
    }

    @Override
    protected String doInBackground(Void... params) {
        File file = new File(mPath);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(VolleyRequest.rewrite(mUrl)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                return "downloaderror";
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) != -1; ) {
                    out.write(b, 0, n);
                }
            }
            return mPath;
        } catch (Exception e) {
            file.delete();
            return "downloaderror";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;

/** Volley requests through one shared RequestQueue; every URL goes through rewrite(). */
public final class VolleyRequest {
    /** System property: when set (e.g. "http://127.0.0.1:8123"), replaces scheme, host and port of request URLs. */
    public static final String SERVER_PROPERTY = "ixderia.server";

    private static RequestQueue sQueue;

    private VolleyRequest() {
    }

    /** url with its scheme://host[:port] replaced by the ixderia.server property, path and query kept; url as is when unset. */
    public static String rewrite(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*",
                Matcher.quoteReplacement(server.replaceAll("/+$", "")));
    }

    private static synchronized RequestQueue queue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(VolleyRequest::rewrite));
        }
        return sQueue;
    }

    /** POST of params as a JSON object body; the JSON response goes to listener. */
    public static void sendPostJsonObjectRequest(Context context, String url, Map<String, String> params,
                                                 final IJsonObjectHttpListener listener) {
        JSONObject body = params == null ? new JSONObject() : new JSONObject(params);
        queue(context).add(new JsonObjectRequest(Request.Method.POST, url, body,
                listener::onResponse, listener::onErrorResponse));
    }

    /** GET of url (every caller passes null params); the response text goes to listener. */
    public static void sendGetStringRequest(Context context, String url, Map<String, String> params,
                                            final IStringHttpListener listener) {
        queue(context).add(new StringRequest(Request.Method.GET, url, listener::onResponse, listener::onErrorResponse));
    }
}

/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/** Result of VolleyRequest.sendPostJsonObjectRequest (called on the main thread). */
public interface IJsonObjectHttpListener {
    void onResponse(JSONObject response);

    void onErrorResponse(VolleyError error);
}

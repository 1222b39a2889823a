/* Small replacement for the outside utility library (com.ixderia.sgsdkproject.sgtool): not the real
 * library; written from how this project calls it. */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.VolleyError;

/** Result of VolleyRequest.sendGetStringRequest (called on the main thread). */
public interface IStringHttpListener {
    void onResponse(String response);

    void onErrorResponse(VolleyError error);
}

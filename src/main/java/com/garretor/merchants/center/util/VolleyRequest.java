/*
 * A Volley string request that replaces Volley's default retry policy with a single 30-second
 * attempt. Both constructors pass their arguments to StringRequest and then call init, so every
 * instance gets this policy.
 */
package com.garretor.merchants.center.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class VolleyRequest extends StringRequest {
    private static final int SOCKET_TIMEOUT = 30 * 1000;

    public VolleyRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        init();
    }

    public VolleyRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        init();
    }

    private void init(){
        // The arguments are timeout 30000 ms, 0 retries and backoff 1.0, so a slow request fails
        // after one try and is not re-sent.
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f));
    }
}

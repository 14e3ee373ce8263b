/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry here serves: only what the app
 * calls, doing real HTTP on HttpURLConnection. The system property nohttp.origin (for example
 * http://127.0.0.1:8080) replaces the scheme, host and port of every request.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {

    private static Context context;

    public static void initialize(Context context) {
        NoHttp.context = context.getApplicationContext();
    }

    public static RequestQueue newRequestQueue() {
        if (context == null) {
            throw new IllegalStateException("NoHttp.initialize was not called.");
        }
        return new RequestQueue();
    }
}

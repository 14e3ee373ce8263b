/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry here serves: only what the app
 * calls, doing real HTTP on HttpURLConnection. The system property nohttp.origin (for example
 * http://127.0.0.1:8080) replaces the scheme, host and port of every request.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}

/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry here serves: only what the app
 * calls, doing real HTTP on HttpURLConnection. The system property nohttp.origin (for example
 * http://127.0.0.1:8080) replaces the scheme, host and port of every request.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class StringRequest {

    final String url;
    final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public StringRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        params.put(key, value);
    }

    /** The parameters as a UTF-8 form: a=1&b=2. */
    String encodedParams() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}

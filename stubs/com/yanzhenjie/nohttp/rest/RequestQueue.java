/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry here serves: only what the app
 * calls, doing real HTTP on HttpURLConnection. The system property nohttp.origin (for example
 * http://127.0.0.1:8080) replaces the scheme, host and port of every request.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs its requests one after another on a worker thread and hands each result to the main
 * thread.
 */
public class RequestQueue {

    private final BlockingQueue<Runnable> requests = new LinkedBlockingQueue<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread worker;

    public void start() {
        // All requests run strictly one at a time on this single daemon thread, while NoHttp's own
        // queue dispatches on a pool of several threads.
        worker = new Thread(() -> {
            try {
                while (true) {
                    requests.take().run();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "NoHttp");
        worker.setDaemon(true);
        worker.start();
    }

    public void stop() {
        worker.interrupt();
    }

    public void add(int what, StringRequest request, SimpleResponseListener<String> listener) {
        requests.add(() -> {
            String body = null;
            boolean succeeded;
            try {
                HttpURLConnection connection = open(request);
                try {
                    int code = connection.getResponseCode();
                    succeeded = code >= 200 && code < 300;
                    body = read(succeeded ? connection.getInputStream() : connection.getErrorStream());
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                succeeded = false;
            }
            Response<String> response = new Response<>(body);
            boolean ok = succeeded;
            // Only onSucceed or onFailed is called here, while NoHttp also calls onStart and
            // onFinish on the listener around each request.
            mainHandler.post(() -> {
                if (ok) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
            });
        });
    }

    private static HttpURLConnection open(StringRequest request) throws IOException {
        String url = request.url;
        String origin = System.getProperty("nohttp.origin");
        if (origin != null && !origin.isEmpty()) {
            url = origin + new URL(url).getFile();
        }
        String params = request.encodedParams();
        if (request.method == RequestMethod.GET && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(request.method.name());
        if (request.method == RequestMethod.POST) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

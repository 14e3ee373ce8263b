/*
 * Both entry points end in download, which runs on the UI thread. It shows a progress dialog the
 * user cannot cancel, then streams the file on a new worker thread. The worker posts progress, and
 * then either the installer or a failure toast, back through the shared main-looper handler. The
 * dialog is dismissed on both paths.
 */
package com.ah12301.app.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK into the app's external Download folder, showing the progress in a dialog,
 * then opens the installer on it.
 */
public class AppUpdate {

    private static AppUpdate instance;

    /**
     * The handler through which the worker thread hands dialog updates and the install step back
     * to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AppUpdate getInstance() {
        if (instance == null) {
            instance = new AppUpdate();
        }
        return instance;
    }

    /**
     * Called on the UI thread after 立即更新; the file is named after the url's last segment.
     */
    public void alertUpdate(Context context, String appName, String url, String info) {
        // The info text becomes the dialog message. A url ending in "/files/app.apk" saves to
        // "app.apk".
        download(context, appName, info, url, Uri.parse(url).getLastPathSegment());
    }

    /**
     * Called from Cordova's bridge thread, so the dialog is shown on the UI thread.
     */
    public void startUpdate(Activity activity, String newVersionNo, String url, String fileName) {
        // The title is the app's label, a space and the new version, for example "<label> 1.1".
        String title = activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " " + newVersionNo;
        // download creates and shows a dialog, so it must run on the UI thread; this path passes
        // no message.
        activity.runOnUiThread(() -> download(activity, title, null, url, fileName));
    }

    private void download(Context context, String title, String message, String url, String fileName) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 100 matches the percent that save computes.
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        // A file with the same name already in the folder is overwritten by the new download.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        new Thread(() -> {
            try {
                save(url, file, dialog);
                mainHandler.post(() -> {
                    dialog.dismiss();
                    install(context, file);
                });
            } catch (IOException e) {
                e.printStackTrace();
                mainHandler.post(() -> {
                    dialog.dismiss();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    private void save(String url, File file, ProgressDialog dialog) throws IOException {
        // Creates the Download folder if it does not exist yet; the result is not checked.
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The input stream opens first, so on a 404 the exception comes before the output file is
        // created.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            // The length is -1 when the server sends none, and then the bar never moves.
            long length = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (length > 0) {
                    // Computed in long so large files do not overflow: 8192 of 16384 bytes gives
                    // 50.
                    int percent = (int) (done * 100 / length);
                    // Posts one progress update for each buffer read.
                    mainHandler.post(() -> dialog.setProgress(percent));
                }
            }
        } finally {
            // Runs after try-with-resources has closed both streams.
            connection.disconnect();
        }
    }

    private void install(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because
        // alertUpdate may pass a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

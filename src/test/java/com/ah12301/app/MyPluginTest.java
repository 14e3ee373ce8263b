/*
 * Tests MyPlugin's actions through AppTest.exec on a launched MainActivity. Covered are voice
 * input and speech, opening screens and reloading pages, map apps, version info and the APK
 * download and install, and opening other apps and system settings. Robolectric shadows stand in
 * for the recognizer, speech engine, package manager, dialogs and toasts, and the local server
 * supplies the downloads.
 */
package com.ah12301.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class MyPluginTest extends AppTest {

    private void install(String packageName) {
        // Registers a bare PackageInfo so that the package manager reports the package as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent started(String activity) {
        // Takes the next started intent and checks which activity it targets.
        Intent intent = nextStarted();
        assertEquals(activity, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void voiceResultsReachThePageAndTextIsSpoken() throws Exception {
        MainActivity main = launchMain();
        exec(main, "startRecord", "start");
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("zh-CN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        // Of the two results only the first reaches the page, with its quote escaped inside the
        // JavaScript string.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("黄山\"天气", "黄山")));
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("javascript:onAiuiResult(\"黄山\\\"天气\");", loadedUrl(main));

        exec(main, "speak", "欢迎来到安徽");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("欢迎来到安徽", shadowOf(tts).getLastSpokenText());

        // An empty argument is refused with an ERROR result and this message.
        PluginResult error = exec(main, "startRecord", "");
        assertEquals(PluginResult.Status.ERROR.ordinal(), error.getStatus());
        assertEquals("Expected one non-empty string argument.", error.getStrMessage());
    }

    @Test
    public void pagesOpenTheirScreensAndReload() throws Exception {
        MainActivity main = launchMain();
        shadowOf(app).clearNextStartedActivities();
        // gourl opens SubActivity2, passing the URL in its "url" extra.
        exec(main, "gourl", "file:///android_asset/www/page2.html");
        assertEquals("file:///android_asset/www/page2.html", started(SubActivity2.class.getName()).getStringExtra("url"));

        exec(main, "toDzdl", "file:///android_asset/www/dzdl.html");
        Intent dzdl = started(dzdlActivity.class.getName());
        assertEquals("file:///android_asset/www/dzdl.html", loadedUrl(launch(dzdlActivity.class, dzdl)));

        // browserExit starts MainActivity again.
        exec(main, "browserExit");
        started(MainActivity.class.getName());

        exec(main, "reloadPage");
        assertEquals("javascript:location.reload();", loadedUrl(MainActivity.self));
        // A SubActivity2 showing the settings page, which reloadSettingPage then reloads.
        SubActivity2 settings = launch(SubActivity2.class, new Intent(app, SubActivity2.class)
                .putExtra("url", "file:///android_asset/www/page5_setting.html"));
        exec(main, "reloadSettingPage");
        assertEquals("javascript:location.reload();", loadedUrl(settings));
    }

    @Test
    public void mapAppsAreListedAndOpenedAtThePlace() throws Exception {
        MainActivity main = launchMain();
        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        // Only the two installed apps appear, each followed by a comma.
        assertEquals("bmap,gmap,", exec(main, "getMapappList").getStrMessage());
        shadowOf(app).clearNextStartedActivities();

        // The marker parameter comes back decoded; the coordinates appear as Java prints the
        // doubles.
        exec(main, "openTencentMap", 31.8, 117.2, "黄山", "黄山风景区");
        Intent tencent = nextStarted();
        assertEquals("com.tencent.map", tencent.getPackage());
        assertEquals("coord:31.8,117.2;title:黄山;addr:黄山风景区", tencent.getData().getQueryParameter("marker"));

        exec(main, "openExtentedMap", "黄山风景区");
        Intent any = nextStarted();
        assertEquals(Intent.ACTION_VIEW, any.getAction());
        assertEquals("geo:0,0?q=黄山风景区", Uri.decode(any.getData().toString()));

        exec(main, "toLocate", "31.8,117.2");
        // The coordinates go into the geo URI unchanged.
        assertEquals("geo:31.8,117.2?q=31.8,117.2", nextStarted().getData().toString());
    }

    @Test
    public void versionInfoAndDownloadAndInstall() throws Exception {
        MainActivity main = launchMain();
        // The version name and code, joined by a comma.
        assertEquals("1.0,1", exec(main, "getVersionInfo").getStrMessage());
        shadowOf(app).clearNextStartedActivities();
        int dialogs = ShadowDialog.getShownDialogs().size();

        // An empty URL starts nothing: the number of dialogs is unchanged.
        exec(main, "downloadAndInstall", "", "update.apk", "1.1");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        responses.put("/files/new.apk", "NEW".getBytes());
        // The saved name comes from the second argument, "update.apk", and not from the URL.
        exec(main, "downloadAndInstall", origin + "/files/new.apk", "update.apk", "1.1");
        Intent[] installer = new Intent[1];
        waitFor(() -> (installer[0] = nextStarted()) != null);
        assertEquals("content://com.ah12301.app.fileprovider/download/update.apk", installer[0].getData().toString());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertEquals("NEW", new String(Files.readAllBytes(apk.toPath())));
        // The progress dialog is closed once the installer has been started.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

        // A failed download closes the dialog and says so.
        exec(main, "downloadAndInstall", origin + "/files/missing.apk", "missing.apk", "1.1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void otherAppsAndSettingsAreOpened() throws Exception {
        MainActivity main = launchMain();
        shadowOf(app).clearNextStartedActivities();
        // With the package absent, the store page for that package opens instead of the given URI.
        exec(main, "tapToZfb", "alipays://platformapi/startapp?appId=20000056");
        assertEquals("market://details?id=com.eg.android.AlipayGphone", nextStarted().getData().toString());
        install("com.eg.android.AlipayGphone");
        // Once the package is installed, the given URI itself is opened.
        exec(main, "tapToZfb", "alipays://platformapi/startapp?appId=20000056");
        assertEquals("alipays://platformapi/startapp?appId=20000056", nextStarted().getData().toString());

        exec(main, "toDownloadWx");
        assertEquals("market://details?id=com.tencent.mm", nextStarted().getData().toString());

        // Opens the overlay permission screen for the app's own package.
        exec(main, "toSetAlertWindow");
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.ah12301.app", settings.getData().toString());

        // Without an app store the page's call, made off the UI thread, fails quietly.
        shadowOf(app).checkActivities(true);
        Thread bridge = new Thread(() -> {
            try {
                // Called straight from another thread with a null CallbackContext, as the page's
                // bridge thread would call it.
                appView(main).getPluginManager().getPlugin("MyPlugin").execute("toDownloadWx", new JSONArray(), null);
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        // join waits for the call, and idle runs anything it posted to the main thread before the
        // final check.
        bridge.join();
        idle();
        assertNull(nextStarted());
    }
}

/*
 * Tests MainActivity's startup against the local server from AppTest: the page URL with channel
 * and first-run flag, the consent dialog and its policy link, and the usage log posted once. Also
 * tested are the update check, which waits for permissions, the update dialog's choices, and the
 * back key. Preferences persist across launches within a test, so the first launch uses the
 * first-run path and later launches do not.
 */
package com.ah12301.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

    private boolean flag(String name) {
        // The flag is stored under a key equal to its file name, and an unset flag reads as true.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(name, true);
    }

    private long count(String request) {
        // Counts the recorded requests that start with the given prefix, such as "GET
        // /api/app/latestVersion".
        return requests.stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void loadsTheMainPageWithChannelAndFirstRun() {
        MainActivity first = launchMain();
        // The first launch both saves the channel and reports isFirst=true; the second reports
        // false.
        assertEquals("file:///android_asset/www/index.html?channel=ah&isFirst=true", loadedUrl(first));
        assertEquals("ah", SystemUtil.getValue(app, "mchannel"));

        assertEquals("file:///android_asset/www/index.html?channel=ah&isFirst=false", loadedUrl(launchMain()));
    }

    @Test
    public void consentDialogOpensThePolicyAndIsShownUntilAgreed() {
        launchMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", findText(dialog.getWindow().getDecorView(), "温馨提示").getText().toString());

        TextView message = findText(dialog.getWindow().getDecorView(), "《游安徽隐私协议》");
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The clickable span covers exactly the quoted policy name.
        assertEquals("《游安徽隐私协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Clicking it starts yszcActivity, which is then launched to check the page it loads.
        links[0].onClick(message);
        Intent policy = nextStarted();
        assertEquals(yszcActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("file:///android_asset/www/yszc.html", loadedUrl(launch(yszcActivity.class, policy)));

        // Agreeing clears the FIRST flag, so the next launch adds no dialog and the count stays at
        // 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(flag("FIRST"));
        launchMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void firstRunPostsTheUsageLogOnce() throws Exception {
        launchMain();
        // The log is sent off the main thread, so the test waits for it.
        waitFor(() -> count("POST /api/app/use/log") == 1);
        // The mac field is digits, "_AndroidQ_", then 36 characters of hex digits and dashes.
        assertTrue(requests.get(0), requests.get(0).matches("POST /api/app/use/log shopType=ah&deviceName="
                + Build.BRAND + " " + Build.MODEL + "&mac=\\d+_AndroidQ_[-0-9a-f]{36}"));
        assertFalse(flag("FirstDownload"));

        launchMain();
        // The pause gives a second log the chance to appear; the total of one request shows that
        // none was sent.
        Thread.sleep(200);
        assertEquals(1, requests.size());
    }

    private static byte[] latestVersion(int versionCode, String url) {
        // The reply has the shape {"data":{"versionCode":…,"url":…,"upContent":…}}.
        return ("{\"data\":{\"versionCode\":" + versionCode + ",\"url\":\"" + url + "\",\"upContent\":\"修复了一些问题\"}}").getBytes();
    }

    private long updateDialogs() {
        // Counts only update dialogs among all the dialogs shown in this test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdataDialog).count();
    }

    private UpdataDialog waitForUpdateDialog(long shown) throws InterruptedException {
        // Waits until the given number of update dialogs have been shown, then takes the newest
        // dialog.
        waitFor(() -> updateDialogs() == shown);
        return (UpdataDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void laterRunChecksForAnUpdateOnceThePermissionsAreGranted() throws Exception {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        // Code 2 is above the app's installed code 1, so the update is offered.
        responses.put("/api/app/latestVersion", latestVersion(2, origin + "/files/app.apk"));
        responses.put("/files/app.apk", "APK".getBytes());
        // This launch takes the first-run path; the next one is a later run.
        launchMain();

        // Denied: the permissions are asked for, and no check is made until they are granted.
        MainActivity later = launchMain();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(later).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 0. With one permission denied there is no check; the second answer grants
        // both and lets the check go ahead.
        later.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        later.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        UpdataDialog dialog = waitForUpdateDialog(1);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.matches("GET /api/app/latestVersion deviceName=.+&mac=\\d+_AndroidQ_.+")));
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.updataversion_msg)).getText().toString());
        shadowOf(app).clearNextStartedActivities();
        // The wait button closes the dialog without downloading, so nothing is started.
        dialog.findViewById(R.id.dialog_wait).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());

        // With the permissions granted beforehand, the launch checks at once without asking.
        shadowOf(app).grantPermissions(permissions);
        launchMain();
        dialog = waitForUpdateDialog(2);
        // The confirm button downloads app.apk from the server and then opens the installer.
        dialog.findViewById(R.id.dialog_sure).performClick();
        Intent[] installer = new Intent[1];
        waitFor(() -> (installer[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The file name comes from the url's last segment, under the provider's "download" root.
        assertEquals("content://com.ah12301.app.fileprovider/download/app.apk", installer[0].getData().toString());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath())));

        // The back key closes the dialog and lifts the dimming.
        MainActivity dimmed = launchMain();
        dialog = waitForUpdateDialog(3);
        // While the dialog is open the activity window is dimmed to alpha 0.5; closing it restores
        // 1.
        assertEquals(0.5f, dimmed.getWindow().getAttributes().alpha, 0);
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1f, dimmed.getWindow().getAttributes().alpha, 0);

        // The same version as the app's shows no dialog.
        responses.put("/api/app/latestVersion", latestVersion(1, origin + "/files/app.apk"));
        ShadowLog.clear();
        launchMain();
        // A log under the tag "version" shows the check has finished, and idle then runs whatever
        // it posted.
        waitFor(() -> !ShadowLog.getLogsForTag("version").isEmpty());
        idle();
        assertEquals(3, updateDialogs());
        // Four checks, one for each later launch, and only the single download from the confirm
        // button.
        assertEquals(4, count("GET /api/app/latestVersion"));
        assertEquals(1, count("GET /files/app.apk"));
    }

    @Test
    public void backKeyMovesTheTaskBack() {
        MainActivity main = launchMain();
        // onKeyDown returns true, and the activity moves its task back without finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}

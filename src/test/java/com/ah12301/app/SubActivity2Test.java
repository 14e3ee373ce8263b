/*
 * One long test drives SubActivity2 through its URL rewriting, layout, titles, link routing,
 * permission forwarding, back button and page-specific behavior; the screen shows the page named
 * by its url extra under a title bar. Robolectric shadows expose the WebView clients and the
 * permission requests, so the test calls those callbacks directly.
 */
package com.ah12301.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SubActivity2Test extends AppTest {

    /**
     * Launches MainActivity first, then SubActivity2 with the page in its url extra, and returns
     * the live instance whose views and WebView the checks read.
     */
    private SubActivity2 open(String url) {
        launchMain();
        return launch(SubActivity2.class, new Intent(app, SubActivity2.class).putExtra("url", url));
    }

    @Test
    public void showsPagesUnderItsTitleBar() {
        SubActivity2 sub = open("file:///android_asset/www/page2.html");
        // A page without a query gets ?subactivity=true appended; the query case further down gets
        // &subactivity=true instead.
        assertEquals("file:///android_asset/www/page2.html?subactivity=true", loadedUrl(sub));
        LinearLayout mainLayout = sub.findViewById(R.id.mainLayout);
        assertSame(mainLayout, appView(sub).getView().getParent());
        // Index 1 places the web view after the first child of mainLayout, so it sits below the
        // title bar.
        assertEquals(1, mainLayout.indexOfChild(appView(sub).getView()));

        WebView web = webView(sub);
        TextView title = sub.findViewById(R.id.titleView);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "黄山风景区一日游线路推荐");
        // This 12-character title shows as its first 10 characters followed by "...".
        assertEquals("黄山风景区一日游线路...", title.getText().toString());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "page2.html");
        // A title that is only the page's file name is ignored, and the previous title stays.
        assertEquals("黄山风景区一日游线路...", title.getText().toString());

        // Other links follow Cordova's rules for the link itself: local pages load, other sites don't.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/www/page3.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        // Cleared so that the intent read below is the one the weixin link starts, not one queued
        // earlier.
        shadowOf(app).clearNextStartedActivities();
        // A non-web scheme is handled outside the WebView: it is started as an activity whose
        // intent data is the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=1"));
        assertEquals("weixin://dl/business/?t=1", nextStarted().getData().toString());

        // A plugin's permission request gets its answer through the screen.
        int[] answered = {-1};
        CordovaPlugin plugin = new CordovaPlugin() {
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                answered[0] = requestCode;
            }
        };
        // The test reads back the code the screen actually used with the system, and the answer
        // must still reach the plugin under its own code 7.
        appView(sub).getPluginManager().getPlugin("MyPlugin").cordova.requestPermission(plugin, 7, Manifest.permission.CAMERA);
        sub.onRequestPermissionsResult(shadowOf(sub).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(7, answered[0]);

        sub.findViewById(R.id.btn_back).performClick();
        assertTrue(sub.isFinishing());

        SubActivity2 query = open("file:///android_asset/www/page2.html?id=7");
        assertEquals("file:///android_asset/www/page2.html?id=7&subactivity=true", loadedUrl(query));

        // The service page asks for the microphone; the settings page is kept for reloads.
        SubActivity2 service = open("file:///android_asset/www/page1_service.html");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(service).getLastRequestedPermission().requestedPermissions[0]);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        assertEquals("麦克风权限说明", ((TextView) window.findViewById(R.id.title_tv)).getText().toString());
        // A granted answer under request code 10 hides the microphone explanation dialog, which
        // stayed open while the request was pending.
        service.onRequestPermissionsResult(10, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(window.isShowing());

        SubActivity2 settings = open("file:///android_asset/www/page5_setting.html");
        // The static settingActivity field keeps this instance reachable after the screen opens.
        assertSame(settings, SubActivity2.settingActivity);

        // Opened without a page, the screen starts and closes empty.
        Robolectric.buildActivity(SubActivity2.class, new Intent(app, SubActivity2.class)).setup().destroy();
    }
}

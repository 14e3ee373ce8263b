/*
 * Drives the launch path end to end: the splash screen is created, the test waits for the intent
 * it starts, and it checks that at least half a second of real time passed and that the target is
 * MainActivity. It then launches MainActivity with that same intent and checks the page URL it
 * loads and the notice dialog it shows.
 */
package com.ah12301.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Also the README's start command: it prints what the launched app shows. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensMainActivity() throws Exception {
        SubActivity splash = Robolectric.buildActivity(SubActivity.class).create().get();
        long start = realMillis();
        assertNotNull(splash.findViewById(R.id.mainLayout));

        // A one-element array lets the lambda store the intent it finds, since a local variable a
        // lambda captures must be effectively final.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertTrue(realMillis() - start >= 500);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());

        MainActivity main = launch(MainActivity.class, started[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("MainActivity loads: " + loadedUrl(main));
        System.out.println("Dialog: " + findText(dialog.getWindow().getDecorView(), "温馨提示").getText());
        assertEquals("file:///android_asset/www/index.html?channel=ah&isFirst=true", loadedUrl(main));
    }
}

/*
 * Reads the device's brand and model, reads the app's own version code and name from its package
 * info, and stores strings in a private preferences file. The version getters fall back to 0 or ""
 * when the package info cannot be read.
 */
package com.ah12301.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemUtil {

    /**
     * The one preferences file that getValue and saveValue share.
     */
    private static final String PREFERENCES = "SystemUtil";

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static long getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The int versionCode is widened to long; it is 0 when no package info was found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the string saved under key, or "" when nothing is saved.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveValue(Context context, String key, String value) {
        // commit writes synchronously and its boolean result is ignored, so a failed write goes
        // unnoticed.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}

/*
 * Opens places in map apps through view intents and checks through the package manager whether an
 * app is installed. One shared instance serves all callers. Every open goes through start, which
 * catches ActivityNotFoundException, so a missing target app only prints a stack trace.
 */
package com.ah12301.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class NavMapHelp {

    private static NavMapHelp instance;

    public static synchronized NavMapHelp getInstance() {
        if (instance == null) {
            instance = new NavMapHelp();
        }
        return instance;
    }

    /**
     * Tells whether the app with this package name is installed.
     */
    public boolean checkMapAppsIsExist(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a marker in Tencent Map through its URI API.
     */
    public void openTencentMap(double lat, double lng, String name, String address, Activity activity) {
        // With lat 31.8, lng 117.2, the marker field is "coord:31.8,117.2;title:…;addr:…". Name
        // and address are encoded so that a ';' or '&' inside them cannot split the fields.
        Uri uri = Uri.parse("qqmap://map/marker?marker=coord:" + lat + "," + lng
                + ";title:" + Uri.encode(name) + ";addr:" + Uri.encode(address)
                + "&referer=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limits the intent to that one package; when it is not installed, startActivity throws
        // and start swallows the exception.
        intent.setPackage("com.tencent.map");
        start(intent, activity);
    }

    /**
     * Lets the user pick any map app to search for the address.
     */
    public void openExtentedMap(String address, Activity activity) {
        // The 0,0 position with a q parameter asks the map app to search the text rather than go
        // to coordinates.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))), activity);
    }

    /**
     * latLng is "lat,lng".
     */
    public void toLocate(String latLng, Activity activity) {
        // latLng goes into the URI as it is: "31.8,117.2" gives "geo:31.8,117.2?q=31.8,117.2".
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng)), activity);
    }

    private void start(Intent intent, Activity activity) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

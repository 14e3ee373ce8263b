/*
 * Checks and requests the app's runtime permissions in four groups: location, storage, camera and
 * microphone. A check is true only when every permission in its group is granted. A request asks
 * for the whole group under the caller's request code, and the answer arrives in that activity's
 * onRequestPermissionsResult. The checks use ContextCompat and the requests use ActivityCompat.
 */
package com.ah12301.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Both fine and coarse location belong to one group, so the check fails if either one is
     * denied.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Read and write are asked for together; the check needs both.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    public static boolean checkLocationPermissions(Context context) {
        return hasAll(context, LOCATION);
    }

    public static void requestLocationPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, LOCATION, requestCode);
    }

    public static boolean checkStoragePermissions(Context context) {
        return hasAll(context, STORAGE);
    }

    public static void requestStoragePermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, STORAGE, requestCode);
    }

    public static boolean checkCameraPermissions(Context context) {
        return hasAll(context, CAMERA);
    }

    public static void requestCameraPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, CAMERA, requestCode);
    }

    public static boolean checkMicrophonePermissions(Context context) {
        return hasAll(context, MICROPHONE);
    }

    public static void requestMicrophonePermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, MICROPHONE, requestCode);
    }

    /**
     * Returns false at the first permission that is not granted; an empty array would give true.
     */
    private static boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Gates MainActivity.checkPermission behind the phone-state and fine-location runtime permissions:
 * the check method runs it at once when both are already held, otherwise asks the system, and the
 * result handler runs it only if the grant results for that request all pass.
 */
package com.ah12301.app;

import android.support.v4.app.ActivityCompat;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_CHECKPERMISSION = 0;

  private static final String[] PERMISSION_CHECKPERMISSION = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION"};

  private MainActivityPermissionsDispatcher() {
  }

  static void checkPermissionWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKPERMISSION)) {
      target.checkPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSION, REQUEST_CHECKPERMISSION);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKPERMISSION:
      // If either permission is denied, the call is skipped and nothing else happens.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkPermission();
      }
      break;
      default:
      break;
    }
  }
}

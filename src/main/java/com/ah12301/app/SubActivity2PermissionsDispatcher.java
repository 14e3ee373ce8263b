/*
 * Runs SubActivity2.checkPermission only with audio-recording permission: the check method calls
 * it directly when already granted, otherwise requests it under code 1, and the result handler
 * makes the call once that request's grant results pass.
 */
package com.ah12301.app;

import android.support.v4.app.ActivityCompat;
import permissions.dispatcher.PermissionUtils;

final class SubActivity2PermissionsDispatcher {
  private static final int REQUEST_CHECKPERMISSION = 1;

  private static final String[] PERMISSION_CHECKPERMISSION = new String[] {"android.permission.RECORD_AUDIO"};

  private SubActivity2PermissionsDispatcher() {
  }

  static void checkPermissionWithPermissionCheck(SubActivity2 target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKPERMISSION)) {
      target.checkPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSION, REQUEST_CHECKPERMISSION);
    }
  }

  static void onRequestPermissionsResult(SubActivity2 target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      // Any other request code falls through to the default and is ignored.
      case REQUEST_CHECKPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkPermission();
      }
      break;
      default:
      break;
    }
  }
}

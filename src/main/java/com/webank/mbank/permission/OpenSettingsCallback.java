/*
 * Rationale callback whose proceed sends the user to the app's system settings page, using the
 * stored request code. Its cancel reports the permissions and the grant results captured at
 * construction as rejected.
 */
package com.webank.mbank.permission;

public final class OpenSettingsCallback implements PermissionUtils.RationaleCallback {

  final PermissionUtils permissionUtils;
  final Object host;
  final String[] permissions;
  final int[] grantResults;
  final int requestCode;

  @Override
  public final void cancel() {
    permissionUtils.handleRequestResult(host, permissions, grantResults);
  }

  public OpenSettingsCallback(
      PermissionUtils permissionUtils,
        Object host,
          String[] permissions,
          int[] grantResults,
          int requestCode) {
    this.permissionUtils = permissionUtils;
    this.host = host;
    this.permissions = permissions;
    this.grantResults = grantResults;
    this.requestCode = requestCode;
  }

  @Override
  public final void proceed() {
    // The settings screen is started for a result, so the host receives requestCode back in its
    // activity-result handling.
    PermissionUtils.openAppSettings(host, requestCode);
  }
}

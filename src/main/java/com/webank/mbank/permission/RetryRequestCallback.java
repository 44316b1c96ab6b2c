/*
 * Rationale callback for retrying a runtime request. proceed asks the system again for the stored
 * permissions, and cancel reports them as rejected together with the grant results captured when
 * the callback was built.
 */
package com.webank.mbank.permission;

import android.util.Log;

public final class RetryRequestCallback implements PermissionUtils.RationaleCallback {

  final PermissionUtils permissionUtils;
  final Object host;
  final String[] permissions;
  final int[] grantResults;

  @Override
  public final void cancel() {
    Log.i("PermissionUtils", "cancel: 用户不同意去授1权");
    permissionUtils.handleRequestResult(host, permissions, grantResults);
  }

  @Override
  public final void proceed() {
    Log.i("PermissionUtils", "proceed:用户同意去授权");
    // requestPermissions2 needs API 23. The request code is read from permissionUtils at call
    // time, so a later change to that field changes the code used here.
    PermissionUtils.requestPermissions2(host, permissionUtils.requestCode, permissions);
  }

  public RetryRequestCallback(
      PermissionUtils permissionUtils, Object host,String[] permissions, int[] grantResults) {
    this.permissionUtils = permissionUtils;
    this.host = host;
    this.permissions = permissions;
    this.grantResults = grantResults;
  }
}

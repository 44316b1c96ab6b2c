/*
 * Dialog cancel listener: when the user dismisses the dialog, it reports the stored permissions as
 * rejected. It does this through handleRequestResult, using the grant results currently held by
 * the owning PermissionUtils.
 */
package com.webank.mbank.permission;

import android.content.DialogInterface;
import android.util.Log;

public final class CancelListener implements DialogInterface.OnCancelListener {

  final PermissionUtils permissionUtils;
  final Object host;
  final String[] permissions;

  @Override
  public final void onCancel(DialogInterface dialog) {
    Log.i("PermissionUtils", "cancel: 用户不同意去授权");
    // The grant results are read from permissionUtils when the dialog is cancelled, not when the
    // listener is built, so they must be set on it before then.
    permissionUtils.handleRequestResult(host,permissions, permissionUtils.grantResults);
  }

  public CancelListener(PermissionUtils permissionUtils,Object host,String[] permissions) {
    this.permissionUtils = permissionUtils;
    this.host = host;
    this.permissions = permissions;

  }
}

/*
 * Dialog button listener: any button click is treated as the user refusing to grant. It reports
 * rejection through handleRequestResult, using the grant results that permissionUtils holds at
 * click time.
 */
package com.webank.mbank.permission;

import android.content.DialogInterface;
import android.util.Log;

public final class ResultClickListener implements DialogInterface.OnClickListener {

  final PermissionUtils permissionUtils;
  final Object host;
  final String[] permissions;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Log.i("PermissionUtils", "cancel: 用户不同意去授权");
    permissionUtils.handleRequestResult(host,permissions, permissionUtils.grantResults);
  }

  public ResultClickListener(PermissionUtils permissionUtils,Object host, String[] permissions) {
    this.permissionUtils = permissionUtils;
    this.host = host;
    this.permissions = permissions;
  }
}

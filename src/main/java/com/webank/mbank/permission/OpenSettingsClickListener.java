/*
 * Dialog button listener that opens this app's system details settings page for the host. The
 * click is routed through openAppSettings with the stored request code.
 */
package com.webank.mbank.permission;

import android.content.DialogInterface;

public final class OpenSettingsClickListener implements DialogInterface.OnClickListener {

  final PermissionUtils permissionUtils;
  final Object host;
  final int requestCode;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    PermissionUtils.openAppSettings(host, requestCode);
  }

  public OpenSettingsClickListener(PermissionUtils permissionUtils,Object host,int requestCode) {
    this.permissionUtils = permissionUtils;
    this.host = host;
    this.requestCode = requestCode;
  }
}

/*
 * Opens the system installer for an APK file, picking the URI form by API level.
 */
package app.download.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class ApkInstaller {

  public static void installApk(Context context, File apkFile) {
    Intent intent = new Intent();
    // Needed because the given context may not be an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction("android.intent.action.VIEW");

    Uri uri;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 适配Android 7.0
      // The authority must match a `FileProvider` declared in the app manifest whose paths include
      // the file, or this call throws.
      uri = FileProvider.getUriForFile(context,
          context.getPackageName() + ".versionProvider", apkFile);
      // The installer reads the content URI only through this temporary grant.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      uri = Uri.fromFile(apkFile);
    }

    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    context.startActivity(intent);
  }
}

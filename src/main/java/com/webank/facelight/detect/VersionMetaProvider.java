/*
 * Supplies the Bugly crash-strategy attachment with a map of every application meta-data entry
 * whose key starts with "wb_version_". The manifest is read again on each getExtraMap call.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class VersionMetaProvider extends com.tencent.bugly.webank.CrashStrategy.Attachment {
  final Context context;
  
  public VersionMetaProvider(Context context) {
    this.context = context;
  }
  
  @Override
  public final synchronized Map<String, String> getExtraMap() {
    HashMap<String, String> hashMap = new HashMap<String, String>();
    try {
      // 128 is PackageManager.GET_META_DATA; without that flag metaData would be null.
      Bundle bundle = (this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128)).metaData;
      if (bundle != null) {
        for (String key : bundle.keySet()) {
          // A non-string value under a matching key makes getString return null, and that null is
          // stored as the value.
          if (key != null && key.startsWith("wb_version_"))
            hashMap.put(key, bundle.getString(key));
        }
      }
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      // If the package is not found, the stack trace is printed and an empty map is returned.
      nameNotFoundException.printStackTrace();
    } 
    return hashMap;
  }
}

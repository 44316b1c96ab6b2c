/*
 * Works out a fixed download folder on external storage, or under the data directory when external
 * storage is not mounted.
 */
package app.download.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

  /**
   * external storage is mounted.
   */
  public static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * get storage path.
   *
   * @return path
   */
  public static String getStoragePath() {
    String path;
    if (isExternalStorageMounted()) {
      // The result ends with a slash, so callers can append a file name directly.
      path = Environment.getExternalStorageDirectory() + "/AllenVersionPath/";
    } else {
      path = Environment.getDataDirectory().getPath() + "/AllenVersionPath/";
    }
    File file = new File(path);
    // The folder is created on each call if it is missing; the `mkdirs` result is not checked.
    if (!file.exists()) {
      file.mkdirs();
    }
    return path;
  }
}

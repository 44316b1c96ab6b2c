// Stand-in for the platform's hidden Environment.UserEnvironment as the APM storage report uses it: this user's
// external data, media and obb directories of a package.
package com.alipay.android.phone.mobilesdk.apm.storage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class UserEnvironment {
    private final File externalRoot = Environment.getExternalStorageDirectory();

    /**
     * These return the primary external storage only; the platform's UserEnvironment gives one
     * directory per external volume.
     */
    public File[] getExternalDataDirs(String packageName) {
        return new File[]{new File(externalRoot, "Android/data/" + packageName)};
    }

    public File[] getExternalMediaDirs(String packageName) {
        return new File[]{new File(externalRoot, "Android/media/" + packageName)};
    }

    public File[] getExternalObbDirs(String packageName) {
        return new File[]{new File(externalRoot, "Android/obb/" + packageName)};
    }

    /** The file with its links resolved, or as given when that fails. */
    public static File resolveFile(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file;
        }
    }
}

// Stand-in for Quinox's FileUtil (not served): copying and deleting files and folders.
package com.alipay.mobile.quinox.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

public class FileUtil {
    public static void copyFile(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Deletes the file or the folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteSingleFileImmediately(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Deletes what the folder holds, except names in keep or starting with a kept prefix. */
    public static void deleteFiles(File dir, Set<String> keep, Set<String> keepPrefixes) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            boolean kept = keep != null && keep.contains(name);
            if (keepPrefixes != null) {
                for (String prefix : keepPrefixes) {
                    kept |= name.startsWith(prefix);
                }
            }
            if (!kept) {
                deleteFile(child);
            }
        }
    }

    public static void cleanDir(File dir) {
        deleteFiles(dir, null, null);
    }
}

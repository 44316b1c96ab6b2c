// Stand-in for the bundle resource library's file helpers (temp file beside a target, delete, move, copy, clean).
package com.evletix.res.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /** A file in the same folder, for writing before it replaces target. */
    public static File getTempFileFor(File target) {
        return new File(target.getParentFile(), target.getName() + ".tmp");
    }

    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            cleanDirectory(file);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Unable to delete " + file);
        }
    }

    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            forceDelete(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void cleanDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("Not a directory: " + dir);
        }
        for (File child : children) {
            forceDelete(child);
        }
    }

    public static void moveFile(File src, File dest) throws IOException {
        if (dest.exists()) {
            throw new IOException("Destination exists: " + dest);
        }
        if (!src.renameTo(dest)) {
            copyFile(src, dest);
            forceDelete(src);
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}

package com.pritatia.iafc.commonx.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写：assets 中的文件，以及外部存储 qrcode 目录下载的线路、车站文件
 */
public final class FileHelper {

    private static File qrcodeFile(String name) {
        return new File(Environment.getExternalStorageDirectory().toString() + "/qrcode", name);
    }

    public static boolean qrcodeExists(String name) {
        return qrcodeFile(name).exists();
    }

    public static boolean checkFile(String name) {
        return qrcodeExists(name);
    }

    public static String readQrcodeText(String name) {
        try {
            return readText(new FileInputStream(qrcodeFile(name)));
        } catch (IOException e) {
            LogUtil2.error("FileHelper", "读取文件失败: " + name, e);
            return "";
        }
    }

    /** qrcode 目录下文件内容的 md5（小写十六进制）；文件不存在时为 "" */
    public static String getFileMd5(String name) {
        File file = qrcodeFile(name);
        if (!file.exists()) {
            return "";
        }
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    md.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            LogUtil2.error("FileHelper", "计算文件md5失败: " + name, e);
            return "";
        }
    }

    public static String readAssetText(Context context, String name) {
        try {
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            LogUtil2.error("FileHelper", "读取asset失败: " + name, e);
            return "";
        }
    }

    /**
     * 把 asset 复制到应用 files 目录下的 name，覆盖旧文件。没有该 asset 时不复制。
     */
    public static void copyAssetToFiles(String asset, String name, Context context) throws IOException {
        InputStream in;
        try {
            in = context.getAssets().open(asset);
        } catch (FileNotFoundException e) {
            LogUtil2.info("FileHelper", "asset不存在: " + asset);
            return;
        }
        // Written whole beside the target, then moved into place: requests on other threads read the
        // same file and must never see it half written.
        File part = File.createTempFile(name, ".part", context.getFilesDir());
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!part.renameTo(new File(context.getFilesDir(), name))) {
            part.delete();
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

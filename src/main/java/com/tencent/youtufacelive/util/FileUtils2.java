/*
 * Copies a file path or an app asset to a destination path. Each copy returns true only when it
 * finished without an exception; any exception is printed and gives false. Both entry points share
 * copyStream. The destination is created if missing and truncated if present, so a repeated copy
 * overwrites the previous one.
 */
package com.tencent.youtufacelive.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils2 {
    public static boolean copyFile(String src, String dest) {
        boolean value = false;
        try {
            InputStream inputStream = new FileInputStream(src);
            // createNewFile only makes the file when it is absent; FileOutputStream then truncates
            // an existing file before writing.
            new File(dest).createNewFile();
            OutputStream outputStream = new FileOutputStream(dest);
            copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            value = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return value;
    }

    public static boolean copyAsset(AssetManager assetManager, String fileName, String dest) {
        boolean value = false;
        try {
            // Asset names are relative to the APK's assets root, for example
            // "detector/wb_net_1.rpnmodel".
            InputStream inputStream = assetManager.open(fileName);
            new File(dest).createNewFile();
            OutputStream outputStream = new FileOutputStream(dest);
            copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            value = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, writing only bytesRead bytes so the last
     * partial chunk is not padded. Example: a 2500-byte source is written as 1024, 1024 and 452
     * bytes. Neither stream is closed here; the callers close them.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {

        byte[] buffer = new byte[1024];
        while (true) {

            int bytesRead = inputStream.read(buffer);
            if (bytesRead != -1) {
                outputStream.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }
}

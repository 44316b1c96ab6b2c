/*
 * Computes MD5 digests of strings, streams and files and returns them as 32-character lowercase
 * hex via HexUtils.toHex. The file variant opens a stream and feeds it to md5Stream, which reads
 * it in chunks of bufferSize bytes. Null input and caught errors give null.
 */
package com.torderix.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public final class Md5Utils {

    //大文件缓冲区
    public static int bufferSize = 1024 * 1024;

    /**
     * msg -> MD5 32位
     */
    public static String md5(String str) {
        String result = null;
        if (str != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // Uses the platform default charset, so non-ASCII text can hash differently from
                // md5Utf8; for ASCII the two agree.
                md5.update(str.getBytes());
                result = HexUtils.toHex(md5.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Utf-8 MD5
     */
    public static String md5Utf8(String str) {
        String result = null;
        if (str != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(str.getBytes("UTF-8"));
                result = HexUtils.toHex(md5.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 流转MD5
     */
    private static String md5Stream(InputStream inputStream) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int byteSize;
            byte[] buffer = new byte[bufferSize];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // bufferSize bytes (1 MiB by default) goes to the digest, so a large file is not read
            // into memory at once.
            while ((byteSize = inputStream.read(buffer, 0, bufferSize)) > 0) {
                md5.update(buffer, 0, byteSize);
            }
            // The stream passed in is closed here on success, so callers must not reuse it.
            inputStream.close();
            return HexUtils.toHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 文件转MD5
     */
    public static String md5File(File file) {
        // A null or missing file gives null rather than an exception.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            return md5Stream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}

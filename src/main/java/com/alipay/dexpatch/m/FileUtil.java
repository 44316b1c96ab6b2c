/*
 * Reads a whole file into a String, and writes a String to a file, either overwriting or
 * appending. The private byte-level helpers wrap every failure in IOException, and @SneakyThrows
 * lets that checked exception escape the public methods without a throws clause.
 */
package com.alipay.dexpatch.m;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

public class FileUtil {

    @SneakyThrows
    public static String readFileStringFully(File targetFile) {
        // Stays null when the file is missing, is a directory or is not a regular file; a
        // zero-length file gives an empty string.
        String result = null;
        byte[] bytes = readFileBytes(targetFile);
        if (bytes != null) {
            try {
                // Decodes with the platform default charset, while writeFile encodes with UTF-8.
                result = new String(bytes);
            } catch (Throwable e) {
                throw new IOException(e);
            }
        }

        return result;
    }

    private static byte[] readFileBytes(File targetFile) throws IOException {
        byte[] data = null;
        FileInputStream fis = null;

        try {
            if (targetFile == null || targetFile.isDirectory() || !targetFile.isFile() || !targetFile.exists()) {
                // nothing
            } else if (targetFile.length() == 0) {
                // Zero-length files return an empty array without opening a stream.
                data = new byte[0];
            } else {
                fis = new FileInputStream(targetFile);
                int offset = 0;
                int avia = fis.available();
                // The buffer starts at the size available() reports and grows when more remains
                // than fits. Example: available is 4, so the buffer holds 4 and the read fills it;
                // available is then 2 with 0 free, so the data moves to a new 6-byte buffer. The
                // loop ends when read returns 0 or -1.
                data = new byte[avia];

                int readed;
                while((readed = fis.read(data, offset, data.length - offset)) > 0) {
                    offset += readed;
                    avia = fis.available();
                    if (avia > data.length - offset) {
                        // buffer不够,拓展buffer
                        byte[] data_tmp = new byte[offset + avia];
                        System.arraycopy(data, 0, data_tmp, 0, offset);
                        data = data_tmp;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including an unchecked one, reaches the caller as an IOException.
            throw new IOException(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable e) {
                }
            }
        }

        return data;
    }

    @SneakyThrows
    public static void writeFile(File targetFile, String content, boolean append) {
        byte[] data = null;
        try {
            data = content.getBytes("UTF-8");
        } catch (Throwable e) {
            throw new IOException(e);
        }

        writeFileBytes(targetFile, data, append);
    }

    private static void writeFileBytes(File targetFile, byte[] data, boolean append) throws IOException {
        OutputStream fos = null;
        try {
            // Missing parent directories are created; the result of mkdirs is not checked, so a
            // failure shows up when the stream opens.
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }

            // With append false, the file is truncated before the data is written.
            fos = new FileOutputStream(targetFile, append);
            fos.write(data);

            fos.flush();
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable e) {
                }
            }
        }
    }

}

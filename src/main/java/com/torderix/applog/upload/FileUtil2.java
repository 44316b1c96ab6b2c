/*
 * Reads a whole file into memory by copying it through a 1 KB buffer into a growable byte stream.
 * It returns the bytes, or null when the file can't be opened or read.
 */
package com.torderix.applog.upload;

import com.torderix.sdk.signing.SignedHeaders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtil2 extends SignedHeaders {
    public static byte[] readBytes(File file) {
        try (FileInputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop. The try-with-resources block
            // closes both streams on every path.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                bos.write(buffer, 0, bytesRead);
            }

            byte[] fileBytes = bos.toByteArray();
            return fileBytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

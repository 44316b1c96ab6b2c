/*
 * Storage helpers that find external storage when it is mounted, write a string to a file beneath
 * it, and read any file fully into bytes. Errors are printed and reported only through the return
 * value, false or null. Nothing is thrown.
 */
package com.zenvono.library.stations;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil2 {
   /**
    * Returns null when external storage is not mounted, so callers must check before building
    * paths from it.
    */
   public static String getSdCardPath() {
      return isSdCardMounted() ? 	Environment.getExternalStorageDirectory().getAbsolutePath() : null;
   }

   private static boolean isSdCardMounted() {
   	return Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED);
   }
   public static boolean writeFile(String data, String basePath, String fileName) {
      BufferedOutputStream bos = null;
      boolean isSuccess = false;
      // Null or empty data, or unmounted storage, skips all work and returns false.
      if (data != null && data.length() != 0 && isSdCardMounted() == true) {
         try {
            File baseDir = new File(getSdCardPath() + File.separator + basePath);
            if (!baseDir.exists()) {
               baseDir.mkdirs();
            }
            File file = new File(getSdCardPath() + File.separator + basePath + File.separator + fileName);
            if (!file.exists()) {
               file.createNewFile();
            }
            // A FileOutputStream without append truncates, so an existing file is fully replaced;
            // the text is encoded with the platform default charset.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(data.getBytes());
            bos.flush();
            // Set only after write and flush both succeed; any exception leaves it false.
            isSuccess = true;
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // Close runs on every path that opened the stream, including failures.
            if (bos != null) {
               try {
                  bos.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }
      return isSuccess;
   }

   /**
    * Returns null when the file is missing or reading fails; an existing empty file yields an
    * empty array.
    */
   public static byte[] readFile(String filePath) {
   	File file = new File(filePath);
   	byte[] datas = null;
   	if (file.exists()) {
   		ByteArrayOutputStream baos = null;
   		BufferedInputStream bis = null;
   		try {
   			baos = new ByteArrayOutputStream();
   			bis = new BufferedInputStream(new FileInputStream(new File(
   					filePath)));
   			// Copies in 8 KB chunks until read returns -1 at end of stream.
   			byte[] buffer = new byte[8192];
   			int c = 0;
   			while ((c = bis.read(buffer)) != -1) {
   				baos.write(buffer, 0, c);// 将字节流写入缓冲字节流
   				baos.flush();
   			}
   			datas = baos.toByteArray();// 缓冲字节流写入到数组中去
   		} catch (Exception e) {
   			e.printStackTrace();
   		} finally {
   			try {
   				if (baos != null) {
   					baos.close();
   				}
   				if (bis != null) {
   					bis.close();
   				}
   			} catch (IOException e1) {
   				e1.printStackTrace();
   			}
   		}
   	}
   	return datas;
   }
}

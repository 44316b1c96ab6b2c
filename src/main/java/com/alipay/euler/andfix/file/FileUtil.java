/*
 * File helpers that copy one file to another through NIO channels, delete a file or directory
 * tree, compute a file's MD5 as lowercase hex, and close resources without throwing. getFileMd5
 * opens the stream and closes it through closeQuietly, while computeMd5 only reads from it. Both
 * return null instead of throwing on any failure. copyFile2 is the only method that reports
 * failure by exception, and it deletes the destination first so a partial copy is not left behind.
 */
package com.alipay.euler.andfix.file;

import android.os.Build;

import com.alipay.euler.andfix.log.AndFixLogger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.zip.ZipFile;

public class FileUtil {
    /**
     * 
     * @param src
     * @param dest
     * @throws IOException
     */
    public static void copyFile2(File src, File dest) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
			// The FileOutputStream below opens dest without append, so an existing file is
			// truncated and overwritten.
			if (!dest.exists()) { // 文件不存在时
				dest.createNewFile(); // 创建新文件
			}
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dest).getChannel();
			// Copies the whole source in one transferTo call, from position 0 up to the source's
			// size at this moment.
			inChannel.transferTo(0, inChannel.size(), outChannel);
			AndFixLogger.info("FileUtil", "copyFile(src=" + src + ", dest=" + dest + ")");
		} catch (IOException e) {
			dest.delete(); // 删除空文件
			AndFixLogger.error("FileUtil", e);
			throw e;
		} catch (Throwable e) {
			dest.delete(); // 删除空文件
			AndFixLogger.error("FileUtil", e);
			throw new IOException("Failed to copy file[src="+src.getAbsolutePath() + ", dest=" + dest.getAbsolutePath() + "]", e);
		} finally {
			// Channels are closed on every path. Each is null-checked because opening may have
			// failed before it was assigned.
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
    }

    /**
     * 
     * @param file
     * @return success or not
     */
    public static boolean deleteFile(File file) {
        // A missing file counts as already deleted, so repeated calls return true.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Children are removed first because File.delete fails on a non-empty directory. Their
            // results are ignored, so a failure only shows through the final delete of this
            // directory.
            for (File f : files) {
                deleteFile(f);
            }
        }
        return file.delete();
    }

    /**
     * 当前文件的md5
     * @param file
     * @return
     */
    public static String getFileMd5(File file) {
        String md5 = null;
        // Returns null for a null or missing file, and for any read or digest error.
        if (file != null && file.exists()) {
        	FileInputStream in = null;
            try {
            	in = new FileInputStream(file);
            	md5 = computeMd5(in);
            } catch (Throwable e) {
            } finally {
            	closeQuietly(in);
            }
        }
        return md5;
    }

    /**
     * 当前文件的md5
     * @param in
     * @return
     */
    private static String computeMd5(InputStream in) {
        String md5 = null;
        // Reads in 100 KB chunks. The BufferedInputStream wraps the caller's stream, but closing
        // it is left to the caller.
        byte[] buffer = new byte[1024 * 100];
        try {
            BufferedInputStream bis = new BufferedInputStream(in);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int len = -1;
            while ((len=bis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // 完成从文件读取数据后md5的生成
            // 生成的md5是一定的位数
            // 每位的来源可能不一样
            byte[] digestArray = digest.digest();
            StringBuilder md5buffer = new StringBuilder(32);
            for (int i = 0; i < digestArray.length; i++) {
                // 转换初期进制
                md5buffer.append(Integer.toString(256 + (digestArray[i] & 0xff), 16)
                    .substring(1));
            }
            md5 = md5buffer.toString();
            return md5;
        } catch (Throwable e) {
        }
        return md5;
    }

    public static void closeQuietly(Object o) {
        if (o == null) return;
        if (o instanceof Closeable) {
            try {
                ((Closeable) o).close();
            } catch (Throwable e) {
                // Ignored.
            }
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            && (o instanceof AutoCloseable)) {
            // AutoCloseable is only checked from KitKat on. On earlier versions the object falls
            // through to the ZipFile check.
            try {
                ((AutoCloseable) o).close();
            } catch (Throwable e) {
                // Ignored;
            }
        } else if (o instanceof ZipFile) {
            // Covers ZipFile when the earlier checks did not match.
            try {
                ((ZipFile) o).close();
            } catch (Throwable e) {
                // Ignored;
            }
        } else {
            // An object that none of the branches can close is treated as a caller error and
            // throws instead of being ignored.
            throw new IllegalArgumentException("obj: " + o + " cannot be closed.");
        }
    }
}

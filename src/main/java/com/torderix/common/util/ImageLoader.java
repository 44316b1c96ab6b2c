/*
 * Loads images by URL through three levels: the in-memory LRU cache, then files in the app cache
 * directory named by the MD5 of the URL, then a download on a five-thread pool. getBitmap returns
 * at once, with null when a download had to start. ImageDownloadTask later posts the Bitmap to the
 * handler given to the constructor and fills both caches. mainHandler and memoryCache are
 * package-visible so that the task can reach them.
 */
package com.torderix.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    Handler mainHandler;
    LruCache<String, Bitmap> memoryCache;
    private File cacheDir;
    private ExecutorService executor;

    /**
     * A null result means the image is not cached yet, and callers get it later from the handler
     * message whose "tag" is this URL; each call that misses both caches starts its own download.
     */
    public final Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            System.out.println("我走了内存");
        } else {
            bitmap = loadFromDisk(url);
            if (bitmap != null) {
                System.out.println("我走了本地缓存");
            } else {
                executor.execute(new ImageDownloadTask(this, url));
                bitmap = null;
            }
        }

        return bitmap;
    }

    public ImageLoader(Context context, Handler handler) {
        // The memory cache gets a tenth of the maximum heap in bytes, which matches the byte-based
        // sizeOf in BitmapLruCache.
        int maxCount = (int) (Runtime.getRuntime().maxMemory() / 10L);
        this.mainHandler = handler;
        this.memoryCache = new BitmapLruCache(this, maxCount);
        this.cacheDir = context.getCacheDir();
        this.executor = Executors.newFixedThreadPool(5);
    }

    /**
     * A missing or unreadable file ends in the catch and returns null; a decoded bitmap is also
     * put into the memory cache, so the next call hits memory.
     */
    private Bitmap loadFromDisk(String url) {
        Bitmap bitmap;
        try {
            String fileName = md5Hex(url);
            FileInputStream inputStream = new FileInputStream(this.cacheDir + "/" + fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            this.memoryCache.put(url, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Each byte becomes two lowercase hex digits, with a zero added for values below 16, so 0x0a
     * gives "0a" and the name always has 32 characters.
     */
    private static String md5Hex(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] hash = digest.digest(text.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder(hash.length << 1);

        for (byte b : hash) {
            if ((b & 255) < 16) {
                builder.append("0");
            }

            builder.append(Integer.toHexString(b & 255));
        }

        return builder.toString();
    }

    protected final void saveToDisk(Bitmap bitmap, String url) {
        try {
            String fileName = md5Hex(url);
            FileOutputStream outputStream = new FileOutputStream(this.cacheDir + "/" + fileName);
            // PNG is lossless, so the quality value 80 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

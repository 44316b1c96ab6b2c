/*
 * Downloads one image on an ImageLoader worker thread, hands the decoded Bitmap to the loader's
 * main-thread handler, then stores it in the disk and memory caches.
 */
package com.torderix.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片线程
 */
final class ImageDownloadTask implements Runnable {
    final ImageLoader loader;
    final String url;

    @Override
    public final void run() {
        try {
            URL myUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Only status 200 is used; other responses and any exception leave nothing cached and
            // send no message.
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                // The handler receives what 111, the Bitmap in obj and the URL under "tag", so it
                // can match the image to its request. The message is sent before caching, so the
                // caches may not yet hold the image when it is handled.
                Message msg = new Message();
                msg.what = 111;
                msg.obj = bitmap;
                Bundle bundle = new Bundle();
                bundle.putString("tag", url);
                msg.setData(bundle);
                loader.mainHandler.sendMessage(msg);

                loader.saveToDisk(bitmap, url);
                loader.memoryCache.put(url, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ImageDownloadTask(ImageLoader imageLoader, String url) {
        this.loader = imageLoader;
        this.url = url;
    }
}

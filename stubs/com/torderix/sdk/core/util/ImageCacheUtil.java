// Stand-in for the ride SDK's web resource cache: static files of the H5 pages are kept on disk and served from there.
package com.torderix.sdk.core.util;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.torderix.common.util.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageCacheUtil {

    private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor();

    private ImageCacheUtil() {
    }

    /** md5 of the URL without its query, plus the extension; null for a URL without a file part. */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return Md5Utils.md5(path) + path.substring(dot);
    }

    public static WebResourceResponse loadFile(File file, String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Fetches url into file in the background; a failed fetch leaves no file. */
    public static void saveFile(final File file, final String url) {
        DOWNLOADS.execute(() -> {
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != 200) {
                    return;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(file);
            } catch (Exception e) {
                part.delete();
            }
        });
    }
}

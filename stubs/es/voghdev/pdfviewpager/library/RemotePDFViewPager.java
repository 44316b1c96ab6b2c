// Stand-in for PdfViewPager's RemotePDFViewPager (es.voghdev.pdfviewpager is not served on Maven Central).
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/** Downloads the PDF into the cache directory, named after the address, and tells the listener on the main thread. */
public class RemotePDFViewPager extends ViewPager {
    protected final DownloadFile.Listener listener;

    public RemotePDFViewPager(Context context, final String pdfUrl, DownloadFile.Listener listener) {
        super(context);
        this.listener = listener;
        final String destination = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(pdfUrl)).getAbsolutePath();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(pdfUrl, destination, handler);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RemotePDFViewPager.this.listener.onSuccess(pdfUrl, destination);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RemotePDFViewPager.this.listener.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String pdfUrl, String destination, Handler handler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(pdfUrl).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + pdfUrl);
            }
            final int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int done = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    final int progress = done;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressUpdate(progress, total);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}

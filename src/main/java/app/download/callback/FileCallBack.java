/*
 * Streams an OkHttp response body into the file `address/fileName` and reports progress, success
 * and failure to three abstract hooks that a subclass implements. Every hook is posted to a
 * main-looper handler, so the hooks run on the UI thread in the order they were posted, even
 * though OkHttp calls this callback on its own thread.
 */
package app.download.callback;

import android.os.Handler;
import android.os.Looper;

import com.pritatia.iafc.commonx.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class FileCallBack implements Callback {

    /**
     * `address` is the target directory, created on demand in `onResponse`; `fileName` is the file
     * name inside it.
     */
    public String address, fileName;

    /**
     * Bound to the main looper in the constructor; every hook call goes through it, so hooks never
     * run on the network thread.
     */
    public Handler handler;

    public FileCallBack(String address, String fileName) {
        this.address = address;
        this.fileName = fileName;
        handler = new Handler(Looper.getMainLooper());
    }

    public abstract void onSuccess(File file, Call call, Response response);

    public abstract void onFailed();

    public abstract void onProgress(int progress);

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.info("FileCallBack", "onFailure:file download failed");
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailed();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtil.info("FileCallBack", "onResponse");
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        // The directory is created before anything else is read, so a bad status still leaves the
        // directory behind.
        File file = new File(address);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            is = response.body().byteStream();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP status " + response.code());
            }
            final long total = response.body().contentLength();
            long sum = 0;
            final File target = new File(address, fileName);
            // Any old file is removed so that old bytes are never kept; the `FileOutputStream`
            // below creates the file again either way.
            if (target.exists()) {
                target.delete();
            } else {
                target.createNewFile();
            }
            fos = new FileOutputStream(target);
            while ((len = (is.read(buf))) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // The percentage is computed in float and truncated. For example, a total of 10000
                // bytes after 2048 bytes read gives 0.2048 × 100 = 20.48, which becomes 20.
                final int progress = (int) ((sum * 1.0f / total) * 100);
                // Up to one post is made per 2048-byte read, and each post keeps its own final
                // `progress` value.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(progress);
                    }
                });
            }
            fos.flush();
            // This is posted after all progress posts, so on the main thread it arrives after the
            // last `onProgress`. By then the body has been read to the end, and its stream has
            // been closed in `finally`.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(target, call, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailed();
                }
            });
        } finally {
            // Each stream is closed in its own try so that a failing close cannot stop the other;
            // close errors are ignored.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }
}

/*
 * Receives an OkHttp download response, streams its body into a file under the given directory,
 * and reports progress, success or failure through three abstract hooks. Each outcome is wrapped
 * in a small Runnable and posted to a Handler on the main Looper. As a result, subclasses get
 * their hook calls on the main thread even though OkHttp invokes this callback on a background
 * thread.
 */
package com.pritatia.iafc.module.versionchecklib.core.a;

import android.os.Handler;
import android.os.Looper;

import com.pritatia.iafc.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class FileCallback implements Callback {
    private String path;
    private String name;
    /**
     * Bound to the main Looper in the constructor; every hook call is posted through it.
     */
    private Handler handler;

    public FileCallback(String path, String name) {
        this.path = path;
        this.name = name;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.logError("FileCallBack", "onFailure:file download failed");
        //发送到主线程
        handler.post(new FailureRunnable(this));

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.logError("FileCallBack", "onResponse");

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // 储存下载文件的目录
        File isExist = new File(path);
        // Creates the whole directory chain so the file created below has an existing parent.
        if (!isExist.exists()) {//判断文件夹是否存在
            isExist.mkdirs();
        }
        try {
            // A non-2xx status closes the body and reports failure without creating or writing the
            // target file.
            if (!response.isSuccessful()) {
                response.body().close();
                handler.post(new FailureRunnable(this));
                return;
            }
            is = response.body().byteStream();
            long total = response.body().contentLength();

            File file = new File(path, name);
            // An existing file is deleted first; either way FileOutputStream below creates or
            // truncates it, so no old content is kept.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Percentage of bytes written so far: for example, a sum of 1024 of a total of
                // 4096 gives 25. The float division keeps intermediate values from truncating to
                // zero, as long division would.
                final int progress = (int) ((float) sum / total * 100);
                handler.post(new ProgressRunnable(this, progress));
            }

            fos.flush();

            //发送到主线程
            handler.post(new SuccessRunnable(this, file, call, response));

        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new ExceptionRunnable(this));
        } finally {
            // Both streams are closed whatever the outcome; close errors are swallowed so they
            // cannot change the result already posted.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public abstract void onProgress(int progress);

    public abstract void onFailed();

    public abstract void onSuccess(File file);


}

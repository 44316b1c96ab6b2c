/*
 * Shrinks a local photo, corrects its orientation, and uploads it to the order-sign image
 * endpoint. It then turns the server's JSON reply into either an image URL or an error string.
 * Callers set imagePath and callback, then call startUpload. The AsyncTask's background step calls
 * compressAndUpload and parses the reply, and its completion step passes the outcome to the
 * callback on the main thread. Failures are expressed as strings starting with "error", not as
 * exceptions.
 */
package com.pritatia.iafc.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class ImageUploader {

    public String imagePath;
    public String folderName = "UserImg";
    private Context context;
    public UploadCallback callback;

    public ImageUploader(Context context) {
        this.context = context;
    }

    /**
     * Returns null when imagePath does not exist. Otherwise it returns whatever
     * HttpUtils.uploadFile returns, or "error:" plus the exception text if decoding, rotating,
     * saving or uploading throws.
     */
    public final String compressAndUpload() throws IOException {
        File file = new File(imagePath);
        if (!file.exists()) {
            return null;
        }
        String result = null;
        try {
            //压缩图片处理
            String path = imagePath;
            Context context = this.context;
            int exifRotation = BitmapUtils.getExifRotation(path);//读取Exif中记录的旋转角度
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;// 设置成true时不占用内存，只获取bitmap宽高
            options.inSampleSize = 20;// 位图宽高缩小为原图的1/20
            Bitmap compressed = BitmapFactory.decodeFile(path, options);
            // Rotating by the Exif angle keeps the uploaded picture upright, because decodeFile
            // does not apply the orientation tag.
            compressed = BitmapUtils.rotateBitmap(exifRotation, compressed);
            String newUri = BitmapUtils.saveBitmap(compressed, context);
            File uploadFile;
            // If the saved copy is a different file that exists, it is uploaded and imagePath is
            // moved to it, so a second call starts from the already shrunk copy; otherwise the
            // original file is sent.
            if (!newUri.equals(imagePath) && (uploadFile = new File(newUri)).exists()) {
                this.imagePath = newUri;
            } else {
                uploadFile = file;
            }
            result = HttpUtils.uploadFile(uploadFile, "inputName", HttpUtils.uploadOrderSignImageUrl);
        } catch (Exception e) {
            result = "error:" + e.toString();
        }
        return result;

    }

    final class UploadTask extends AsyncTask {
        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.doUpload();
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            System.out.println("--------->>>" + result);
            // An empty result produces no callback at all, a one-character result is reported as
            // "error:-1", and anything longer (a URL or error text) is passed through unchanged.
            if (!TextUtils.isEmpty((String) result)) {
                if (((String) result).length() > 1) {
                    if (callback != null) {
                        callback.onUploadResult((String) result);
                    }
                } else {
                    if (callback != null) {
                        callback.onUploadResult("error:-1");
                    }
                }
            }

        }

        private String doUpload() {

            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyHHddHHmmssSSSS");
            String fileName = format.format(date);
            String sResult = "";

            try {
                //上传图片
                sResult = compressAndUpload();
                // Null means the image file was missing, and it is mapped to the same "error:-1"
                // marker that the completion step uses.
                if (sResult == null) {
                    sResult = "error:-1";
                }
                //上传图片的结果

                if (!sResult.startsWith("error")) {
                    JSONObject json = new JSONObject(sResult);
                    // A reply counts as success when it has no status object or when its status
                    // code is the string "1"; the URL is then read from data.imgUrl.
                    if (!json.has("status") || json.has("status") && json.getJSONObject("status").getString("code").equals("1")) {
                        if (json.has("data")) {
                            JSONObject body = json.getJSONObject("data");
                            if (body.has("imgUrl")) {
                                sResult = body.getString("imgUrl");
                            } else {
                                sResult = "error:上传图片error：" + json.getJSONObject("status").getString("msg");
                            }
                        }
                    } else {
                        sResult = "error:上传图片error：" + json.getJSONObject("status").getString("msg");
                    }
                }
            } catch (Exception e1) {
                // A JSON parse or key lookup failure leaves sResult at its last value, which is
                // usually the raw server reply.
                e1.printStackTrace();
            }
            return sResult;
        }

    }

    /**
     * Each call starts a new task. If imagePath is null, new File throws inside compressAndUpload,
     * doUpload's catch keeps the empty result, and the callback is never invoked.
     */
    public final void startUpload() {
        new UploadTask().execute();
    }

    public interface UploadCallback {
        void onUploadResult(String result);
    }
}

/*
 * Support code for the liveness flow. It turns native FrameResult data into DataPack and ImageData
 * objects that Gson can serialise. It copies the model files into the app files directory, from a
 * folder or from assets, before calling YoutuLiveCheck.Init there. It also sets the window to full
 * brightness and builds Timeval capture timestamps from a monotonic clock.
 */
package com.tencent.youtufacelive.util;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.youtuface.FrameResult;
import com.tencent.youtuface.ImageLandmarks;
import com.tencent.youtuface.Timeval;
import com.tencent.youtufacelive.data.DataPack;
import com.tencent.youtufacelive.data.ImageData;
import com.tencent.youtulivecheck.YoutuLiveCheck;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class Utils {
    private static String logHead;
    /**
     * Public prefix placed before every DataPack.log, ahead of logHead and the decoded native
     * text.
     */
    public static String logTag;

    /**
     * Needs a non-null frameResult whose log and landmarks arrays are non-null. It makes one
     * ImageData per landmarks element in array order; an empty landmarks array gives an empty
     * videoData list.
     */
    public static DataPack toDataPack(FrameResult frameResult) {
        DataPack dataPack = new DataPack();
        dataPack.frameNum = frameResult.frameNum;
        dataPack.landmarkNum = frameResult.landmarkNum;
        try {
            // Concatenation turns a null logTag or logHead into the text "null".
            dataPack.log = logTag + logHead + new String(frameResult.log, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ArrayList<ImageData> arrayList = new ArrayList<>();
        for (int i = 0; i < frameResult.landmarks.length; i++) {
            arrayList.add(toImageData(frameResult.landmarks[i]));
        }
        dataPack.videoData = arrayList;
        return dataPack;
    }

    /**
     * Copies X and Y coordinates into separate boxed lists, each sized by its own array, so
     * unequal lengths pass through unchanged. The image bytes become Base64 text so Gson writes
     * them as a JSON string.
     */
    private static ImageData toImageData(ImageLandmarks imageLandmarks) {
        ImageData imageData = new ImageData();
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.clear();
        StringBuilder sb = new StringBuilder();
        sb.append("imgLandmarks.landMarkX.length: ");
        sb.append(imageLandmarks.landMarkX.length);
        Logger2.d("YTUtils", sb.toString());
        for (int i = 0; i < imageLandmarks.landMarkX.length; i++) {
            arrayList.add(Integer.valueOf(imageLandmarks.landMarkX[i]));
        }
        imageData.landMarkX = arrayList;

        ArrayList<Integer> arrayList2 = new ArrayList<>();
        arrayList2.clear();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("imgLandmarks.landMarkY.length: ");
        sb2.append(imageLandmarks.landMarkY.length);
        Logger2.d("YTUtils", sb2.toString());
        for (int i2 = 0; i2 < imageLandmarks.landMarkY.length; i2++) {
            arrayList2.add(Integer.valueOf(imageLandmarks.landMarkY[i2]));
        }
        imageData.landMarkY = arrayList2;

        // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks inside the JSON string.
        byte[] encode = Base64.encode(imageLandmarks.image, 2);
        imageData.image = new String(encode);
        return imageData;
    }

    /**
     * Copies the model files from dir into the app's files dir: the detector/ and align/
     * subfolders, plus wb_PE.dat from dir itself. It then initialises YoutuLiveCheck there. Copy
     * failures are ignored, and only Init's result is returned.
     */
    public static boolean initFromDir(Context context, String dir) {
        // The copied files all land directly in the files directory, with subfolders flattened.
        // Example: dir "/data/m" copies "/data/m/detector/wb_net_1.rpnmodel" to
        // "<filesDir>/wb_net_1.rpnmodel". Any existing copy is overwritten on each call.
        String[] detectorFiles = {"wb_net_1_bin.rpnproto", "wb_net_1.rpnmodel", "wb_net_2_bin.rpnproto", "wb_net_2.rpnmodel", "wb_net_3_bin.rpnproto", "wb_net_3.rpnmodel"};
        for (String name : detectorFiles) {
            String absolutePath = context.getFilesDir().getAbsolutePath();
            StringBuilder sb = new StringBuilder();
            sb.append(absolutePath);
            sb.append("/");
            sb.append(name);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(dir);
            sb2.append("/detector/");
            sb2.append(name);
            FileUtils2.copyFile(sb2.toString(), sb.toString());
        }
        String[] alignFiles = {"wb_align580.rpdm", "wb_align580_bin.rpdc"};
        for (String name : alignFiles) {
            String absolutePath2 = context.getFilesDir().getAbsolutePath();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(absolutePath2);
            sb3.append("/");
            sb3.append(name);
            StringBuilder sb4 = new StringBuilder();
            sb4.append(dir);
            sb4.append("/align/");
            sb4.append(name);
            FileUtils2.copyFile(sb4.toString(), sb3.toString());
        }
        String absolutePath3 = context.getFilesDir().getAbsolutePath();
        StringBuilder sb5 = new StringBuilder();
        sb5.append(absolutePath3);
        sb5.append("/");
        sb5.append("wb_PE.dat");
        StringBuilder sb6 = new StringBuilder();
        sb6.append(dir);
        sb6.append("/");
        sb6.append("wb_PE.dat");
        FileUtils2.copyFile(sb6.toString(), sb5.toString());

        String absolutePath4 = context.getFilesDir().getAbsolutePath();
        StringBuilder sb7 = new StringBuilder();
        sb7.append(absolutePath4);
        sb7.append("/");
        // Init gets the files directory with a trailing slash, the same folder every model file
        // was copied into.
        return YoutuLiveCheck.Init(sb7.toString());
    }

    /**
     * Same flattened layout as initFromDir, but it reads from the APK's assets, so the assets need
     * detector/, align/ and a root wb_PE.dat. Copy results are ignored, existing files are
     * overwritten on each call, and only Init's result is returned.
     */
    public static boolean initFromAssets(Context context) {
        String[] detectorFiles = {"wb_net_1_bin.rpnproto", "wb_net_1.rpnmodel", "wb_net_2_bin.rpnproto", "wb_net_2.rpnmodel", "wb_net_3_bin.rpnproto", "wb_net_3.rpnmodel"};
        for (String name : detectorFiles) {
            String absolutePath = context.getFilesDir().getAbsolutePath();
            StringBuilder sb = new StringBuilder();
            sb.append(absolutePath);
            sb.append("/");
            sb.append(name);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("detector/");
            sb2.append(name);
            String assetName = sb2.toString();
            FileUtils2.copyAsset(context.getAssets(), assetName, sb.toString());
        }
        String[] alignFiles = {"wb_align580.rpdm", "wb_align580_bin.rpdc"};
        for (String name : alignFiles) {
            String absolutePath2 = context.getFilesDir().getAbsolutePath();
            StringBuilder sb4 = new StringBuilder();
            sb4.append(absolutePath2);
            sb4.append("/");
            sb4.append(name);
            StringBuilder sb5 = new StringBuilder();
            sb5.append("align/");
            sb5.append(name);
            String assetName = sb5.toString();
            FileUtils2.copyAsset(context.getAssets(), assetName, sb4.toString());
        }
        String absolutePath3 = context.getFilesDir().getAbsolutePath();
        StringBuilder sb7 = new StringBuilder();
        sb7.append(absolutePath3);
        sb7.append("/");
        sb7.append("wb_PE.dat");

        // wb_PE.dat is read from the assets root, not from a subfolder.
        FileUtils2.copyAsset(context.getAssets(), "wb_PE.dat", sb7.toString());



        String absolutePath4 = context.getFilesDir().getAbsolutePath();
        StringBuilder sb8 = new StringBuilder();
        sb8.append(absolutePath4);
        sb8.append("/");
        return YoutuLiveCheck.Init(sb8.toString());
    }

    /**
     * Sets this window's screenBrightness to 255/255 = 1.0, the top of the attribute's range,
     * without touching the system setting. The debug line is logged before the null check, and a
     * null activity logs an error and returns without change.
     */
    public static void setAppBrightness(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("setAppBrightness brightness=");
        sb.append(255);
        Logger2.d("YTUtils", sb.toString());
        if (activity == null) {
            com.webank.normal.log.WeLogger.e("YTUtils", "activity is null! Cant setAppBrightness!");
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = ((float) 255) / 255.0f;
        window.setAttributes(attributes);
    }

    /**
     * System.nanoTime counts from an arbitrary origin, so the result is a monotonic stamp for
     * ordering and spacing frames, not wall-clock time. Example: nanoTime 12,345,678,901,234
     * becomes tm 12,345,678,901 µs, which gives tvSec 12345 and tvUsec 678901.
     */
    public static Timeval currentTimestamp() {
        long tm = System.nanoTime() / 1000;
        return new Timeval(tm / 1000000, (int) (tm % 1000000));
    }
}

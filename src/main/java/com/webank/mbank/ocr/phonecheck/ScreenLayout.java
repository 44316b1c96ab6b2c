/*
 * Computes where the card framing rectangles sit on screen and converts rectangles between screen,
 * camera preview and captured image coordinates, using the rotation and preview placement held in
 * the OcrConfig singleton. One process-wide instance keeps the first Context and caches the
 * display size and both framing rects after their first computation, so later calls return those
 * values whatever argument they pass. The static converters keep no state and need no instance.
 */
package com.webank.mbank.ocr.phonecheck;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.webank.mbank.ocr.OcrConfig;
import com.webank.normal.log.WeLogger;

import java.lang.reflect.Method;

public class ScreenLayout {

    public static final String TAG = ScreenLayout.class.getName();
    /**
     * Created by the first getInstance call; its Context is kept for dp conversion and the window
     * service.
     */
    private static ScreenLayout instance;
    public Point cachedDisplaySize;
    public Point previewSize;
    public Rect portraitFramingRect;
    public Rect passportFramingRect;
    public Rect idFramingRect;
    public Rect bankFramingRect;
    public Rect idPreviewRect;
    public Rect bankPreviewRect;
    private Context context;

    private ScreenLayout(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized ScreenLayout getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenLayout(context);
        }
        return instance;
    }

    /**
     * Swaps axes as it scales: left and right come from top and bottom divided by scaleY, top and
     * bottom from left and right divided by scaleX. Rect(10,20,110,220) with scaleY 2 and scaleX 1
     * gives Rect(10,10,110,110); results truncate toward zero.
     */
    public static Rect scaleRect(Rect rect, float scaleY, float scaleX) {
        return new Rect((int) (rect.top / scaleY), (int) (rect.left / scaleX), (int) (rect.bottom / scaleY), (int) (rect.right / scaleX));
    }

    /**
     * Maps a rect on the screen to the landscape camera frame of cameraResolution, whose preview
     * stream (previewWidth x previewHeight) is shown turned a quarter over OcrConfig's
     * previewScreenRect: screen y runs along the frame's x and screen x along its y, as in scaleRect.
     * Before the preview is laid out the stream is taken to cover the screen from its top-left
     * corner, one stream pixel per screen pixel.
     */
    public static Rect toPreviewRect(Rect rect, Point cameraResolution, int previewWidth, int previewHeight) {
        Rect shown = OcrConfig.getInstance().previewScreenRect;
        // The fallback has width previewHeight and height previewWidth to match the quarter turn,
        // so a 1920x1080 stream yields Rect(0,0,1080,1920).
        if (shown == null) {
            shown = new Rect(0, 0, previewHeight, previewWidth);
        }
        // Frame x follows screen height and frame y follows screen width. With camera 1920x1080
        // and a 1080x1920 shown area whose top is 200, a screen top of 300 becomes frame left
        // (300-200)*1 = 100.
        float scaleX = (float) cameraResolution.x / shown.height();
        float scaleY = (float) cameraResolution.y / shown.width();
        return new Rect((int) ((rect.top - shown.top) * scaleX), (int) ((rect.left - shown.left) * scaleY),
                (int) ((rect.bottom - shown.top) * scaleX), (int) ((rect.right - shown.left) * scaleY));
    }

    /**
     * @param ytRect             从彩色图中得到的身份证位置,大小。
     * @param previewRectOnScreen 预览布局屏幕中的位置，大小
     * @param colorWidth         彩色图宽
     * @param colorHeight        彩色图高
     * return 最终转换到屏幕中的身份证的位置，大小
     */
    public static Rect convertToScreenRect(Rect ytRect, Rect previewRectOnScreen, int colorWidth, int colorHeight) {
        WeLogger.debug(TAG, "tracer1 yt2ScreenRect ytRect " + ytRect.toString());
        WeLogger.debug(TAG, "tracer1 yt2ScreenRect previewRectOnScreen " + previewRectOnScreen.toString());
        //由于需要进行以前点矩阵变换，都必须在预览图的点集进行，所以，计算出截取的位置在预览图上的大小和位置
        Rect captureRectInPreviewScale = new Rect(ytRect.left - previewRectOnScreen.left,
                ytRect.top - previewRectOnScreen.top,
                ytRect.left - previewRectOnScreen.left + ytRect.width(),
                ytRect.top - previewRectOnScreen.top + ytRect.height());
        WeLogger.debug(TAG, "tracer2" + " tracer1 captureRectInPreviewScale" + captureRectInPreviewScale.toString());
        //如果是手机竖屏，当前裁剪得到的图都是竖着，但是扫描完后彩色图是横的，实际识别是在横图上面扫的，识别证照切片也要切横图，
        //所以这里需要切换一下宽和高
        if (OcrConfig.getInstance().orientation == 90 || OcrConfig.getInstance().orientation == 270) {
            int w = colorWidth;
            colorWidth = colorHeight;
            colorHeight = w;
        }
        WeLogger.debug(TAG, "tracer2" + " tracer1 colorWidth" + colorWidth);
        WeLogger.debug(TAG, "tracer2" + " tracer1 colorHeight" + colorHeight);

        //计算出彩色图与预览图的缩放比，在呈现结果进行换算到预览图上的大小
        float scaleWidth = (float) colorWidth / previewRectOnScreen.width();
        WeLogger.debug(TAG, "tracer1 scaleWidth" + scaleWidth);

        float scaleHeight = (float) colorHeight / previewRectOnScreen.height();
        WeLogger.debug(TAG, "tracer1 scaleHeight" + scaleHeight);

        //获得预览图上刚才的截图位置，大小
        RectF rectF = new RectF(captureRectInPreviewScale);
        Matrix matrix = new Matrix();
        //开始进行宽高的缩放
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.mapRect(rectF);
        WeLogger.debug(TAG, "tracer1 yt2ScreenRect rectF=" + rectF.toString());
        //按旋转角度换算最终的位置和宽高，其他角度返回空矩形
        float left, top, right, bottom;
        left = top = right = bottom = 0;
        //横屏不用转换
        switch (OcrConfig.getInstance().orientation) {
            case 0:
            case 180: {
                left = rectF.left;
                top = rectF.top;
                right = left + rectF.width();
                bottom = top + rectF.height();
                break;
            }
            // Example: ytRect (100,200,300,600) over a 540x960 preview at (0,100), with a
            // 1920x1080 image and orientation 90. The sizes swap to 1080x1920 and both scales are
            // 2. The crop (100,100,300,500) maps to (200,200,600,1000), and the swap here yields
            // Rect(200,200,1000,600).
            case 90:
            case 270: {
                left = rectF.top;
                top = rectF.left;
                //宽和高也变成了rectF的高和宽
                right = left + rectF.height();
                bottom = top + rectF.width();
                break;
            }
        }
        return new Rect(((int) left), (int) top, ((int) right), (int) bottom);
    }

    public final Rect getIdFramingRect(Point realDisplaySize) {
        // Computed on the first call only; later calls return the cached rect even if
        // realDisplaySize differs.
        if (idFramingRect == null) {

            int screenWidth = realDisplaySize.x;
            int screenHeight = realDisplaySize.y;
            int leftOffset = DisplayUtil.dipToPx(context, 30.0F);
            int rightOffset = DisplayUtil.dipToPx(context, 55.0F);
            int frameWidth = screenWidth - leftOffset - rightOffset;
            // Height follows an 86:54 ratio, taller than wide. If the offsets convert to 30 and 55
            // px on a 1080x1920 screen: width 995, height 86*995/54 = 1584 after truncation, top
            // (1920-1584)/2 = 168.
            int idCardHeight = (int) (86.0 * frameWidth / 54);
            int frameHeight = idCardHeight;

            // The cap keeps the frame on screen, changes the aspect ratio and yields topOffset 0.
            if (frameHeight > screenHeight) {
                frameHeight = screenHeight;
            }
            int topOffset = (screenHeight - frameHeight) / 2;
            idFramingRect = new Rect(leftOffset, topOffset, leftOffset + frameWidth, topOffset + frameHeight);
        }
        return idFramingRect;
    }

    public final Rect getBankFramingRect(Point realDisplaySize) {
        if (bankFramingRect == null) {
            WeLogger.debug(TAG, "getBankFramingRect is null");
            int screenWidth = realDisplaySize.x;
            int leftOffset = DisplayUtil.dipToPx(context, 14.0F);
            int topOffset = DisplayUtil.dipToPx(context, 126.0F);
            // Width is the screen less a margin on each side; the top is a fixed offset and the
            // height is not checked against screen height. With a 14 px margin on a 1080 screen:
            // width 1052, height 54*1052/86 = 660.
            int frameWidth = screenWidth - (leftOffset * 2);
            int frameHeight = (int) (54.0 * frameWidth / 86);//86 54，按照银行卡宽高的比例计算高度
            bankFramingRect = new Rect(leftOffset, topOffset, leftOffset + frameWidth, topOffset + frameHeight);

        }
        return bankFramingRect;
    }

    public final Point getRealDisplaySize() {
        // Once set, the first measurement is returned on every call until cachedDisplaySize is
        // cleared, so a later rotation does not update it.
        if (cachedDisplaySize != null) {
            return cachedDisplaySize;
        }

        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // DisplayMetrics sizes are the starting point and remain the result on older releases or
        // when reflection fails.
        int realWidth = dm.widthPixels;
        int realHeight = dm.heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 14
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                // Height and width are read separately, so if only the width lookup fails the
                // result mixes a raw height with the metrics width.
                realHeight = (Integer) mGetRawH.invoke(display);
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 17
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            } catch (Exception e) {
                // 失败时保留DisplayMetrics中的尺寸
            }
        }

        cachedDisplaySize = new Point(realWidth, realHeight);
        return cachedDisplaySize;
    }


}

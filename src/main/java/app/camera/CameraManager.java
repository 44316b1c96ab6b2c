package app.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    //静态代码块：类加载时读取SDK版本号
    static {
        // Build.VERSION.SDK is a string. If it cannot be parsed, the value falls back to 10000, so
        // version checks treat it as new.
        int sdkInt;
        //获得SDK版本，确定是android的某个版本
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        sdkVersion = sdkInt;
    }
    //sdk版本号
    public static final int sdkVersion;

    //是否使用单次预览回调
    public final boolean useOneShotPreview;
    //相机配置管理
    public final ConfigManager configManager;
    //预览回调
    public final PreviewCallback previewCallback;
    //对焦管理
    public final AutoFocusHandler autoFocusCallback;

    //用于扫码的相机单例
    public static CameraManager instance;
    //相机驱动
    public Camera camera;
    //相机参数是否已初始化
    public boolean initialized;
    //预览开启标志
    public boolean previewing;

    //扫码框矩形
    public Rect framingRect;
    //相机捕获的原始图像扫码框修正矩形
    public Rect framingRectInPreview;

    /**
     * Initializes this static object with the Context of the calling Activity.
     *
     * @param context The Activity which wants to use the camera.
     */
    public static void init(Context context) {
        // The first context wins, and later init calls are ignored.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /**
     * Gets the CameraManager singleton instance.
     *
     * @return A reference to the CameraManager singleton.
     */
    public static CameraManager get() {
        // This is null until init has run.
        return instance;
    }

    /**
     * 构造函数，通常通过 init() 以单例方式创建
     *
     * @param context 传入当前活动的上下文
     */
    public CameraManager(Context context) {
        configManager = new ConfigManager(context);
        // SDK above 3 uses the one-shot preview callback. This parse has no fallback, unlike the
        // static block.
        useOneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;
        //实现预览管理类
        previewCallback = new PreviewCallback(configManager, useOneShotPreview);
        //实现对焦管理类
        autoFocusCallback = new AutoFocusHandler();

    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw camera preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            //配置相机驱动
            camera = Camera.open();
            // Camera.open returns null when there is no back-facing camera. That case is reported
            // as an IOException.
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);

            // Parameters are read once per manager but applied on every open.
            if (!initialized) {
                initialized = true;
                //获得相机屏幕分辨率参数
                configManager.initCameraParameters(camera);
            }

            configManager.applyCameraParameters(camera);

            PreviewLifecycle.onDriverOpened();
        }
    }

    /**
     * Closes the camera driver if still in use.
     */
    public void closeDriver() {
        if (camera != null) {
            PreviewLifecycle.onDriverClosed();
            camera.release();
            camera = null;
        }
    }

    /**
     * 相机开始预览
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    //相机结束预览
    public void stopPreview() {
        if (camera != null && previewing) {
            if (!useOneShotPreview) {
                // Only a continuous callback needs clearing; a one-shot callback removes itself
                // after firing.
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Detaching both handlers stops frame and focus messages from arriving after the stop.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * In one-shot mode each request delivers one frame, so the caller must request again.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (useOneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the
     * barcode.
     *
     * @return The rectangle to draw on screen in window coordinates.
     */
    //扫码框
    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        if (screenResolution == null) {
            return null;
        }
        // The rect is computed once and cached. A null camera returns null without caching, so a
        // later call can retry.
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }

            //扫码框水平居中，竖直方向位于上方三分之一处
            //获得扫码区宽高
            int width = screenResolution.x * 7 / 10;
            int height = screenResolution.y * 7 / 10;
            if (height < width) {
                width = height;
            } else {
                height = width;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height ) / 3;

            //扫码区矩形
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    /**
     * 把扫码框换算到相机预览图像坐标中的矩形
     */
    public Rect getFramingRectInPreview() {
        if (null == framingRectInPreview) {
            // The copy keeps the cached framingRect unscaled. This needs getFramingRect to be
            // non-null.
            Rect rect = new Rect(getFramingRect());
            //相机管理类取出分辨率
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();

            // The camera and screen axes are swapped. With camera 1280x720 and screen 1080x1920,
            // left 162*720/1080=108 and top 388*1280/1920=258.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * A factory method to build the appropriate source object based on the format
     * of the preview buffers, as described by Camera.Parameters.
     *
     * @param data   A preview frame.
     * @param width  The width of the image.
     * @param height The height of the image.
     * @return A PlanarYuvSource instance.
     */
    public PlanarYuvSource buildLuminanceSource(byte[] data, int width, int height) {
        // This is called only to fill the cached preview rect. The source built below always
        // covers the full frame.
        getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        // NV21, NV16 and "yuv420p" get the same source, and any other format throws.
        switch (previewFormat) {
            case ImageFormat.NV21:
            case ImageFormat.NV16:
                return new PlanarYuvSource(data, width, height, 0, 0, width, height);

            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarYuvSource(data, width, height, 0, 0, width, height);
                }
        }
        throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/' + previewFormatString);
    }

    /**
     * 设置为自动对焦模式
     *
     * @param handler 消息处理对象
     * @param message 消息
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            // The result goes to autoFocusCallback, which forwards it to the handler once, after a
            // delay.
            camera.autoFocus(autoFocusCallback);
        }
    }

}

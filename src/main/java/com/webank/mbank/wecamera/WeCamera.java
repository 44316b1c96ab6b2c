/*
 * Exposes start, stop, parameter update and callback stop as calls that only queue a task and
 * return at once; the task classes do the work on one background thread and read or write this
 * object's package-private fields. Because the executor is static, tasks from every WeCamera
 * instance share that thread and run one at a time in submission order, so a stop queued after a
 * start always runs after it. Events reach listeners through one dispatcher, to which the
 * constructor adds the ready listener.
 */
package com.webank.mbank.wecamera;

import android.content.Context;

import com.webank.mbank.wecamera.capture.ImageCapturer;
import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.CameraParams;
import com.webank.mbank.wecamera.config.ParamsUpdate;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.frame.FrameListener;
import com.webank.mbank.wecamera.frame.Previewer;
import com.webank.mbank.wecamera.hardware.Camera;
import com.webank.mbank.wecamera.hardware.CameraFactory;
import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.spi.impl.CameraSpiImpl;
import com.webank.mbank.wecamera.view.CameraPreview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对外提供 API。启动和关闭相机通过线程池 submit 任务，具体实现工作由 Runnable 对象执行。
 *
 * 1. 单线程的 ExecutorService，由 WeCameraThreadFactory 创建线程;
 * 2. listenerDispatcher 用来分发 Callback;
 * 3. cameraDevice 是一个 CameraFrame 对象，主要管理相机资源。
 */
public final class WeCamera {

    /**
     * A single worker shared across instances, so a long-running task delays every camera's queued
     * work.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new WeCameraThreadFactory());

    /**
     * Volatile because StartCameraTask and StopCameraTask write it on the worker thread while
     * other threads may read it.
     */
    public volatile boolean cameraOpened;
    Context mContext;
    CameraFrame cameraDevice;
    CameraPreview cameraView;
    CameraConfig config;
    Camera camera;
    CameraParams cameraParams;
    Previewer previewCallbackController;
    ScaleType scaleType;
    boolean previewCallbackRunning = false;
    /**
     * Released once by CameraReadyListener on the first successful open; a CountDownLatch cannot
     * be reset, so it stays released after later restarts.
     */
    CountDownLatch cameraReadyLatch = new CountDownLatch(1);
    CameraFacing facing;
    ImageCapturer imageCapturer;
    // 调用不同的回调
    CameraListenerDispatcher listenerDispatcher;
    /**
     * Frame listeners that StartCameraTask hands to each new previewer.
     */
    List<FrameListener> previewCallbacks;
    private CameraSpiImpl imageProcessor;

    /**
     * @param mContext context
     * @param cameraFactory mCameraFactory
     * @param previewer mPreviewView
     * @param facing mFacing
     * @param config mCameraConfig
     * @param scaleType mScaleType
     * @param listener mCameraListener
     * @param frameListener mFrameListener
     * @param imageProcessor mImageProcessor
     */
    WeCamera(Context mContext, CameraFactory cameraFactory,
             CameraPreview previewer, CameraFacing facing,
             CameraConfig config, ScaleType scaleType,
             CameraListener listener, FrameListener frameListener,
             CameraSpiImpl imageProcessor) {
        this.mContext = mContext;
        cameraDevice = cameraFactory.createCameraFrame();
        cameraView = previewer;
        // 预览 View 可以不设置
        if (cameraView != null) {
            cameraView.setCameraCallback(this);
        }
        this.facing = facing;
        this.config = config;
        this.scaleType = scaleType;
        listenerDispatcher = new CameraListenerDispatcher(); // 监听事件的回执分发
        listenerDispatcher.addListener(listener);
        previewCallbacks = new ArrayList<>();
        if (frameListener != null) {
            previewCallbacks.add(frameListener);
        }
        this.imageProcessor = imageProcessor;
        // Added after the caller's listener, so that listener's onCameraOpened runs before
        // cameraParams is set and the latch is released.
        addListener(new CameraReadyListener(this));
    }

    public final WeCamera addListener(CameraListener listener) {
        // 注册 CameraListener 事件到 List 中，防止重复注册
        listenerDispatcher.addListener(listener);
        return this;
    }

    public final WeCamera removeListener(CameraListener listener) {
        CameraListenerDispatcher listenerDispatcher = this.listenerDispatcher;
        // Edits the dispatcher's list in place; the dispatch loops copy it or walk backwards so
        // that a removal during a callback does not skip a listener.
        if (listener != null && listenerDispatcher.listeners.contains(listener)) {
            listenerDispatcher.listeners.remove(listener);
        }
        return this;
    }

    public final void start() {
        // 提交一个 StartCameraTask 的 Runnable 任务
        executor.submit(new StartCameraTask(this));
    }

    /**
     * Queues the callback stop ahead of the device stop so it still finds cameraOpened true and
     * halts frame delivery first.
     */
    public final void stop() {
        // 停止预览回调
        stopPreviewCallback();
        // 提交一个 StopCameraTask 的 Runnable 任务
        executor.submit(new StopCameraTask(this));
    }

    public final void updateParameters(ParamsUpdate parameters) {
        // 提交一个 UpdateParametersTask 的 Runnable 任务
        executor.submit(new UpdateParametersTask(this, parameters));
    }

    public final void stopPreviewCallback() {
        // 提交一个 StopPreviewCallbackTask 的 Runnable 任务
        executor.submit(new StopPreviewCallbackTask(this));
    }

}

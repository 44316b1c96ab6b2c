/*
 * Runs frame handling for face liveness on its own HandlerThread looper, using itself as the
 * Handler.Callback. Message 1 carries one camera frame in a Bundle (frame_data, width, height),
 * and the current state decides what happens to it. In state -1 the frame is only logged. In state
 * 0 it goes to FRPushYuv with a capture Timeval, but only when the static mIndex lies inside a
 * window around configBegin and configEnd. In state 1 it goes to FRPushISOImgYuv. Message 2 runs
 * detection and reports to ResultCallback, turning FRGetAGin's data into JSON through
 * Utils.toDataPack and Gson. setState(0) must come before state-0 frames so the window is loaded,
 * and the static throttle, mIndex and lastProcessTime are shared by every instance.
 */
package com.tencent.youtufacelive;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.youtuface.FrameResult;
import com.tencent.youtuface.YoutuFaceReflect;
import com.tencent.youtufacelive.data.DataPack;
import com.tencent.youtufacelive.util.Logger2;
import com.tencent.youtufacelive.util.Utils;

public final class PreviewThread extends HandlerThread implements Handler.Callback {
    /**
     * Receives the outcome of each message 2, called on this thread's looper.
     */
    private ResultCallback callback;
    /**
     * configBegin and configEnd are loaded by setState(0). A frame is accepted when mIndex is
     * strictly between configBegin-3 and configEnd+3.
     */
    public int configBegin = 0;
    public int configEnd = 0;
    /**
     * Starts at -1, where frames are only logged. In state 0 frames are pushed inside the window,
     * and in state 1 they go to the ISO push. Any other value returns true without pushing.
     */
    private int state = -1;
    private StateListener stateListener;
    /**
     * Passed as the second argument of FRDoDetectionYuvsWithRotation in message 2.
     */
    public int tag = 1;

    /**
     * onResult gets JSON on detection code 0. onError gets the nonzero code, with JSON for five
     * listed codes and null for the rest.
     */
    public interface ResultCallback {
        void onError(int detectResult, String errorData);

        void onResult(String result);
    }

    public interface StateListener {
    }

    /**
     * Static, so one switch covers every instance. When true, state-0 frames arriving under 50 ms
     * after the last accepted one are dropped.
     */
    public static boolean throttle = true;
    public static int mIndex;
    public static int mDuration;
    public static int frameRate;
    /**
     * Begins at class-load time, so a frame within 50 ms of loading is dropped as well. Example:
     * last accepted at 1000 ms; a frame at 1030 gives 30 < 50 and is dropped without updating; a
     * frame at 1060 is accepted and stores 1060.
     */
    private static long lastProcessTime = System.currentTimeMillis();


    /**
     * Writes static fields, so the values affect all PreviewThread instances; mIndex is what gates
     * state-0 pushes.
     */
    public static void setParams(int index, int duration, int frameRate) {
        PreviewThread.mIndex = index;
        PreviewThread.mDuration = duration;
        PreviewThread.frameRate = frameRate;
    }


    public PreviewThread(String name, ResultCallback resultCallback, StateListener listener) {
        super(name);
        callback = resultCallback;
        stateListener = listener;
    }

    /**
     * Returning false, on a missing or empty frame, a throttled frame or an unknown what, lets the
     * Handler fall back to its own handleMessage. Returning true marks the message as consumed.
     */
    @Override
    public final boolean handleMessage(Message message) {
        String startPrefix = "handleMessage MESSAGE_WHAT_PROCESS STATE_START configBegin=";
        String logTag = "YTPreviewHandlerThread";
        switch (message.what) {
            case 1:
                Bundle data = message.getData();
                byte[] frameData = data.getByteArray("frame_data");
                // The clone gives the native push its own array, unaffected by later writes to the
                // Bundle's array.
                byte[] byteArray = frameData != null ? frameData.clone() : null;
                int width = data.getInt("width");
                int height = data.getInt("height");
                data.getDouble("angle");
                if (byteArray == null || byteArray.length == 0) {
                    Logger2.e(logTag, "handleMessage frameData == null || frameData.length == 0");
                    return false;
                }
                if (this.state == -1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("handleMessage MESSAGE_WHAT_PROCESS STATE_PREVIEW:");
                    sb.append(Thread.currentThread().getName());
                    Logger2.i(logTag, sb.toString());
                } else {
                    int currentState = this.state;
                    if (currentState == 0) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(startPrefix);
                        sb2.append(this.configBegin - 3);
                        Logger2.i(logTag, sb2.toString());
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("handleMessage MESSAGE_WHAT_PROCESS STATE_START configEnd=");
                        sb3.append(this.configEnd + 3);
                        Logger2.i(logTag, sb3.toString());
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("handleMessage MESSAGE_WHAT_PROCESS STATE_START mIndex=");
                        sb4.append(mIndex);
                        Logger2.i(logTag, sb4.toString());
                        // Example: configBegin=10 and configEnd=20 accept mIndex 8 through 22,
                        // since the bounds are exclusive (>7, <23).
                        if (mIndex > this.configBegin - 3 && mIndex < this.configEnd + 3) {
                            // drop frames that arrive less than 50 ms after the last pushed one
                            if (throttle) {
                                long lastPushTime = lastProcessTime;
                                long currentTimeMillis = System.currentTimeMillis();
                                if (currentTimeMillis - lastPushTime < 50) {
                                    return false;
                                }
                                lastProcessTime = currentTimeMillis;
                            }

                            // The frame is pushed before its capture time, so each
                            // FRPushCaptureTime follows the FRPushYuv it belongs to.
                            YoutuFaceReflect.getInstance().FRPushYuv(byteArray, width, height);
                            YoutuFaceReflect.getInstance().FRPushCaptureTime(Utils.currentTimestamp());
                        }

                    } else if (currentState == 1) {
                        Logger2.i(logTag, "handleMessage MESSAGE_WHAT_PROCESS STATE_DETECT_DELAY");
                        YoutuFaceReflect.getInstance().FRPushISOImgYuv(byteArray, width, height);
                        YoutuFaceReflect.getInstance().FRPushISOCaptureTime(Utils.currentTimestamp());
                    }
                }
                return true;
            case 2:
                // FRCalcTimeSequence runs before detection on every message 2.
                YoutuFaceReflect.getInstance().FRCalcTimeSequence();
                StringBuilder sb5 = new StringBuilder();
                sb5.append("livili mTag=");
                sb5.append(this.tag);
                Logger2.d(logTag, sb5.toString());
                int detectResult = YoutuFaceReflect.getInstance().FRDoDetectionYuvsWithRotation(true, this.tag);
                if (detectResult == 0) {
                    String result = new com.google.gson.Gson().toJson(Utils.toDataPack(YoutuFaceReflect.getInstance().FRGetAGin()));
                    this.callback.onResult(result);
                } else {
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append("lable=");
                    sb7.append(detectResult);
                    Logger2.d(logTag, sb7.toString());
                    // Only these five codes send FRGetAGin's data as JSON, with its log written to
                    // the debug log as well; other nonzero codes report null errorData.
                    if (detectResult == -1490 || detectResult == -1492 || detectResult == -1497 || detectResult == -1498 || detectResult == -1450) {
                        FrameResult frameResult = YoutuFaceReflect.getInstance().FRGetAGin();
                        com.google.gson.Gson converter = new com.google.gson.Gson();
                        DataPack dataPack = Utils.toDataPack(frameResult);
                        StringBuilder sb8 = new StringBuilder();
                        sb8.append("ytDataPack log: ");
                        sb8.append(dataPack.log);
                        Logger2.d(logTag, sb8.toString());
                        String errorData = converter.toJson(dataPack);
                        this.callback.onError(detectResult, errorData);
                    } else {
                        this.callback.onError(detectResult, null);
                    }
                }
                return true;
            default:
                return false;
        }
    }


    /**
     * Only state 0 reloads configBegin and configEnd from YoutuFaceReflect. Other states keep the
     * values from the previous setState(0), or 0 if none has happened.
     */
    public final void setState(int n) {
        this.state = n;
        if (this.state == 0) {
            this.configBegin = YoutuFaceReflect.getInstance().FRGetConfigBegin();
            this.configEnd = YoutuFaceReflect.getInstance().FRGetConfigEnd();
        }

    }
}

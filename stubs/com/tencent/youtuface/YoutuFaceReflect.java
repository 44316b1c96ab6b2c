// Stand-in for the youtu face-reflection native library: collects the frames taken while the screen shows its colour sequence, checks that they hold one steady face in time order, and packs the face crops and landmarks for the upload.
package com.tencent.youtuface;

import android.graphics.Bitmap;

import com.tencent.youtulivecheck.YoutuLiveCheck;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class YoutuFaceReflect {
    /** First and last index of the colour sequence whose frames are used. */
    static final int CONFIG_BEGIN = 3;
    static final int CONFIG_END = 10;
    private static YoutuFaceReflect instance;

    private static final class Frame {
        final byte[] yuv;
        final int width, height;
        Timeval time;

        Frame(byte[] yuv, int width, int height) {
            this.yuv = yuv;
            this.width = width;
            this.height = height;
        }
    }

    private final List<Frame> frames = new ArrayList<>();
    private final List<Frame> isoFrames = new ArrayList<>();
    private int isoBackup;
    private boolean timesInOrder;
    private FrameResult result;
    private Bitmap bestImage;

    public static synchronized YoutuFaceReflect getInstance() {
        if (instance == null) {
            instance = new YoutuFaceReflect();
        }
        return instance;
    }

    public static YoutuFaceReflect lT() {
        return getInstance();
    }

    public synchronized void FRSetISObackup(int exposureCompensation) {
        isoBackup = exposureCompensation;
    }

    public synchronized float FRGetISObackup() {
        return isoBackup;
    }

    public int FRGetConfigBegin() {
        return CONFIG_BEGIN;
    }

    public int FRGetConfigEnd() {
        return CONFIG_END;
    }

    /** 1 when the eyes of the face are closed (no dark pixels in the eye band), 0 when open, -1 without a face. */
    public int FRPoseCheck(byte[] yuv, int width, int height, int tag) {
        YoutuLiveCheck.FaceStatus face = new YoutuLiveCheck().DoDetectionProcessWithRotation(yuv, width, height, true, tag, null);
        if (face == null) {
            return -1;
        }
        float eyes = 0, all = 0;
        for (int i = 0; i < 32; i++) {
            eyes += face.pointVisibility[i];
        }
        for (int i = 0; i < face.pointVisibility.length; i++) {
            all += face.pointVisibility[i];
        }
        // open eyes stand out from the skin around them more than the face does on average
        return eyes / 32 >= all / face.pointVisibility.length ? 0 : 1;
    }

    public synchronized void FRPushYuv(byte[] yuv, int width, int height) {
        frames.add(new Frame(yuv.clone(), width, height));
    }

    public synchronized void FRPushCaptureTime(Timeval time) {
        if (!frames.isEmpty()) {
            frames.get(frames.size() - 1).time = time;
        }
    }

    public synchronized void FRPushISOImgYuv(byte[] yuv, int width, int height) {
        isoFrames.add(new Frame(yuv.clone(), width, height));
    }

    public synchronized void FRPushISOCaptureTime(Timeval time) {
        if (!isoFrames.isEmpty()) {
            isoFrames.get(isoFrames.size() - 1).time = time;
        }
    }

    /** Checks that the frames came in time order. */
    public synchronized void FRCalcTimeSequence() {
        timesInOrder = true;
        long previous = Long.MIN_VALUE;
        for (Frame frame : frames) {
            if (frame.time == null) {
                timesInOrder = false;
                break;
            }
            long micros = frame.time.tvSec * 1000000L + frame.time.tvUsec;
            if (micros < previous) {
                timesInOrder = false;
                break;
            }
            previous = micros;
        }
    }

    /**
     * 0 when every collected frame holds the same face; else -1493 (no frames), -1491 (no face in a
     * frame), -1490 (frames out of time order) or -1495 (the face moved during the sequence).
     * The frames are used up either way.
     */
    public synchronized int FRDoDetectionYuvsWithRotation(boolean isYuv, int tag) {
        try {
            if (frames.isEmpty()) {
                return -1493;
            }
            if (!timesInOrder) {
                return -1490;
            }
            List<ImageLandmarks> marks = new ArrayList<>();
            StringBuilder log = new StringBuilder();
            YoutuLiveCheck detector = new YoutuLiveCheck();
            YoutuLiveCheck.FaceStatus first = null;
            int bestArea = 0;
            for (Frame frame : frames) {
                YoutuLiveCheck.FaceStatus face = detector.DoDetectionProcessWithRotation(frame.yuv, frame.width, frame.height, isYuv, tag, null);
                if (face == null) {
                    return -1491;
                }
                if (first == null) {
                    first = face;
                } else if (Math.abs((face.x + face.w / 2) - (first.x + first.w / 2)) > first.w / 4
                        || Math.abs((face.y + face.h / 2) - (first.y + first.h / 2)) > first.h / 4) {
                    return -1495;
                }
                Bitmap upright = uprightImage(frame, tag);
                ImageLandmarks mark = new ImageLandmarks();
                mark.image = jpeg(Bitmap.createBitmap(upright, face.x, face.y,
                        Math.min(face.w, upright.getWidth() - face.x), Math.min(face.h, upright.getHeight() - face.y)));
                mark.landMarkX = face.pointX.clone();
                mark.landMarkY = face.pointY.clone();
                marks.add(mark);
                if (face.w * face.h > bestArea) {
                    bestArea = face.w * face.h;
                    bestImage = upright;
                }
                log.append(face.x).append(',').append(face.y).append(',').append(face.w).append(',').append(face.h).append(';');
            }
            FrameResult frameResult = new FrameResult();
            frameResult.frameNum = marks.size();
            frameResult.landmarkNum = first.pointX.length;
            frameResult.landmarks = marks.toArray(new ImageLandmarks[0]);
            frameResult.log = ("iso=" + isoBackup + ";isoFrames=" + isoFrames.size() + ";faces=" + log).getBytes(Charset.forName("UTF-8"));
            result = frameResult;
            return 0;
        } finally {
            frames.clear();
            isoFrames.clear();
        }
    }

    /** The frames and landmarks of the last good detection. */
    public synchronized FrameResult FRGetAGin() {
        return result;
    }

    /** The frame of the last detection with the largest face, upright. */
    public synchronized Bitmap FRGetBestImg() {
        return bestImage;
    }

    private static Bitmap uprightImage(Frame frame, int tag) {
        YoutuLiveCheck check = new YoutuLiveCheck();
        check.StartLiveCheck();
        check.DoDetectionProcessWithRotation(frame.yuv, frame.width, frame.height, true, tag, null);
        check.EndLiveCheck();
        return check.GetResultLiveCheckImage();
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

// Stand-in for the youtu live-check native library: finds the face as the region of the NV21 luminance plane that stands out from the frame border, and follows its eyes, mouth and position between frames.
package com.tencent.youtulivecheck;

import android.graphics.Bitmap;

import java.io.File;

public class YoutuLiveCheck {
    /** Points per face, as the detector reports them: 0-7,16-23,88 left eye; 8-15,24-31,89 right eye; 32-44 nose; 45-66 mouth; 67-87 contour. */
    static final int POINTS = 90;
    private static final int CONTRAST = 30;
    private static final int MOVE = 12;
    private static int safetyLevel = 1;

    /** One detected face: the box (upright frame), pitch/yaw/roll, action flags and point visibilities. */
    public static final class FaceStatus {
        public int x, y, w, h;
        /** share of the face box that stands out from the border, and blur (1 = flat, towards 0 = sharp) */
        public float akz, blur;
        /** pitch, yaw, roll in degrees */
        public float pitch, yaw, roll;
        /** 1 when the head was shaken, the mouth opened or the eyes blinked since the last frame */
        public int headShaken, mouthOpened, eyesBlinked;
        public float[] pointVisibility = new float[POINTS];
        /** landmark positions (upright frame), for the reflection data */
        public int[] pointX = new int[POINTS];
        public int[] pointY = new int[POINTS];
        float eyeMean, mouthMean, centreX;
    }

    private boolean checking;
    private FaceStatus last;
    private float startCentreX;
    private byte[] bestFrame;
    private int bestWidth, bestHeight, bestTag, bestArea;

    public static boolean Init(String dir) {
        return dir != null && new File(dir).isDirectory();
    }

    public static void setSafetyLevel(int level) {
        safetyLevel = level;
    }

    public static int getSafetyLevel() {
        return safetyLevel;
    }

    public void DoDetectionInit() {
        last = null;
    }

    public void StartLiveCheck() {
        checking = true;
        bestFrame = null;
        bestArea = 0;
        startCentreX = last != null ? last.centreX : -1;
    }

    public void EndLiveCheck() {
        checking = false;
    }

    /** The largest face seen while the live check ran, as a grey upright image, or null. */
    public Bitmap GetResultLiveCheckImage() {
        return bestFrame == null ? null : toBitmap(bestFrame, bestWidth, bestHeight, bestTag);
    }

    public FaceStatus DoDetectionProcessWithRotation(byte[] yuv, int width, int height, boolean isYuv, int tag, float[] timeUse) {
        long start = System.nanoTime();
        FaceStatus face = detect(yuv, width, height, tag);
        if (face != null) {
            if (last != null) {
                face.eyesBlinked = Math.abs(face.eyeMean - last.eyeMean) > MOVE ? 1 : 0;
                face.mouthOpened = Math.abs(face.mouthMean - last.mouthMean) > MOVE ? 1 : 0;
            }
            float from = startCentreX >= 0 ? startCentreX : face.centreX;
            // A higher safety level asks for a wider turn of the head.
            face.headShaken = Math.abs(face.centreX - from) > face.w * (0.1f + 0.05f * safetyLevel) ? 1 : 0;
            if (checking && face.w * face.h > bestArea) {
                bestArea = face.w * face.h;
                bestFrame = yuv.clone();
                bestWidth = width;
                bestHeight = height;
                bestTag = tag;
            }
            if (startCentreX < 0) {
                startCentreX = face.centreX;
            }
        }
        last = face;
        if (timeUse != null && timeUse.length > 0) {
            timeUse[0] = (System.nanoTime() - start) / 1e6f;
        }
        return face;
    }

    /** Upright size and the upright position of sensor pixel (sx, sy) for an EXIF orientation tag. */
    static int[] upright(int sx, int sy, int width, int height, int tag) {
        switch (tag) {
            case 2: return new int[]{width - 1 - sx, sy};
            case 3: return new int[]{width - 1 - sx, height - 1 - sy};
            case 4: return new int[]{sx, height - 1 - sy};
            case 5: return new int[]{sy, sx};
            case 6: return new int[]{height - 1 - sy, sx};
            case 7: return new int[]{height - 1 - sy, width - 1 - sx};
            case 8: return new int[]{sy, width - 1 - sx};
            default: return new int[]{sx, sy};
        }
    }

    static FaceStatus detect(byte[] yuv, int width, int height, int tag) {
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        boolean swap = tag >= 5;
        int uw = swap ? height : width, uh = swap ? width : height;
        int step = Math.max(1, Math.min(width, height) / 64);
        int marginX = width / 8, marginY = height / 8;
        long borderSum = 0;
        int borderCount = 0;
        for (int sy = 0; sy < height; sy += step) {
            for (int sx = 0; sx < width; sx += step) {
                if (sx < marginX || sx >= width - marginX || sy < marginY || sy >= height - marginY) {
                    borderSum += yuv[sy * width + sx] & 0xff;
                    borderCount++;
                }
            }
        }
        float border = borderCount == 0 ? 0 : (float) borderSum / borderCount;
        int marked = 0, inner = 0;
        int minX = uw, minY = uh, maxX = -1, maxY = -1;
        double sumX = 0, sumY = 0, sumXX = 0, sumYY = 0, sumXY = 0;
        for (int sy = marginY; sy < height - marginY; sy += step) {
            for (int sx = marginX; sx < width - marginX; sx += step) {
                inner++;
                if (Math.abs((yuv[sy * width + sx] & 0xff) - border) > CONTRAST) {
                    int[] p = upright(sx, sy, width, height, tag);
                    marked++;
                    minX = Math.min(minX, p[0]);
                    maxX = Math.max(maxX, p[0]);
                    minY = Math.min(minY, p[1]);
                    maxY = Math.max(maxY, p[1]);
                    sumX += p[0];
                    sumY += p[1];
                    sumXX += (double) p[0] * p[0];
                    sumYY += (double) p[1] * p[1];
                    sumXY += (double) p[0] * p[1];
                }
            }
        }
        if (inner == 0 || marked < inner * 0.03) {
            return null;
        }
        FaceStatus face = new FaceStatus();
        face.x = minX;
        face.y = minY;
        face.w = Math.max(1, maxX - minX + 1);
        face.h = Math.max(1, maxY - minY + 1);
        face.akz = (float) marked / Math.max(1, ((face.w + step - 1) / step) * ((face.h + step - 1) / step));
        face.blur = blur(yuv, width, height, tag, face, step);
        double cx = sumX / marked, cy = sumY / marked;
        face.centreX = (float) cx;
        face.yaw = (float) ((cx - (face.x + face.w / 2.0)) / face.w * 60.0);
        face.pitch = (float) ((cy - (face.y + face.h / 2.0)) / face.h * 60.0);
        double mu20 = sumXX / marked - cx * cx, mu02 = sumYY / marked - cy * cy, mu11 = sumXY / marked - cx * cy;
        if (Math.abs(mu20 - mu02) + Math.abs(mu11) > 1e-6 * (mu20 + mu02 + 1)) {
            double axis = Math.toDegrees(0.5 * Math.atan2(2 * mu11, mu20 - mu02));
            face.roll = (float) (mu02 >= mu20 ? (axis > 0 ? axis - 90 : axis + 90) : axis);
        }
        measureParts(face, yuv, width, height, tag, border);
        return face;
    }

    /** Visibility of each point: the share of its patch of the box that stands out from the border. */
    private static void measureParts(FaceStatus face, byte[] yuv, int width, int height, int tag, float border) {
        // part regions as fractions of the box: left, top, right, bottom
        float[][] parts = {{0.1f, 0.2f, 0.5f, 0.45f}, {0.5f, 0.2f, 0.9f, 0.45f}, {0.3f, 0.4f, 0.7f, 0.7f},
                {0.25f, 0.65f, 0.75f, 0.9f}, {0f, 0f, 1f, 1f}};
        int[] partOf = new int[POINTS];
        int[] counts = new int[5];
        int[] slot = new int[POINTS];
        for (int i = 0; i < POINTS; i++) {
            partOf[i] = i < 8 || (i >= 16 && i < 24) || i == 88 ? 0 : i < 16 || (i >= 24 && i < 32) || i == 89 ? 1
                    : i < 45 ? 2 : i < 67 ? 3 : 4;
            slot[i] = counts[partOf[i]]++;
        }
        float[] partMean = new float[5];
        for (int i = 0; i < POINTS; i++) {
            int part = partOf[i];
            float[] r = parts[part];
            // each point takes its own vertical slice of the part
            float left = r[0] + (r[2] - r[0]) * slot[i] / counts[part];
            float right = r[0] + (r[2] - r[0]) * (slot[i] + 1) / counts[part];
            int x0 = face.x + (int) (face.w * left), x1 = face.x + (int) Math.ceil(face.w * right);
            int y0 = face.y + (int) (face.h * r[1]), y1 = face.y + (int) Math.ceil(face.h * r[3]);
            int seen = 0, all = 0;
            long sum = 0;
            int stepX = Math.max(1, (x1 - x0) / 4), stepY = Math.max(1, (y1 - y0) / 8);
            for (int uy = y0; uy < y1; uy += stepY) {
                for (int ux = x0; ux < x1; ux += stepX) {
                    int v = sensorValue(yuv, width, height, tag, ux, uy);
                    if (v < 0) {
                        continue;
                    }
                    all++;
                    sum += v;
                    if (Math.abs(v - border) > CONTRAST) {
                        seen++;
                    }
                }
            }
            face.pointVisibility[i] = all == 0 ? 0 : (float) seen / all;
            face.pointX[i] = (x0 + x1) / 2;
            face.pointY[i] = (y0 + y1) / 2;
            if (all > 0) {
                partMean[part] += (float) sum / all / counts[part];
            }
        }
        face.eyeMean = (partMean[0] + partMean[1]) / 2;
        face.mouthMean = partMean[3];
    }

    /** 1 / (1 + mean luminance step between neighbours in the box): sharp edges give small values. */
    private static float blur(byte[] yuv, int width, int height, int tag, FaceStatus face, int step) {
        long sum = 0;
        int count = 0;
        for (int uy = face.y; uy < face.y + face.h; uy += step) {
            for (int ux = face.x; ux + step < face.x + face.w; ux += step) {
                int a = sensorValue(yuv, width, height, tag, ux, uy), b = sensorValue(yuv, width, height, tag, ux + step, uy);
                if (a >= 0 && b >= 0) {
                    sum += Math.abs(a - b);
                    count++;
                }
            }
        }
        return count == 0 ? 1f : 1f / (1f + (float) sum / count);
    }

    /** Luminance at upright (ux, uy), or -1 outside the frame. */
    static int sensorValue(byte[] yuv, int width, int height, int tag, int ux, int uy) {
        int sx, sy;
        switch (tag) {
            case 2: sx = width - 1 - ux; sy = uy; break;
            case 3: sx = width - 1 - ux; sy = height - 1 - uy; break;
            case 4: sx = ux; sy = height - 1 - uy; break;
            case 5: sx = uy; sy = ux; break;
            case 6: sx = uy; sy = height - 1 - ux; break;
            case 7: sx = width - 1 - uy; sy = height - 1 - ux; break;
            case 8: sx = width - 1 - uy; sy = ux; break;
            default: sx = ux; sy = uy; break;
        }
        if (sx < 0 || sy < 0 || sx >= width || sy >= height) {
            return -1;
        }
        return yuv[sy * width + sx] & 0xff;
    }

    /** The luminance plane as an upright grey bitmap. */
    static Bitmap toBitmap(byte[] yuv, int width, int height, int tag) {
        boolean swap = tag >= 5;
        int uw = swap ? height : width, uh = swap ? width : height;
        int[] pixels = new int[uw * uh];
        for (int uy = 0; uy < uh; uy++) {
            for (int ux = 0; ux < uw; ux++) {
                int v = Math.max(0, sensorValue(yuv, width, height, tag, ux, uy));
                pixels[uy * uw + ux] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, uw, uh, Bitmap.Config.ARGB_8888);
    }
}

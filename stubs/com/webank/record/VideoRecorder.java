// Stand-in for the face SDK's native video recorder (H.264 encoder not available): keeps the raw preview frames of a recording in one file.
package com.webank.record;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class VideoRecorder {
    private static final VideoRecorder INSTANCE = new VideoRecorder();
    public String videoPath;
    private OutputStream out;

    public static VideoRecorder getInstance() {
        return INSTANCE;
    }

    /** Starts a recording into the file at path; a running one is stopped first. */
    public synchronized void startRecord(String path) throws IOException {
        stopRecord();
        out = new FileOutputStream(path);
        videoPath = path;
    }

    /** Appends a frame while recording; frames outside a recording are dropped. */
    public synchronized void encodeFrame(byte[] frame) {
        if (out == null || frame == null) {
            return;
        }
        try {
            // Frames are appended back to back as raw bytes, with no encoding or container, so the
            // file is not a playable H.264 video.
            out.write(frame);
        } catch (IOException e) {
            stopRecord();
        }
    }

    public synchronized void stopRecord() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // the frames written so far stay in the file
            }
            out = null;
        }
    }
}

// Stand-in for the WeCamera library's list of what an opened camera supports.
package com.webank.mbank.wecamera.config;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.feature.Candidate;
import com.webank.mbank.wecamera.config.feature.FpsRange;
import com.webank.mbank.wecamera.config.params.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CameraFeatures {
    public final List<Candidate> previewSizes = new ArrayList<>();
    public final List<Candidate> pictureSizes = new ArrayList<>();
    public final List<String> flashModes;
    public final List<String> focusModes;
    public final List<FpsRange> fpsRanges = new ArrayList<>();

    public CameraFeatures(Camera.Parameters parameters) {
        addSizes(previewSizes, parameters.getSupportedPreviewSizes());
        addSizes(pictureSizes, parameters.getSupportedPictureSizes());
        flashModes = orEmpty(parameters.getSupportedFlashModes());
        focusModes = orEmpty(parameters.getSupportedFocusModes());
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                fpsRanges.add(new FpsRange(range[0], range[1]));
            }
        }
    }

    private static void addSizes(List<Candidate> out, List<Camera.Size> sizes) {
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                out.add(new Size(size.width, size.height));
            }
        }
    }

    private static List<String> orEmpty(List<String> list) {
        return list == null ? Collections.<String>emptyList() : list;
    }
}

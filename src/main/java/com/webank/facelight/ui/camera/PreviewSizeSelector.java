package com.webank.facelight.ui.camera;

import android.os.Build;

import com.webank.mbank.wecamera.config.Selector;
import com.webank.mbank.wecamera.config.feature.Candidate;
import com.webank.mbank.wecamera.config.params.Size;
import com.webank.mbank.wecamera.hardware.Camera;

import java.util.List;

/**
 * Forces a 1280x720 preview size on the GT-I9508; other models keep the default choice.
 */
public final class PreviewSizeSelector implements Selector<Candidate> {

    /**
     * The candidate list and config are ignored; the result depends only on the device model.
     */
    @Override
    public final Candidate select(List<Candidate> list, Camera config) {
        if (Build.MODEL.equals("GT-I9508")) {
            return new Size(1280, 720);
        }
        return null;
    }
}

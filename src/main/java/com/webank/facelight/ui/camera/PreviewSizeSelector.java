package com.webank.facelight.ui.camera;

import android.os.Build;

import com.webank.mbank.wecamera.a.g;

import java.util.List;

/**
 * Forces a 1280x720 preview size on the GT-I9508; other models keep the default choice.
 */
public final class PreviewSizeSelector implements g {

    /**
     * The candidate list and config are ignored; the result depends only on the device model.
     */
    @Override
    public final Object a(List list, com.webank.mbank.wecamera.d.c config) {
        if (Build.MODEL.equals("GT-I9508")) {
            return new com.webank.mbank.wecamera.a.a.d(1280, 720);
        }
        return null;
    }
}

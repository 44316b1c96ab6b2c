/*
 * When the camera supports at least one focus area, this sets a single focus area on the
 * head-border rectangle. Cameras that report zero areas are left unchanged.
 */
package com.webank.facelight.ui.verify;

import android.hardware.Camera;

import com.webank.facelight.ui.component.HeadBorderView;
import com.webank.normal.log.WeLogger;

import java.util.ArrayList;
import java.util.List;

final class FocusAreaConfigurator implements com.webank.mbank.wecamera.preview.ParametersListener {

    final FaceLiveFragment fragment;

    FocusAreaConfigurator(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onParametersChanged(Camera.Parameters parameters) {
        if (parameters.getMaxNumFocusAreas() > 0) {
            WeLogger.d(FaceLiveFragment.TAG, "camera support set FocusAreas");
            List<Camera.Area> arrayList = new ArrayList<>();
            // Camera.Area weights range from 1 to 1000, so 900 gives this only area a high weight.
            arrayList.add(new Camera.Area(HeadBorderView.getScreenRect(this.fragment.getActivity()), 900));
            parameters.setFocusAreas(arrayList);
        }
    }
}

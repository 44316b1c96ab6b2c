// Stand-in for the WeCamera library's camera configuration: the selectors asked for, and the values chosen once the camera is open.
package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.config.feature.Candidate;
import com.webank.mbank.wecamera.config.feature.FpsRange;
import com.webank.mbank.wecamera.config.params.Size;
import com.webank.mbank.wecamera.preview.ParametersListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class CameraConfig {
    public enum ConfigKey {
        FLASH_MODE, FOCUS_MODE, PREVIEW_SIZE, PICTURE_SIZE, FPS_RANGE, ZOOM
    }

    public Selector<Candidate> exposureSelector;
    public Selector<Candidate> previewSizeSelector;
    public Selector<Candidate> pictureSizeSelector;
    public Selector<FpsRange> fpsSelector;
    public Selector<String> flashModes;
    public Selector<String> focusModes;
    public float zoom = -1;
    public List<ParametersListener> listeners = new ArrayList<>();
    public PreviewOptions previewOptions;
    /** What was chosen, filled when the configuration is applied to an open camera. */
    public final Map<ConfigKey, Object> configValues = new EnumMap<>(ConfigKey.class);

    public CameraConfig setFlashModes(Selector<String> flashModes) {
        this.flashModes = flashModes;
        return this;
    }

    public CameraConfig setFocusModes(Selector<String> focusModes) {
        this.focusModes = focusModes;
        return this;
    }

    public Size getPreviewSize() {
        return (Size) configValues.get(ConfigKey.PREVIEW_SIZE);
    }
}

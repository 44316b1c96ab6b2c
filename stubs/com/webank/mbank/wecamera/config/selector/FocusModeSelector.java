// Stand-in for the WeCamera library's focus-mode selector: one mode if the camera supports it.
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.Selector;

public final class FocusModeSelector {

    public static Selector<String> mode(String mode) {
        return FlashModeSelector.mode(mode);
    }
}

// Stand-in for the WeCamera library's flash-mode selectors: one mode if the camera supports it, or the first supported of several choices.
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.Selector;
import com.webank.mbank.wecamera.hardware.Camera;

import java.util.List;

public final class FlashModeSelector {

    public static Selector<String> mode(final String mode) {
        return new Selector<String>() {
            @Override
            public String select(List<String> supported, Camera camera) {
                return supported != null && supported.contains(mode) ? mode : null;
            }
        };
    }

    @SafeVarargs
    public static <T> Selector<T> of(final Selector<T>... choices) {
        return new Selector<T>() {
            @Override
            public T select(List<T> supported, Camera camera) {
                for (Selector<T> choice : choices) {
                    T picked = choice.select(supported, camera);
                    if (picked != null) {
                        return picked;
                    }
                }
                return null;
            }
        };
    }
}

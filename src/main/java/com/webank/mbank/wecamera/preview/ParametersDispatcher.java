/*
 * Keeps an ordered list of ParametersListener objects, skipping null and any listener already
 * present according to equals.
 */
package com.webank.mbank.wecamera.preview;

import java.util.ArrayList;
import java.util.List;

public final class ParametersDispatcher {


    List<ParametersListener> parametersListeners = new ArrayList<>();

    public final void addParametersListener(ParametersListener listener) {
        if (listener != null && !parametersListeners.contains(listener)) {
            parametersListeners.add(listener);
        }
    }
}

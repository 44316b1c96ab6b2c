// Stand-in for the WeCamera library's parameter update: new flash and focus choices and parameter hooks for an open camera.
package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.preview.ParametersListener;

import java.util.ArrayList;
import java.util.List;

public final class ParamsUpdate {
    public Selector<String> flashModes;
    public Selector<String> focusModes;
    public List<ParametersListener> listeners = new ArrayList<>();
}

// Stand-in for the WeCamera library's default selector: leaves the camera's own value in place.
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.Selector;
import com.webank.mbank.wecamera.config.feature.Candidate;
import com.webank.mbank.wecamera.hardware.Camera;

import java.util.List;

public final class DefaultSelector implements Selector<Candidate> {
    @Override
    public Candidate select(List<Candidate> supported, Camera camera) {
        return null;
    }
}

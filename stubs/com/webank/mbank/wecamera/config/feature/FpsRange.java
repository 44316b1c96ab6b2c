// Stand-in for the WeCamera library's preview frame-rate range (scaled by 1000, as Camera.Parameters gives it).
package com.webank.mbank.wecamera.config.feature;

public final class FpsRange implements Candidate {
    public final int min;
    public final int max;

    public FpsRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}

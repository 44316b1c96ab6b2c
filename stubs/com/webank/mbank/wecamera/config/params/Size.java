// Stand-in for the WeCamera library's width x height value.
package com.webank.mbank.wecamera.config.params;

import com.webank.mbank.wecamera.config.feature.Candidate;

public final class Size implements Candidate {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

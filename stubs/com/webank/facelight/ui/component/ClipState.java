// Stand-in for the face SDK's clip holder of the head border: the path the border's fill is clipped to.
package com.webank.facelight.ui.component;

import android.graphics.Path;

public final class ClipState {
    public Path clipPath;
}

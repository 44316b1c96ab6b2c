// Stand-in for the WeCamera library's preview options: a fixed display orientation, or -1 to follow the screen.
package com.webank.mbank.wecamera.config;

public final class PreviewOptions {
    public int displayOrientation = -1;
}

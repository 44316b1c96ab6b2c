// Stand-in for the WeCamera library's still-image capturer (no caller in this program takes a still picture).
package com.webank.mbank.wecamera.capture;

public final class ImageCapturer {
}

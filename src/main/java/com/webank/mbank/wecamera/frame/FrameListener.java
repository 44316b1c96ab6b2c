/*
 * Callback contract through which a Previewer delivers each PreviewFrame.
 */
package com.webank.mbank.wecamera.frame;

public interface FrameListener {

    void onFrame(PreviewFrame frame);

}

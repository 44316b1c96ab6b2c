package com.webank.mbank.wecamera.frame;

/**
 * Interface to represent frame previewer
 */
public interface Previewer {

    /**
     * Supplies the FrameListener that receives this previewer's frames.
     */
    void setFrameListener(FrameListener frameListener);

    void start();

    void stop();

}

/*
 * Creates the camera executor's worker threads, each a plain Thread named WeCameraThread.
 */
package com.webank.mbank.wecamera;

import java.util.concurrent.ThreadFactory;

final class WeCameraThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("WeCameraThread");
        return thread;
    }

}

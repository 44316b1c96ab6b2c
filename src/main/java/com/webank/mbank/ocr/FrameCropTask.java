/*
 * Wraps one frame and its crop rectangle as a Runnable; running it passes both to
 * OcrDetector.preClearAndBorderDetect for the owning detector.
 */
package com.webank.mbank.ocr;

import android.graphics.Rect;

final class FrameCropTask implements Runnable
    {
        final Rect cropRect;
        final byte frameData[];
        final OcrDetector owner;

        @Override
        public final void run()
        {
            OcrDetector.preClearAndBorderDetect(owner, frameData, cropRect);
        }

        FrameCropTask(OcrDetector ocrdetector,byte[] bs, Rect rect)
        {
            owner = ocrdetector;
            frameData = bs;
            cropRect = rect;
        }
    }

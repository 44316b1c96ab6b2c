package com.pritatia.iafc.commonx.largeimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Interface for region decoders, which load regions of an image and report its size.
 */
public interface ImageRegionDecoder {

    /**
     * Initialises the decoder. This method takes a URI and returns the dimensions of the image.
     * @param context current context to use to access resources, if required.
     * @param uri bitmap URI.
     * @return the dimensions of the image.
     * @throws Exception if initialisation fails.
     */
    @NonNull
    Point init(Context context, @NonNull Uri uri) throws Exception;

    /**
     * Decodes a region of the image.
     * @param sRect area of the source file to load.
     * @param sampleSize downsampling scale.
     * @return decoded bitmap.
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize);

    /**
     * @return true if the decoder has been initialised, false otherwise.
     */
    boolean isReady();

    /**
     * Called when decoding complete and the decoder will no longer be used. Use to cleanup.
     */
    void recycle();

}

package com.pritatia.iafc.commonx.largeimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Basic interface for an image decoder.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     * @param context current context to use to access resources, if required.
     * @param uri bitmap URI.
     * @return decoded bitmap.
     */
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}

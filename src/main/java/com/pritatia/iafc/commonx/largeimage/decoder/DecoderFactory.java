/*
 * Declares a factory whose make() returns a non-null T and may throw the checked exceptions of
 * reflective construction.
 */
package com.pritatia.iafc.commonx.largeimage.decoder;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public interface DecoderFactory<T> {
    @NonNull
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}

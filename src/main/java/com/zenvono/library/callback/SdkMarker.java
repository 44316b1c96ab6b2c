/*
 * Empty marker interface; it declares no methods, so implementing it adds no behaviour.
 */
package com.zenvono.library.callback;

public abstract interface SdkMarker {
}

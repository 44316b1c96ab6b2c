/*
 * Declares one no-argument callback, onPostInit, that implementers must supply.
 */
package com.alipay.mobile.framework.quinoxless;

public interface IInitCallback {

    void onPostInit();
}

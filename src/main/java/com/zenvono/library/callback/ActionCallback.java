/*
 * Callback contract with one no-argument hook, onDone, that returns nothing.
 */
package com.zenvono.library.callback;

public abstract interface ActionCallback {
  void onDone();
}

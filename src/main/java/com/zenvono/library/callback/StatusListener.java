/*
 * Listener contract with one hook that receives an integer code.
 */
package com.zenvono.library.callback;

public abstract interface StatusListener {
   void onCode(int code);
}

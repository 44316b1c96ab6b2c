/*
 * Listener contract that receives two separate integers: a Bluetooth state and a status value.
 */
package com.zenvono.library.callback;

public abstract interface BlueToothStateListener {
   void OnBlueToothStateChange(int state);

   void onStatus(int status);

}

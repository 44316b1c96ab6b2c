/*
 * Receives each reply BridgeMessage, typed "callback", that BridgeCaller and ToastCallbackTask
 * build.
 */
package com.alipay.sdk.a;

public abstract interface BridgeCallback
{
  public abstract void onResult(BridgeMessage message);
}

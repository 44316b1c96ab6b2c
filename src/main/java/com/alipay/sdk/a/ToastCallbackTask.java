package com.alipay.sdk.a;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastCallbackTask extends TimerTask
{
  final BridgeCaller caller;
  final BridgeMessage message;

  ToastCallbackTask(BridgeCaller paramBridgeCaller, BridgeMessage paramBridgeMessage)
  {
    this.caller = paramBridgeCaller;
    this.message = paramBridgeMessage;
  }

  @Override
  public final void run()
  {
    // The flag is the string "true", not a JSON boolean.
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("toastCallBack", "true");
    }
    catch (JSONException localJSONException)
    {
    }
    BridgeMessage localBridgeMessage = new BridgeMessage("callback");
    localBridgeMessage.callbackId = this.message.callbackId;
    localBridgeMessage.data = localJSONObject;
    // Runs on the Timer thread, so the callback must not assume the UI thread.
    this.caller.callback.onResult(localBridgeMessage);
  }
}

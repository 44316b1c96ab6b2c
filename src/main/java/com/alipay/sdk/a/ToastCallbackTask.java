/*
 * Timer task that sends a "callback" reply to the request's callbackId with data {"toastCallBack":
 * "true"}, where the value is a string.
 */
package com.alipay.sdk.a;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastCallbackTask extends TimerTask
{
  final BridgeCaller caller;
  final BridgeMessage message;

  ToastCallbackTask(BridgeCaller caller, BridgeMessage message)
  {
    this.caller = caller;
    this.message = message;
  }

  @Override
  public final void run()
  {
    JSONObject data = new JSONObject();
    try
    {
      data.put("toastCallBack", "true");
    }
    catch (JSONException e)
    {
    }
    BridgeMessage reply = new BridgeMessage("callback");
    reply.callbackId = this.message.callbackId;
    reply.data = data;
    // Runs on the Timer's own thread, so onResult is called off the thread that showed the toast.
    this.caller.callback.onResult(reply);
  }
}

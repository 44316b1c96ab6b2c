/*
 * Pairs a Context with the BridgeCallback that gets replies; ToastHandler and ToastCallbackTask
 * read both fields directly.
 */
package com.alipay.sdk.a;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeCaller
{
  Context context;
  BridgeCallback callback;

  public BridgeCaller(Context context, BridgeCallback callback)
  {
    this.context = context;
    this.callback = callback;
  }

  /**
   * Sends no reply when callbackId is null or empty; for example, ERROR_2 (3) goes out as
   * {"error": 2}.
   */
  public final void sendError(String callbackId, int statusCode)
    throws JSONException
  {
    if (!TextUtils.isEmpty(callbackId))
    {
      JSONObject data = new JSONObject();
      data.put("error", statusCode - 1);
      BridgeMessage reply = new BridgeMessage("callback");
      reply.data = data;
      reply.callbackId = callbackId;
      this.callback.onResult(reply);
    }
  }
}

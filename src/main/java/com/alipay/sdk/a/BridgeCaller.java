package com.alipay.sdk.a;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeCaller
{
  Context context;
  BridgeCallback callback;

  public BridgeCaller(Context paramContext, BridgeCallback paramBridgeCallback)
  {
    this.context = paramContext;
    this.callback = paramBridgeCallback;
  }

  /**
   * Sends nothing for a null or empty callbackId; e.g. ERROR_2 (3) sends {"error":2}. A
   * JSONException from put reaches the caller.
   */
  public final void sendError(String paramString, int paramInt)
    throws JSONException
  {
    if (!TextUtils.isEmpty(paramString))
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("error", paramInt - 1);
      BridgeMessage localBridgeMessage = new BridgeMessage("callback");
      localBridgeMessage.data = localJSONObject;
      localBridgeMessage.callbackId = paramString;
      this.callback.onResult(localBridgeMessage);
    }
  }
}

package com.alipay.sdk.a;

import android.widget.Toast;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToastHandler
  implements Runnable
{
  final BridgeCaller caller;
  final BridgeMessage message;

  public ToastHandler(BridgeCaller paramBridgeCaller, BridgeMessage paramBridgeMessage)
  {
    this.caller = paramBridgeCaller;
    this.message = paramBridgeMessage;
  }

  @Override
  public final void run()
  {
    BridgeCaller localBridgeCaller = this.caller;
    BridgeMessage localBridgeMessage = this.message;
    // Only "toast" actions are handled here, and such messages must carry non-null data.
    if ((localBridgeMessage != null) && ("toast".equals(localBridgeMessage.action)))
    {
      JSONObject localJSONObject = localBridgeMessage.data;
      String str = localJSONObject.optString("content");
      // A missing duration reads as 0, giving a short toast.
      int j = localJSONObject.optInt("duration");
      // Toast length: long from 2500 ms on, short below
      int k = 1;
      if (j < 2500)
        k = 0;
      Toast.makeText(localBridgeCaller.context, str, k).show();
      // The reply is sent from the Timer's thread, not the thread running this handler.
      new Timer().schedule(new ToastCallbackTask(localBridgeCaller, localBridgeMessage), k);
    }
    int i = BridgeMessage.StatusCode.SUCCESS;
    if (i != BridgeMessage.StatusCode.SUCCESS)
    {
      try
      {
        this.caller.sendError(this.message.callbackId, i);
      }
      catch (JSONException localJSONException)
      {
      }
    }
  }
}

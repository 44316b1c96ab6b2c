/*
 * Runnable that shows a toast for a bridge message whose action is "toast" and then schedules a
 * ToastCallbackTask to send the reply. Messages with any other action are ignored.
 */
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

  public ToastHandler(BridgeCaller caller, BridgeMessage message)
  {
    this.caller = caller;
    this.message = message;
  }

  @Override
  public final void run()
  {
    // data must be non-null here; a missing content gives an empty toast, and a missing duration
    // reads as 0, which picks the short length.
    if ((message != null) && ("toast".equals(message.action)))
    {
      JSONObject data = message.data;
      String content = data.optString("content");
      int duration = data.optInt("duration");
      // Toast length: long from 2500 ms on, short below
      int toastLength = Toast.LENGTH_LONG;
      if (duration < 2500)
        toastLength = Toast.LENGTH_SHORT;
      // Toast.makeText needs a thread with a Looper, so run this handler on the main thread.
      Toast.makeText(caller.context, content, toastLength).show();
      new Timer().schedule(new ToastCallbackTask(caller, message), toastLength);
    }
    int status = BridgeMessage.StatusCode.SUCCESS;
    if (status != BridgeMessage.StatusCode.SUCCESS)
    {
      try
      {
        this.caller.sendError(this.message.callbackId, status);
      }
      catch (JSONException e)
      {
      }
    }
  }
}

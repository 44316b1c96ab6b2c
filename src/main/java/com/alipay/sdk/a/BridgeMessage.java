/*
 * Message passed across the bridge: type marks its kind (replies use "callback"), action picks the
 * handler, such as "toast", data holds the JSON arguments, and callbackId ties a reply to its
 * request.
 */
package com.alipay.sdk.a;

import org.json.JSONObject;

public final class BridgeMessage
{
  public JSONObject data;
  public String action;
  public String type;
  public String callbackId;
  public String text;
  private boolean pending = false;

  public BridgeMessage(String type)
  {
    this.type = type;
  }

  // Status codes; a callback reports "error" as the code minus one
  public static final class StatusCode
  {
    public static final int ERROR_4 = 5;
    public static final int ERROR_3 = 4;
    public static final int ERROR_2 = 3;
    public static final int ERROR_1 = 2;
    public static final int SUCCESS = 1;
    private static final int[] VALUES = { 1, 2, 3, 4, 5 };
  }
}

/*
 * Hands results from an external push channel to the app's own push service as Intents started
 * through OreoServiceUnlimited.startService. Each Intent is limited to the app's package and uses
 * the package name as both the action prefix and the category.
 */
package com.alipay.pushsdk.v2;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.content.OreoServiceUnlimited;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
public class UtilForProxy
{
  /**
   * For package "com.example.app" the action is "com.example.app.push.action.REGISTRATION_ID"; the
   * token travels as "push_thirdpartytoken" and osType.value() as "push_thirdchannel". A null
   * osType throws NullPointerException.
   */
  public static void notifyTokenSuccess(Context context, String token, PushOsType osType)
  {
    String packageName = context.getPackageName();
    String action = packageName + ".push.action.REGISTRATION_ID";
    Intent intent = new Intent(action);
    intent.setPackage(packageName);
    intent.putExtra("push_thirdpartytoken", token);
    intent.putExtra("push_thirdchannel", osType.value());
    intent.addCategory(packageName);
    LogUtil.d(token + " register id delivered to service " + token);
    OreoServiceUnlimited.startService(context, intent);
  }

  public static void notifyTokenRegistrationFailure(Context context, PushOsType osType)
  {
  }

  /**
   * Uses the same package and category scheme as notifyTokenSuccess; clicked travels as
   * "push_tag_clicked".
   */
  public static void notifyProxyMessage(Context context, NotifierInfo notifierInfo, boolean clicked)
  {
    String action = context.getPackageName() + ".push.action.MESSAGE_RECEIVED";
    Intent intent = new Intent();
    intent.setAction(action);
    intent.setPackage(context.getPackageName());
    intent.addCategory(context.getPackageName());
    intent.putExtra("push_msgkey", notifierInfo.getMsgKey());
    intent.putExtra("push_msgdata", notifierInfo.getMsgData());
    intent.putExtra("push_tag_clicked", clicked);
    OreoServiceUnlimited.startService(context, intent);
  }
}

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
   * Action is built from the package, e.g. "com.example" gives
   * "com.example.push.action.REGISTRATION_ID".
   */
  public static void notifyTokenSuccess(Context paramContext, String paramString, PushOsType paramPushOsType)
  {
    String str1 = paramContext.getPackageName();
    String str2 = str1 + ".push.action.REGISTRATION_ID";
    Intent localIntent = new Intent(str2);
    // Package plus the package-name category limit delivery to this app; the receiving intent
    // filter must declare that category to match.
    localIntent.setPackage(str1);
    localIntent.putExtra("push_thirdpartytoken", paramString);
    // The channel is sent as value(), not as the enum itself.
    localIntent.putExtra("push_thirdchannel", paramPushOsType.value());
    localIntent.addCategory(str1);
    LogUtil.d(paramString + " register id delivered to service " + paramString);
    OreoServiceUnlimited.startService(paramContext, localIntent);
  }

  public static void notifyTokenRegistrationFailure(Context paramContext, PushOsType paramPushOsType)
  {
  }

  /**
   * Uses the same package and category scheme as notifyTokenSuccess; paramBoolean travels as
   * "push_tag_clicked".
   */
  public static void notifyProxyMessage(Context paramContext, NotifierInfo paramNotifierInfo, boolean paramBoolean)
  {
    String str = paramContext.getPackageName() + ".push.action.MESSAGE_RECEIVED";
    Intent localIntent = new Intent();
    localIntent.setAction(str);
    localIntent.setPackage(paramContext.getPackageName());
    localIntent.addCategory(paramContext.getPackageName());
    localIntent.putExtra("push_msgkey", paramNotifierInfo.getMsgKey());
    localIntent.putExtra("push_msgdata", paramNotifierInfo.getMsgData());
    localIntent.putExtra("push_tag_clicked", paramBoolean);
    OreoServiceUnlimited.startService(paramContext, localIntent);
  }
}

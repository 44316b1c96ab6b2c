/*
 * Log sink for LogUtil; priority uses android.util.Log numbering, with 3 for debug and 6 for
 * error.
 */
package com.alipay.pushsdk.util.log;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
public abstract interface PushLogInterface
{
  public abstract void onLog(int priority, String tag, String msg);
}

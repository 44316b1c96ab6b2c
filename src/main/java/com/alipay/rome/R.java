package com.alipay.rome;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
public final class R
{
  @MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
  public static final class id
  {
    public static final int iv_app_icon = 1845690368;
    public static final int ll_title_container = 1845690369;
    public static final int iv_msg_icon = 1845690372;
    public static final int iv_msg_image = 1845690374;
    public static final int tv_msg_content = 1845690373;
    public static final int tv_msg_title = 1845690370;
    public static final int tv_msg_time = 1845690371;
  }

  @MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
  public static final class layout
  {
    public static final int notification_custom_big_content_view = 1845624832;
  }
}

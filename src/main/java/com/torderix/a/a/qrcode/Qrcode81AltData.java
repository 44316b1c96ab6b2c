package com.torderix.a.a.qrcode;

import com.torderix.common.util.LogUtils;

import java.util.Date;

final class Qrcode81AltData extends QrCodeEncoder {
   Date createTime;
   String index;
   String bizData;
   String signature;
   String userSignature;
   String version = "81";
   String length;

   @Override
   public final String getLabel() {
      StringBuffer var1 = new StringBuffer();
      var1.append(this.signature);
      var1.append("15");
      var1.append(this.userSignature);
      LogUtils.debug("-->toQrcodeHex:" + var1.toString());
      return var1.toString();
   }
}

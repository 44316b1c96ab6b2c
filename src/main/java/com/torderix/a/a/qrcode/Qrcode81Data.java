/*
 * Builds a label from the signature, a fixed 15 and the user signature, logging the result.
 */
package com.torderix.a.a.qrcode;

import com.torderix.common.util.LogUtils;

import java.util.Date;

final class Qrcode81Data extends QrCodeEncoder {
   Date createTime;
   String index;
   String bizData;
   String signature;
   String userSignature;
   String version = "81";

   @Override
   public final String getLabel() {
      StringBuffer sb = new StringBuffer();
      sb.append(this.signature);
      // The fixed 15 separates the two signature parts, the same layout as Qrcode81AltData.
      sb.append("15");
      sb.append(this.userSignature);
      LogUtils.debug("-->toQrcodeHex:" + sb.toString());
      return sb.toString();
   }
}

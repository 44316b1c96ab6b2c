/*
 * Builds the 4A01 label by joining version, length, platform data, the business data that was
 * signed and the user signature, in that order with no separators.
 */
package com.torderix.a.a.qrcode;

import com.torderix.common.util.LogUtils;

import java.util.Date;

final class Qrcode4aData extends QrCodeEncoder {
   Date expireTime;
   String length;
   String platformData;
   String reserved;
   String userSignature;
   String version = "4A01";
   String userBusiDataForSign;
   String nonce;

   @Override
   public final String getLabel() {
      StringBuffer sb = new StringBuffer();
      sb.append(this.version);
      // length is copied as supplied; nothing here checks it against the real size of the label.
      sb.append(this.length);
      sb.append(this.platformData);
      sb.append(this.userBusiDataForSign);
      sb.append(this.userSignature);
      LogUtils.debug("qrcodeVersion-->" + this.version);
      LogUtils.debug("qrcodeLength-->" + this.length);
      LogUtils.debug("platformData-->" + this.platformData);
      LogUtils.debug("userBusiDataForSign-->" + this.userBusiDataForSign);
      LogUtils.debug("userSignature-->" + this.userSignature);
      return sb.toString();
   }
}

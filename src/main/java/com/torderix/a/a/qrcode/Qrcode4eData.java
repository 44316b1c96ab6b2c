/*
 * Builds the 4E4A label from version, type, subtype, platform data, user signature, business data
 * and the fixed terminal tag, joined without separators.
 */
package com.torderix.a.a.qrcode;

import com.torderix.common.util.LogUtils;

import java.util.Date;

final class Qrcode4eData extends QrCodeEncoder {
   Date expireTime;
   String platformData;
   String userId;
   String qrcodeNo;
   String priceLimit;
   String version = "4E4A";
   String userSignature;
   String extraData;
   String userBusiData;
   String type = "01";
   String subType = "01";
   String terminalTag = "4454";
   String payload;
   String signature;
   String signatureLength;
   String crcInput;

   @Override
   public final String getLabel() {
      StringBuffer sb = new StringBuffer();
      sb.append(this.version);
      sb.append(this.type);
      sb.append(this.subType);
      sb.append(this.platformData);
      // Here the user signature comes before the business data, the reverse of the 4A01 and city
      // layouts.
      sb.append(this.userSignature);
      sb.append(this.userBusiData);
      sb.append(this.terminalTag);
      LogUtils.debug("-->toQrcodeHex:" + sb.toString());
      return sb.toString();
   }
}

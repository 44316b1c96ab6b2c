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
      StringBuffer var1 = new StringBuffer();
      var1.append(this.version);
      var1.append(this.type);
      var1.append(this.subType);
      var1.append(this.platformData);
      var1.append(this.userSignature);
      var1.append(this.userBusiData);
      var1.append(this.terminalTag);
      LogUtils.debug("-->toQrcodeHex:" + var1.toString());
      return var1.toString();
   }
}

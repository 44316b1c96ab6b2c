/*
 * Builds a city-format label from version, length, generate type, city code, platform data, signed
 * business data and user signature, logging each part. createTime appears only in the debug log,
 * not in the label.
 */
package com.torderix.a.a.qrcode;

import com.torderix.common.util.LogUtils;
import com.torderix.log.date.DateFormatter;

import java.util.Date;

final class QrcodeCityData extends QrCodeEncoder {
   String reserved1;
   String reserved2;
   String length;
   String platformData;
   String version = "01";
   Date createTime;
   String generateType = "12";
   String cityCode = "360100";
   String userBusiDataForSign;
   String userSignature;
   String nonce;
   String padding;

   @Override
   public final String getLabel() {
      StringBuffer sb = new StringBuffer();
      // With the defaults the label starts with 01, then the supplied length, then 12 and 360100,
      // all with no separators.
      sb.append(this.version);
      // length is taken as supplied and is not checked against the size of the finished label.
      sb.append(this.length);
      sb.append(this.generateType);
      sb.append(this.cityCode);
      sb.append(this.platformData);
      sb.append(this.userBusiDataForSign);
      sb.append(this.userSignature);
      LogUtils.debug("qrcodeVersion-->" + this.version);
      LogUtils.debug("qrcodeLength-->" + this.length);
      LogUtils.debug("qrcodeCreateTime-->" + DateFormatter.format2(this.createTime));
      LogUtils.debug("qrcodeGenerateType-->" + this.generateType);
      LogUtils.debug("qrcodeCityCode-->" + this.cityCode);
      LogUtils.debug("platformData-->" + this.platformData);
      LogUtils.debug("userBusiDataForSign-->" + this.userBusiDataForSign);
      LogUtils.debug("userSignature-->" + this.userSignature);
      LogUtils.debug("sb.toString() length-->" + sb.toString().length());
      return sb.toString();
   }
}

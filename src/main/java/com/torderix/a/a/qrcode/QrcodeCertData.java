/*
 * Assembles a certificate-based label whose prefix is the certificate info, four-character index,
 * business data and hex creation time, followed by a fixed 15 and the user signature.
 * buildCachedData builds and stores that same prefix. formatIndex produces the zero-padded index
 * text.
 */
package com.torderix.a.a.qrcode;

import com.torderix.common.util.LogUtils;
import com.torderix.log.date.DateFormatter;

import java.util.Date;
import java.util.Locale;

final class QrcodeCertData extends QrCodeEncoder {
   Date createTime;
   String certInfo;
   String index = "0000";
   String bizData = "000000000000";
   String cachedData;
   String userSignature;

   @Override
   public final String getLabel() {
      // getLabel rebuilds the prefix itself rather than reading cachedData, so it does not depend
      // on buildCachedData having run.
      StringBuffer sb = new StringBuffer();
      sb.append(this.certInfo);
      sb.append(this.index);
      sb.append(this.bizData);
      sb.append(toHex8(toEpochSeconds(this.createTime)));
      sb.append("15");
      sb.append(this.userSignature);
      LogUtils.debug("qrcodeCertInfo-->" + this.certInfo);
      LogUtils.debug("qrcodeIndex-->" + this.index);
      LogUtils.debug("qrcodeBizData-->" + this.bizData);
      LogUtils.debug("qrcodeCreateTime-->" + DateFormatter.format2(this.createTime));
      LogUtils.debug("userSignature-->15 " + this.userSignature);
      LogUtils.debug("sb.toString() length-->" + sb.toString().length());
      return sb.toString();
   }

   public final String buildCachedData() {
      return this.cachedData = (new StringBuffer()).append(this.certInfo).append(this.index).append(this.bizData).append(toHex8(toEpochSeconds(this.createTime))).toString();
   }

   /**
    * Pads to at least four digits: 7 gives 0007, 12345 stays 12345 with no truncation, and -5
    * gives -005.
    */
   public static String formatIndex(int index) {
      String str = String.format(Locale.CHINA, "%04d", index);
      LogUtils.debug("自增序号-->" + str);
      return str;
   }
}

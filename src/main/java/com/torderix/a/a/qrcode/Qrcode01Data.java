/*
 * Holds the fields of a version 01 code and joins them into one label string, logging each part at
 * debug level. The creation and expiry dates go through SignatureHelper.toEpochOffsetSeconds and
 * then toHex8. The price limit goes through toPaddedHex with width 2. The caller fills the
 * package-private fields before calling getLabel.
 */
package com.torderix.a.a.qrcode;

import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;

import java.util.Date;

final class Qrcode01Data extends QrCodeEncoder {
   String userId;
   Date expireTime;
   Date createTime;
   String platformData;
   String qrcodeNo;
   String version = "01";
   String userDataVersion = "0001";
   int priceLimit;
   String userData = "000000000000000000000000000000000000000000000000000000000000";
   String userSignature;
   String reserved;
   String signedData;

   @Override
   public final String getLabel() {
      // Parts are appended with no separators, so a reader of the label depends on every field
      // having its expected width. StringBuffer writes an unset String field as the text null.
      StringBuffer sb = new StringBuffer();
      sb.append(this.version);
      sb.append(this.platformData);
      sb.append(this.qrcodeNo);
      sb.append(toHex8(SignatureHelper.toEpochOffsetSeconds(this.createTime)));
      sb.append(toHex8(SignatureHelper.toEpochOffsetSeconds(this.expireTime)));
      sb.append(this.userId);
      sb.append(toPaddedHex(this.priceLimit, 2));
      sb.append(this.userDataVersion);
      sb.append(this.userData);
      sb.append(this.userSignature);
      LogUtils.debug("-->qrcodeVersion " + this.version);
      LogUtils.debug("-->platformData " + this.platformData);
      LogUtils.debug("-->qrcodeNo " + this.qrcodeNo);
      LogUtils.debug("-->qrcodeCreateTime " + toHex8(SignatureHelper.toEpochOffsetSeconds(this.createTime)));
      LogUtils.debug("-->qrcodeOverDueTime " + toHex8(SignatureHelper.toEpochOffsetSeconds(this.expireTime)));
      LogUtils.debug("-->userId " + this.userId);
      LogUtils.debug("-->priceLimit " + toPaddedHex(this.priceLimit, 2));
      LogUtils.debug("-->userDataVersion " + this.userDataVersion);
      LogUtils.debug("-->userData " + this.userData);
      LogUtils.debug("-->userSignature " + this.userSignature);
      // The logged length is that of the whole label, which helps when checking field widths.
      LogUtils.debug("-->len " + sb.toString().length());
      return sb.toString();
   }
}

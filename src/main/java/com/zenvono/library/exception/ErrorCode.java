/*
 * Enum pairing each constant with a numeric code from 50001 to 50004 and a Chinese description;
 * code is a public, mutable field.
 */
package com.zenvono.library.exception;

public enum ErrorCode {
   QRCODE_REFERSH(50001, "二维码服务端同步"),
   QRCODE_SERVICE_UNSUPPORT(50002, "该服务目前不支持"),
   QRCODE_DATA_ERROR(50003, "二维码数据错误"),
   QRCODE_PHONE_TIME_ERROR(50004, "手机时间与服务器时间误差过大");

   public int code;
   private String desc;

   private ErrorCode(int code, String desc) {
      this.code = code;
      this.desc = desc;
   }
}

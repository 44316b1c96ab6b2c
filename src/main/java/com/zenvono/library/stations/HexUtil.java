/*
 * Supports AesCipher with key padding and renders bytes as uppercase hex, two digits per byte;
 * toHex returns an empty string for a null array.
 */
package com.zenvono.library.stations;

public final class HexUtil {
   // Appends the filler until the key is at least 16 characters long
   static String padKey(String userKey, String iv) {
      int howMany = userKey.length();
      if (howMany < 16) {
         // Each pass appends the whole filler and re-measures, so a multi-character filler can
         // overshoot. For example, "abc" with "0" gains thirteen zeros to reach 16 characters.
         // Keys of 16 or more characters are returned unchanged.
         for (; howMany < 16; howMany = userKey.length()) {
            StringBuffer sb = new StringBuffer();
            userKey = sb.append(userKey).append(iv).toString();
         }
      }
      return userKey;
   }

   public static String toHex(byte[] bytes) {
      String b2 = "";
      int j;
      if (bytes != null) {
         StringBuffer sb = new StringBuffer(bytes.length << 1);
         j = 0;
         for (int n = bytes.length; j < n; ++j) {
            byte Q1 = (byte) (bytes[j] >> 4 & 15);
            sb.append("0123456789ABCDEF".charAt(Q1));
            byte Q0 = (byte) (bytes[j] & 15);
            sb.append("0123456789ABCDEF".charAt(Q0));
         }
         b2 = sb.toString();
      }
      return b2;
   }

}

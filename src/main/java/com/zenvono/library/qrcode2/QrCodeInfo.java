/*
 * Serializable holder of public, mutable fields: an int interval, an OS byte and ten strings. No
 * method checks or derives any of them, and toString is its only behaviour.
 */
package com.zenvono.library.qrcode2;

import java.io.Serializable;

public final class QrCodeInfo implements Serializable {
   /**
    * A fixed serialVersionUID keeps serialized instances readable after field-compatible changes
    * to the class.
    */
   private static final long serialVersionUID = -7443790573206616778L;
   public int qrInterval;
   public byte operatorOS;
   public String bluetoothAddress;//当前手机蓝牙MAC地址
   public String userToken;
   public String certCode;
   public String cardMac;
   public String location;
   public String cardType;
   public String factor;
   public String processKey;
   public String processDataMac;


   /**
    * Renders every field in declaration order under the label MetroQrCodeInfo, with string fields
    * quoted; null fields print as null.
    */
   @Override
   public final String toString() {
      return "MetroQrCodeInfo{"+
              "qrInterval="+ this.qrInterval +
              ", operatorOS="+ this.operatorOS +
              ", bluetoothAddress='"+ this.bluetoothAddress + '\'' +
              ", userToken='"+ this.userToken + '\'' +
              ", certCode='"+ this.certCode + '\'' +
              ", cardMac='"+ this.cardMac + '\'' +
              ", location='"+ this.location + '\'' +
              ", cardType='"+ this.cardType + '\'' +
              ", factor='"+ this.factor + '\'' +
              ", processKey='"+ this.processKey + '\'' +
              ", processDataMac='"+ this.processDataMac + '}';
   }
}

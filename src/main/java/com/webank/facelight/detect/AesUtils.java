/*
 * Builds a key string from parts supplied by KeyParts and separately encrypts text with AES in CBC
 * mode with PKCS5 padding. The two methods share no state, so a caller turns the built key into
 * bytes itself.
 */
package com.webank.facelight.detect;

import com.webank.normal.tools.secure.KeyParts;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtils {
  // Inserts the key part into the base string at the given index
  public static String buildKey() {
    String key;
    try {
      String part = KeyParts.keyPart();
      String base = KeyParts.keyBase();
      int index = KeyParts.insertIndex();
      // With base "abcdef", index 3 and part "XY" the result is "abcXYdef"; an index outside
      // 0..base.length() throws and lands in the catch, giving null.
      key = base.substring(0, index) + part + base.substring(index);
    }catch (Exception e){
      e.printStackTrace();
      key = null;
    }
    return key;
  }
  
  public static byte[] encryptAes(String plainText, String charsetName, byte[] keyBytes) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
    IvParameterSpec ivParameterSpec = new IvParameterSpec("ItdzfwvGcrpuLlwz".getBytes());
    // Mode 1 is Cipher.ENCRYPT_MODE; keyBytes must be 16, 24 or 32 bytes long or init throws.
    cipher.init(1, secretKeySpec, ivParameterSpec);
    return cipher.doFinal(plainText.getBytes(charsetName));
  }
}

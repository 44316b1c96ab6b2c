/*
 * AES helpers that turn a text key into key bytes with HexUtil.padKey. They then either encrypt
 * UTF-8 text into uppercase hex or decrypt that hex back to UTF-8 text. Both use the provider's
 * default "AES" transformation and a zero-filled IV sized to the cipher's block length, so the
 * same key round-trips. Failures surface as the checked exceptions each method declares.
 */
package com.zenvono.library.stations;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
   public static String decrypt(String private_km, String encodedStr) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The key is padded with '0' to at least 16 characters and its bytes are used directly, so
      // it must end up a valid AES key length such as 16, 24 or 32 bytes or init fails.
      byte[] userKeyBytes = HexUtil.padKey(private_km, "0").getBytes();
      // Parses two hex characters per byte, e.g. "0AFF" gives {0x0A, 0xFF} through byteValue; an
      // odd trailing character is ignored.
      byte[] decodedBytes = new byte[encodedStr.length() / 2];
      for (int i = 0; i < decodedBytes.length; i++) {
         decodedBytes[i] = Integer.valueOf(encodedStr.substring(2 * i, (2 * i) + 2), 16).byteValue();
      }
      SecretKeySpec skeySpec = new SecretKeySpec(userKeyBytes, "AES");
      Cipher cipher = Cipher.getInstance("AES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, skeySpec, ivParameterSpec);
      return new String(cipher.doFinal(decodedBytes), "utf-8");
   }

   public static String encrypt(String private_km, String desEncryStr) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      byte[] userKeyBytes = HexUtil.padKey(private_km, "0").getBytes();
      byte[] encrypData = desEncryStr.getBytes("utf-8");
      SecretKeySpec skeySpec = new SecretKeySpec(userKeyBytes, "AES");
      Cipher cipher = Cipher.getInstance("AES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
      // Mode 1 is Cipher.ENCRYPT_MODE; the output is rendered as uppercase hex by HexUtil.toHex,
      // the same format decrypt parses.
      cipher.init(1, skeySpec, ivParameterSpec);
      byte[] b = cipher.doFinal(encrypData);
      return HexUtil.toHex(b);
   }
}

/*
 * Maps provider-plus-version keys to the Signer that builds that provider's code. The map is
 * filled once in the private constructor and reached through the Holder singleton. Lookups use
 * keys from buildKey, which applies the same rules as the entries here.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class QrcodeProviders {
   public Map<String, Signer> providers;

   private QrcodeProviders() {
      this.providers = new HashMap<>();
      // An empty version makes buildKey return null, so this signer is stored under the HashMap's
      // null key.
      this.providers.put(buildKey("YCT", ""), new AccountMacSigner());
      this.providers.put(buildKey("UNIONPAY", "01"), new OfflineQrcodeBuilder());
      this.providers.put(buildKey("FZ_DIGI_OFFICE", "01"), new FzQrBuilder());
      this.providers.put(buildKey("SHGJ", "81"), new AltPlatformQrBuilder());
      this.providers.put(buildKey("UNIONPAY", "02"), new VersionAQrBuilder());
      // All three JTB entries produce the key JTB, so each put replaces the previous one and the
      // map keeps a single JTB entry, the one put last.
      this.providers.put(buildKey("JTB", "80"), new PlatformQrBuilder());
      this.providers.put(buildKey("JTB", "F0"), new PlatformQrBuilder());
      this.providers.put(buildKey("JTB", "f0"), new PlatformQrBuilder());
      this.providers.put(buildKey("UNIONPAY", "03"), new ShortQrBuilder());
      this.providers.put(buildKey("NANJING_METRO", "01"), new NjMetroQrBuilder());
      this.providers.put(buildKey("XIAMEN_BUS", "01"), new SignedQrBuilder());
      this.providers.put(buildKey("TIANFUTONG", "01"), new SignedQrBuilder());
      this.providers.put(buildKey("XIAMEN_METRO", "01"), new Sm2QrBuilder());
   }

   /**
    * A package-level entry point that only delegates to the private constructor; the byte argument
    * is not read.
    */
   QrcodeProviders(byte ignored) {
      this();
   }

   // JTB keys ignore the version; blank provider or version yields null
   public static String buildKey(String provider, String version) {
      boolean providerEmpty = TextUtils.isEmpty(provider);
      String key = null;
      if (!providerEmpty) {
         if (TextUtils.isEmpty(version)) {
            key = null;
         } else if (JtbMatcher.jtbMatcher.test(provider)) {
            key = provider;
         } else {
            key = String.format("%s%s", provider, version);
         }
      }

      return key;
   }

   /**
    * The nested class is initialized on the first getInstance call, so the map is built lazily.
    * The JVM's class initialization runs that only once, even with concurrent callers.
    */
   public static final class Holder {
      private static final QrcodeProviders providers = new QrcodeProviders();

      public static QrcodeProviders getInstance() {
         return providers;
      }
   }
}

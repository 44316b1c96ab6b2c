/*
 * Exact, case-sensitive test for the provider string JTB, exposed as one shared instance; null or
 * lowercase input gives false.
 */
package com.torderix.a.a.qrcode;

import com.torderix.qrcode.function.FunctionalInterfaces;

final class JtbMatcher implements FunctionalInterfaces.Predicate<String> {
   static final FunctionalInterfaces.Predicate<String> jtbMatcher = new JtbMatcher();

   @Override
   public final boolean test(String value) {
      return "JTB".equals(value);
   }

   private JtbMatcher() {
   }
}

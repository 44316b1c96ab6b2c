/*
 * Rebuilds the stored value from a credit string by wrapping it in a fixed prefix and suffix, then
 * writes the same string to both the main "value" key and the device-specific backup key.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;

public final class ValueInitializer {

    static void resetStoredValue(Context context, String credit) {
        // With the six-character prefix, credit character n lands at position n+6, so the state
        // read at 6–8 is the credit's first two characters.
        String value = "000000" + credit
                + "ffffffffffffffff";
        SharedPrefUtils.saveString("value", value, context);
        String valueBak = DeviceUtils.getValueBackupKey(context);
        SharedPrefUtils.removeKey(valueBak, context);
        SharedPrefUtils.saveString(valueBak, value, context);
    }
}

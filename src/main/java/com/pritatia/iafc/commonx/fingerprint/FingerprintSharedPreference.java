/*
 * Reads and writes string values in a private preferences file named "fingerprint", with constant
 * names for the stored data and IV.
 */
package com.pritatia.iafc.commonx.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

public class FingerprintSharedPreference {

    private SharedPreferences preferences;
    final String dataKeyName = "data";
    final String IVKeyName = "IV";

    FingerprintSharedPreference(Context context) {
        preferences = context.getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
    }

    String getData(String name) {
        // An unknown name yields an empty string, not null.
        return preferences.getString(name, "");
    }

    boolean storeData(String name, String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, data);
        // Writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }
}

/*
 * Lazily opens the private preferences file BlueToothSdkConfig; prefs stays null until init runs,
 * and later init calls keep the first instance.
 */
package com.zenvono.library.stations;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHolder {
	public static SharedPreferences prefs;
	public static void init(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("BlueToothSdkConfig", 0);
		}
	}
}

/*
 * Returns the identifier from UTDevice.getUtdid for the given context, unchanged.
 */
package com.mpaas.mpaasadapter.api;

import android.content.Context;

import com.ut.device.UTDevice;

public class MPUtdid {
	
	public static String getUtdid(Context context) {
		return UTDevice.getUtdid(context);
	}
	
}

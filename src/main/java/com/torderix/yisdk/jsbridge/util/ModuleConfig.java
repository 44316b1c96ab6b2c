/*
 * Looks up keys in the "modules.properties" asset, loading the file once into a static Properties
 * and returning an empty string for any missing key.
 */
package com.torderix.yisdk.jsbridge.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.Properties;

public final class ModuleConfig {
	static Properties pro = null;
	
    public static String getModuleProperty(Context ctx, String key) {
    	String value="";
    	if (pro == null) {
    		try {
    			pro = new Properties();
				AssetManager assetManager = ctx.getAssets();
				InputStream input = assetManager
						.open("modules.properties");
				pro.load(input);
			} catch (Exception e) {
				e.printStackTrace();
			}
					
		}
    	if(pro!=null){
    		value = pro.getProperty(key);
    	}
    	if(value==null)value = "";
        return value;
    }
}

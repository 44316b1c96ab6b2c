/*
 * Holds one application-wide Context, set by init and returned by getContext, which throws until
 * init has run. isDebuggable reads that same field, and formatTimestamp is a standalone string
 * formatter.
 */
package com.pritatia.iafc.commonx.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 设置本程序要运行的上下文单例
 * 
 *
 */

public final class AppContext {

	private static Context context; // private修饰的只能是在本类中 除非有公用的get方法

	/*init的方法是用来给Context赋值的*/

	public static void init(Context context2) {
		
		if(null == context){
			
			// Only the application context is kept, so the stored value outlives any Activity
			// passed in; a null argument on the first call throws here.
			context = context2.getApplicationContext();
			
			LogUtil2.info("xdqinit", "utils 初始化完成 并且正式赋值"+context2);
		}else {
			
			// Any later call keeps the first stored context and only logs.
			LogUtil2.info("xdqinit", "utils 调用初始化，但是已经赋值过 所以不再继续赋值"+context2);
		}


	}

	public static Context getContext() {
		
		if (null == context) {  // 若要执行的上下文对象为空
			throw new NullPointerException("u should init first");
			
		} 
		return context;
	}

	/**
	 * 检测App是否是在开发调试模式
	 */
	public static boolean isDebuggable() {
		boolean isDebuggable = false;
		// init must have run first, because the field is read directly here rather than through
		// getContext.
		String packageName = context.getPackageName();
		if (packageName != null && packageName.trim().length() != 0) {
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo ai = pm.getApplicationInfo(context
						.getPackageName(), 0);
				if (ai != null) {
					isDebuggable = ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return isDebuggable;
	}


    public static String formatTimestamp(String time)
    {
        if(null == time){
            return "";
        }
        // Shorter input yields ""; otherwise the first 14 characters are split 4-2-2-2-2-2 into
        // yyyy-MM-dd HH:mm:ss, and anything past the 14th character is dropped.
        if(time.length() < 14)
            return "";
        else
            return time.substring(0,4) + "-" +
                    time.substring(4,6) + "-" +
                    time.substring(6,8) + " " +
                    time.substring(8,10) + ":" +
                    time.substring(10,12) + ":" +
                    time.substring(12,14) ;
    }

}

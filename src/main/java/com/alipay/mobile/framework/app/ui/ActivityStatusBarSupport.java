/*
 * Lets an activity report its status bar support as one of four int codes, plus the color to
 * apply.
 */
package com.alipay.mobile.framework.app.ui;

public interface ActivityStatusBarSupport {
	


	/*
	 * 设置 状态栏支持类型
	 */
	public static  int NOT_SUPPORT = 0;
	
	/**
	 * Interface fields are implicitly final, so these codes stay fixed despite lacking the
	 * keyword.
	 */
	public static  int SUPPORT_BY_COLOR = 1;
	
	public static  int SUPPORT_BY_FULLSCREEN_AND_TITLEBAR_HEIGHT = 2;
	
	public static  int SUPPORT_BY_FULLSCREEN = 3;
	

	
	/*
	 * 获取状态栏支持类型
	 * @return 类型
	 */
	public int getSupportType();
	
	
	/*
	 * 获取状态栏需要设置的颜色
	 * @return 颜色
	 */
	public int getStatusBarColor();
}

package com.alipay.mobile.framework.app.ui;

import android.content.DialogInterface;

import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;

/**
 * Activity相关可响应功能，提供了能显示Toast,AlertDialog等功能。
 * 
 *
 */
public interface ActivityResponsable {

    /**
     * 显示Toast
     * 
     * @param msg 提示语
     * @param length 显示时间长短，有{@link android.widget.Toast#LENGTH_LONG}和 {@link android.widget.Toast#LENGTH_SHORT}两种
     */
    void toast(String msg, int length);

    /**
     * 显示AlertDialog
     * 
     * @param title 标题
     * @param msg 提示语
     * @param btn1 按钮1的Label
     * @param listener1 按钮1的监听器
     * @param btn2 按钮2的Label
     * @param listener2 按钮2的监听器
     */
    void alert(String title, String msg, String btn1, DialogInterface.OnClickListener listener1, String btn2, DialogInterface.OnClickListener listener2);
    
    /**
     * Like the six-argument alert, with an extra flag for whether the dialog can be cancelled. The
     * flag is a boxed Boolean rather than boolean, so callers may pass null. The interface does
     * not say what null means; that is left to each implementing class.
     */
    void alert(String title, String msg, String btn1, DialogInterface.OnClickListener listener1, String btn2, DialogInterface.OnClickListener listener2, Boolean cancelable);

    /**
     * 显示ProgressDialog
     * 
     * @param msg 提示语
     */
    void showProgressDialog(String msg);

    /**
     * 显示ProgressDialog
     * 
     * @param msg 提示语
     * @param isCancelable 是否可以取消
     * @param cancelCallback 取消ProgressDialog的回调方法
     */
    void showProgressDialog(String msg, boolean isCancelable, DialogInterface.OnCancelListener cancelCallback);

    /**
     * 关闭ProgressDialog
     */
    void dismissProgressDialog();
    
    /**
     * 请求授权的接口
     * @param permissions 授权列表
     * @param requestCode int值
     * @param callback 授权完成的Listener
     */
    void requestPermissions(final String[] permissions, final int requestCode,
                            final RequestPermissionsResultCallback callback);
}

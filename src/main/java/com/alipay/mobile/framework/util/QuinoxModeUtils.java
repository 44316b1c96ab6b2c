/*
 * Reports whether the support library's LocalBroadcastManager$Callback class can be loaded, trying
 * Class.forName and logging an error and returning false when ClassNotFoundException is thrown.
 */
package com.alipay.mobile.framework.util;

import android.util.Log;

public class QuinoxModeUtils {
    private static final String logTag = QuinoxModeUtils.class.getName();

    public static boolean isSupportSubThreadReceiver(){
        boolean isSupportSubThreadReceiver = false;
        try{
            Class clz = Class.forName("android.support.v4.content.LocalBroadcastManager$Callback");
            if(clz != null){
                isSupportSubThreadReceiver = true;
            }
        }catch(ClassNotFoundException cne){
            Log.e(logTag, "not support sub thread");
        }
        return isSupportSubThreadReceiver;
    }
}

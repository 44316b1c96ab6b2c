/*
 * Static helpers for package info, permission checks and reading a flat JSON asset into a string
 * map. getPackageInfo and readJsonAsset print the stack trace and return null instead of throwing.
 */
package com.torderix.yisdk.jsbridge.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

// 桥接类功能函数集合
public final class AppUtils {
    // 通过上下文返回PackageInfo
    public static PackageInfo getPackageInfo(Context context){
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try{
            // Flags 0 asks for the basic PackageInfo only; an unknown package name leaves the
            // result null.
            pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException nnfe){
            nnfe.printStackTrace();
        }
        return pkgInfo;
    }
    // 通过上下文返回版本名
    public static String getVersionName(Context context){
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try{
            pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException nnfe){
            nnfe.printStackTrace();
        }
        return pkgInfo.versionName;
    }
    // 解析json映射参数
    private static Map<String, String> parseJsonMap(InputStream input){

        try {
            // The buffer is sized from available() and filled with a single read call, and the
            // stream is closed before parsing.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();

            // Bytes are decoded with the platform default charset.
            String json = new String(buffer);
            Map<String, String> map = new HashMap<>();
            
            JSONObject jo = new JSONObject(json);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every top-level value is stored through getString, so numbers and booleans
                // become text, e.g. {"a":1} maps "a" to "1".
                map.put(key, jo.getString(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // 读取json文件
    public static Map<String, String> readJsonAsset(Context ctx, String file){
        AssetManager am = ctx.getAssets();

        try {
            InputStream input = am.open(file);
            // Open failures return null here; parse failures return null from parseJsonMap.
            return parseJsonMap(input);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 检查权限是否被拒绝
     * @param context 上下文
     * @param permission 权限标示
     * @return 是否被拒绝
     */
    public static boolean isPermissionDenied(Context context, String permission){
        // True only for PERMISSION_DENIED; a granted permission gives false.
        return PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context,permission);
    }


}

/*
 * Reflection helpers for meta-info classes. The first instantiates a MetaInfoCfg class through its
 * no-argument constructor and lets it fill the given description map. The second loads a class by
 * name and appends it to a list. Failures are logged or printed, never thrown.
 */
package com.alipay.mobile.core.impl;

import android.util.Log;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtReflectFrameworkMetaInfo {
    private static final String TAG = ExtReflectFrameworkMetaInfo.class.getName();

    public static void initDescriptionsWithMapReflect(Class clazz, Map<String, List<MicroDescription<?>>> mDescriptionMap) {
        if (clazz == null) return;
        if (mDescriptionMap == null) return;
        try {
            MetaInfoCfg mGenerateInstance = (MetaInfoCfg) clazz.newInstance();
            mGenerateInstance.initDescriptionsWithMap(mDescriptionMap);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void buildClass(ArrayList<Class> classes, String classname) {
        try {
            classes.add(Class.forName(classname));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}

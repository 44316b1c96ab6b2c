/*
 * Creator for CrashDetailBean: it builds one through its Parcel constructor and makes typed
 * CrashDetailBean arrays of the requested length.
 */
package com.tencent.bugly.webank.crashreport.crash;

import android.os.Parcel;
import android.os.Parcelable;

final class CrashDetailBeanCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CrashDetailBean(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CrashDetailBean[i];
    }
}

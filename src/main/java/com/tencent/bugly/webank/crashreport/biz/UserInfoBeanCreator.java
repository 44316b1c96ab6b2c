/*
 * Supplies the Parcelable creator for UserInfoBean: each parcel becomes a new UserInfoBean, and
 * arrays are typed UserInfoBean[] of the requested size.
 */
package com.tencent.bugly.webank.crashreport.biz;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoBeanCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new UserInfoBean(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserInfoBean[size];
    }

    UserInfoBeanCreator() {
    }
}

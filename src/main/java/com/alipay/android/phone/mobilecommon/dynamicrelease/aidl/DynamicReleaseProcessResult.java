/*
 * Lists the possible outcomes of a dynamic release operation and carries them between processes as
 * a Parcelable that writes a single int code. The creator reads that int back through the
 * package-private int lookup, so a code it does not know comes back as EXCEPTION instead of
 * failing.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态发布处理结果
 */
public enum DynamicReleaseProcessResult implements Parcelable {

    /**
     * 处理成功
     */
    SUCCESS(1),
    /**
     * 处理成功，但需要重启才能生效
     */
    SUCCESS_NEED_RESTART(2),
    /**
     * 未处理
     */
    NOT_PROCESSED(0),
    /**
     * 处理失败
     */
    FAILED(-1),
    /**
     * 处理异常，结果未知；无法识别的值也解析为该结果
     */
    EXCEPTION(-2);
    
    /**
     * This is the code written by writeToParcel, and it is independent of ordinal(), so reordering
     * the constants leaves the parcel format unchanged. Each code must still appear in the lookup
     * switch.
     */
    private int value;
    
    private DynamicReleaseProcessResult(int value) {
        this.value = value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }
    
    /**
     * Maps a parcel code back to a constant and never returns null. Any code outside 1, 2, 0 and
     * -1 (for example 7) falls to the default and yields EXCEPTION.
     */
    static DynamicReleaseProcessResult valueOf(int value) {
        final DynamicReleaseProcessResult result;
        switch (value) {
        case 1:
            result = SUCCESS;
            break;
        case 2:
            result = SUCCESS_NEED_RESTART;
            break;
        case 0:
            result = NOT_PROCESSED;
            break;
        case -1:
            result = FAILED;
            break;
        case -2:
        default:
            result = EXCEPTION;
            break;
        }
        return result;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
    
    public static final Parcelable.Creator<DynamicReleaseProcessResult> CREATOR = new Parcelable.Creator<DynamicReleaseProcessResult>() {

        @Override
        public DynamicReleaseProcessResult createFromParcel(Parcel source) {
            return DynamicReleaseProcessResult.valueOf(source.readInt());
        }

        @Override
        public DynamicReleaseProcessResult[] newArray(int size) {
            return new DynamicReleaseProcessResult[size];
        }
    };
}

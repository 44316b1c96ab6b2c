/*
 * Rebuilds EXBankCardResult objects from a parcel and allocates typed arrays of them for Android's
 * Parcelable machinery.
 */
package com.webank.mbank.ocr.net;

import android.os.Parcel;
import android.os.Parcelable;

final class EXBankCardResultCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new EXBankCardResult[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new EXBankCardResult(parcel, (byte) 0);
    }
}

/*
 * Rebuilds EXIDCardResult objects from a parcel and allocates typed arrays of them for Android's
 * Parcelable machinery.
 */
package com.webank.mbank.ocr.net;

import android.os.Parcel;
import android.os.Parcelable;

final class EXIDCardResultCreator implements Parcelable.Creator {


    @Override
    public final Object[] newArray(int size) {
        return new EXIDCardResult[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new EXIDCardResult(parcel, (byte) 0);
    }
}

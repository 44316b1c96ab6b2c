/*
 * Parcelable creator that rebuilds FragmentTabHost.SavedState objects from a Parcel and allocates
 * typed arrays of them for unparceling.
 */
package com.zenvavio.yoda.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new FragmentTabHost.SavedState(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FragmentTabHost.SavedState[size];
    }
}

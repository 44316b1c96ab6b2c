// Stand-in for mPaaS dynamic release's DynamicReleaseEntity (not served): one resource item to apply or roll back,
// with the place its downloaded file lies, passed between the request and process services.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;

public class DynamicReleaseEntity extends BaseResourceItem implements Parcelable {
    private String location;

    public DynamicReleaseEntity(BaseResourceItem item, String location) {
        super(item);
        this.location = location;
    }

    private DynamicReleaseEntity(Parcel in) {
        resId = in.readString();
        resVersion = in.readString();
        resType = in.readString();
        fileMD5 = in.readString();
        fileUrl = in.readString();
        fileSize = in.readInt();
        issueDesc = in.readString();
        resStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        diffMD5 = in.readString();
        diffUrl = in.readString();
        diffFileSize = in.readInt();
        location = in.readString();
    }

    /** The downloaded file, or null for a rollback. */
    public String getLocation() {
        return location;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resId);
        dest.writeString(resVersion);
        dest.writeString(resType);
        dest.writeString(fileMD5);
        dest.writeString(fileUrl);
        dest.writeInt(fileSize);
        dest.writeString(issueDesc);
        dest.writeValue(resStatus);
        dest.writeString(diffMD5);
        dest.writeString(diffUrl);
        dest.writeInt(diffFileSize);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicReleaseEntity> CREATOR = new Creator<DynamicReleaseEntity>() {
        @Override
        public DynamicReleaseEntity createFromParcel(Parcel source) {
            return new DynamicReleaseEntity(source);
        }

        @Override
        public DynamicReleaseEntity[] newArray(int size) {
            return new DynamicReleaseEntity[size];
        }
    };
}

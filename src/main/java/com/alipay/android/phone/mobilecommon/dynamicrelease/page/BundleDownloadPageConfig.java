/*
 * Carries the settings of a bundle download page (app id, titles, skip text, whether skipping is
 * allowed and the bundle names) between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order (appId, bundleNames, title,
 * subTitle, skipContent, canSkip), and CREATOR rebuilds objects through that constructor.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.page;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/**
 * 下载页面配置
 */

public class BundleDownloadPageConfig implements Parcelable {
    /**
     * appId
     */
    public String appId;
    /**
     * 标题
     */
    public String title;
    /**
     * 副标题
     */
    public String subTitle;
    /**
     * 跳过下载标题
     */
    public String skipContent;
    /**
     * 是否可以跳过Bundle下载
     */
    public boolean canSkip;

    /**
     * bundle列表
     */
    public List<String> bundleNames;


    public static final Creator<BundleDownloadPageConfig> CREATOR = new Creator<BundleDownloadPageConfig>() {
        @Override
        public BundleDownloadPageConfig createFromParcel(Parcel in) {
            return new BundleDownloadPageConfig(in);
        }

        @Override
        public BundleDownloadPageConfig[] newArray(int size) {
            return new BundleDownloadPageConfig[size];
        }
    };

    /**
     * Leaves every String and the bundle list null, and canSkip starts false.
     */
    public BundleDownloadPageConfig() {
        canSkip = false;
    }

    protected BundleDownloadPageConfig(Parcel in) {
        appId = in.readString();
        bundleNames = in.createStringArrayList();
        title = in.readString();
        subTitle = in.readString();
        skipContent = in.readString();
        // canSkip travels as one byte, 1 for true and 0 for false, matching what writeToParcel
        // writes.
        canSkip = in.readByte() != 0;
    }

    /**
     * @param appId       appId
     * @param title       标题
     * @param subTitle    副标题
     * @param skipContent 跳过下载标题
     * @param canSkip     是否可以跳过下载
     * @param bundleNames bundle列表
     */
    public BundleDownloadPageConfig(String appId, String title, String subTitle, String skipContent, boolean canSkip, String... bundleNames) {
        this.appId = appId;
        this.title = title;
        this.subTitle = subTitle;
        this.skipContent = skipContent;
        this.canSkip = canSkip;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so adding or removing
        // names later fails. Calling with no names gives an empty list.
        this.bundleNames = Arrays.asList(bundleNames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeStringList(bundleNames);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(skipContent);
        dest.writeByte((byte) (canSkip ? 1 : 0));
    }
}

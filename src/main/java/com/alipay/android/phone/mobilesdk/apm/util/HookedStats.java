/*
 * Carries one measurement for a hooked point across process boundaries as a Parcelable: its label
 * and detail, time cost, count, and request details such as url, host and method. It also renders
 * that measurement as one line. Outside subclasses, objects are built only from a Parcel, through
 * CREATOR.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.util.MonitorUtils;

/**
 * Hooked stats
 */
public class HookedStats implements Parcelable {

	/**
	 * Hooked point type
	 */
	protected HookedPoint point;

	/**
	 * Hooked point label
	 */
	protected String label;

	/**
	 * detail
	 */
	public String detail;

	/**
	 * time cost
	 */
	public long timeCost;

	/**
	 * count
	 */
	public int count;

	/**
	 * url
	 */
	public String url;

	/**
	 * host
	 */
	public String host;

	/**
	 * http method
	 */
	public String method;

	/**
	 * the hook address
	 */
	public String address;

	/**
	 * extension message
	 */
	public String extra;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order, with the point stored by its enum name. The Parcel
		// constructor must read them back in exactly this order, so a new field has to go at the
		// same position in both.
		if (dest != null) {
			String className = getClass().getSimpleName();
			String pointName = point.name();
			LoggerFactory.getTraceLogger().info(className, "writeToParcel");
			
			dest.writeString(pointName);
			dest.writeString(label);
			dest.writeString(detail);
			dest.writeLong(timeCost);
			dest.writeInt(count);
			dest.writeString(url);
			dest.writeString(host);
			dest.writeString(method);
			dest.writeString(address);
			dest.writeString(extra);
		}
	}

    public static final Parcelable.Creator<HookedStats> CREATOR
        = new Parcelable.Creator<HookedStats>() {
    	
        public HookedStats createFromParcel(Parcel in) {
            return new HookedStats(in);
        }

        public HookedStats[] newArray(int size) {
            return new HookedStats[size];
        }
    };

    private HookedStats(Parcel in) {
    	if (in != null) {
    		String className = getClass().getSimpleName();
    		String pointName = in.readString();
    		LoggerFactory.getTraceLogger().info(className, "readFromParcel");
    		
            // valueOf needs the name to match a HookedPoint constant and throws otherwise, so the
            // writing and reading sides must share the same enum.
            point = HookedPoint.valueOf(pointName);
            label = in.readString();
            detail = in.readString();
            timeCost = in.readLong();
            count = in.readInt();
            url = in.readString();
            host = in.readString();
            method = in.readString();
            address = in.readString();
            extra = in.readString();
        }
    }

    @Override
	public String toString() {
    	// Lists the fields in the same order as they are parceled, with a tab passed as the
    	// separator argument.
    	return MonitorUtils.concatArray("\t", "", 
    			point, label, detail, timeCost, count, url, host, method, address, extra);
	}
	
}

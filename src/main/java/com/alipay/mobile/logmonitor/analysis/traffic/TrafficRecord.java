/*
 * Holds one network traffic entry (URL, host, request and response byte counts, referrer, channel,
 * owner, page context and network type) that can be passed between processes as a Parcelable.
 * Records come only from newRecord or the CREATOR. Both build a fresh object, clear it with reset,
 * fill it and then set inUse. writeToParcel and readFromParcel must keep the same field order,
 * because Parcel values are read back by position.
 */
package com.alipay.mobile.logmonitor.analysis.traffic;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficRecord implements Parcelable {

    /**
     * Set to true by both factory paths once the fields are filled, and back to false by reset.
     */
    private boolean inUse;

    public String url;
    public String host;
    public long reqSize;
    public long respSize;
    public String referrer;
    public String channel;
    public String owner;
    public String currentPage;
    public String currentUrl;
    public String networkType;

    public static final Parcelable.Creator<TrafficRecord> CREATOR
            = new Creator<TrafficRecord>() {
        @Override
        public TrafficRecord createFromParcel(Parcel source) {
            TrafficRecord record = createEmpty();
            record.reset();
            // Reads the ten values in the order writeToParcel wrote them; inUse is set only after
            // the read succeeds.
            record.readFromParcel(source);
            record.inUse = true;    // mark as in use
            return record;
        }

        @Override
        public TrafficRecord[] newArray(int size) {
            return new TrafficRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. readFromParcel must read the same ten values, with the
        // two longs in third and fourth place, in exactly this sequence.
        dest.writeString(this.url);
        dest.writeString(this.host);
        dest.writeLong(this.reqSize);
        dest.writeLong(this.respSize);
        dest.writeString(this.referrer);
        dest.writeString(this.channel);
        dest.writeString(this.owner);
        dest.writeString(this.currentPage);
        dest.writeString(this.currentUrl);
        dest.writeString(this.networkType);
    }

    /**
     * Public and final, so an existing record can also be refilled in place from a parcel.
     */
    public final void readFromParcel(Parcel source) {
        this.url = source.readString();
        this.host = source.readString();
        this.reqSize = source.readLong();
        this.respSize = source.readLong();
        this.referrer = source.readString();
        this.channel = source.readString();
        this.owner = source.readString();
        this.currentPage = source.readString();
        this.currentUrl = source.readString();
        this.networkType = source.readString();
    }

    /**
     * referrer is set to null here, and currentPage and currentUrl stay null from reset.
     * networkType is null because the object is newly built.
     */
    public static TrafficRecord newRecord(String url,
                                          String host,
                                          long reqSize,
                                          long respSize,
                                          String channel,
                                          String owner) {
        TrafficRecord record = createEmpty();
        record.reset();
        record.url = url;
        record.host = host;
        record.reqSize = reqSize;
        record.respSize = respSize;
        record.referrer = null;
        record.channel = channel;
        record.owner = owner;
        record.inUse = true;
        return record;
    }

    private static TrafficRecord createEmpty() {
        return new TrafficRecord();
    }

    private TrafficRecord() {
    }

    /**
     * Clears inUse and every field except networkType, which keeps whatever value it had.
     */
    public final void reset() {
        inUse = false;
        url = null;
        host = null;
        reqSize = 0;
        respSize = 0;
        referrer = null;
        channel = null;
        owner = null;
        currentPage = null;
        currentUrl = null;
    }

    @Override
    public String toString() {
        // Example output: "u, h, 10, 20, null, c, o, currentPage: null, currentUrl: null".
        // networkType is not included.
        StringBuilder buf = new StringBuilder();
        buf.append(this.url);
        buf.append(", ").append(host);
        buf.append(", ").append(reqSize);
        buf.append(", ").append(respSize);
        buf.append(", ").append(referrer);
        buf.append(", ").append(channel);
        buf.append(", ").append(owner);
        buf.append(", currentPage: ").append(currentPage);
        buf.append(", currentUrl: ").append(currentUrl);
        return buf.toString();
    }
}

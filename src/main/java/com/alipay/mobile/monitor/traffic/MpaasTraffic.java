/*
 * Holds one traffic sample: a URL, an optional domain, a source label (biz) and a running byte
 * total. obtain is the only public way to create one. It turns an empty URL into a placeholder and
 * clamps negative lengths before adding them together. The total sits in an AtomicLong, so
 * addLength can be called from several threads. The sample is Parcelable, and writeToParcel and
 * the Parcel constructor must use the same field order.
 */
package com.alipay.mobile.monitor.traffic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.concurrent.atomic.AtomicLong;

public class MpaasTraffic implements Parcelable {
    private String url;
    /**
     * Never set by the constructors here; it stays null until setDomain is called.
     */
    private String domain;
    private AtomicLong length;
    private String biz;

    private MpaasTraffic(String url, long requestLength, long responseLength, String biz) {
        url = TextUtils.isEmpty(url) ? "unknown_url" : url;
        requestLength = requestLength < 0 ? 0 : requestLength;
        responseLength = responseLength < 0 ? 0 : responseLength;
        this.url = url;
        // For example, obtain(url, -1, 500, biz) stores a total of 500.
        this.length = new AtomicLong(requestLength + responseLength);
        this.biz = biz;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getLength() {
        return length.longValue();
    }

    public void addLength(long length) {
        // The value is added as given, with no clamping, so a negative argument lowers the total.
        long res = this.length.addAndGet(length);
        LoggerFactory.getTraceLogger().info("MpaasTraffic", "domain: " + domain + ", addLength: " + length + ", total: " + res);
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    @Override
    public String toString() {
        return "MpaasTraffic{" +
                "url='" + url + '\'' +
                ", domain='" + domain + '\'' +
                ", biz='" + biz + '\'' +
                ", length=" + length +
                '}';
    }

    // ---- Parcelable ----

    private MpaasTraffic(Parcel in) {
        // Fields are read in the order writeToParcel writes them: url, domain, length, biz.
        // Changing one order without the other shifts every later field.
        url = in.readString();
        domain = in.readString();
        // The copy gets its own counter, so it is not shared with the sender's AtomicLong.
        length = new AtomicLong(in.readLong());
        biz = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(domain);
        dest.writeLong(length.longValue());
        dest.writeString(biz);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<MpaasTraffic> CREATOR = new Creator<MpaasTraffic>() {
        @Override
        public final MpaasTraffic createFromParcel(Parcel in) {
            return new MpaasTraffic(in);
        }

        @Override
        public final MpaasTraffic[] newArray(int size) {
            return new MpaasTraffic[size];
        }
    };

    public static MpaasTraffic obtain(String url, long requestLength, long responseLength, String biz) {
        return new MpaasTraffic(url, requestLength, responseLength, biz);
    }

    public static MpaasTraffic obtain(String url, long requestLength, long responseLength) {
        // Leaves biz null.
        return obtain(url, requestLength, responseLength, null);
    }

    /**
     * Label strings passed as biz. AOPHelper uses URL_CONNECTION_AOP and SOCKET_AOP.
     */
    public interface Biz {
        String URL_CONNECTION_AOP = "UrlConnectionAOP";
        String SOCKET_AOP = "SocketAOP";
        String SOCKET_CRAFT = "SocketCraft";
        String NBNET = "NBNet";
        String SYNC = "Sync";
        String PUSH = "Push";
        String NEBULA = "Nebula";
        String NEBULA_UC = "NebulaUC";
        String TRANSPORT_RPC = "TransportRPC";
        String TRANSPORT_DOWNLOAD = "TransportDownload";
        String TRANSPORT_NEBULA = "TransportNebula";
    }
}

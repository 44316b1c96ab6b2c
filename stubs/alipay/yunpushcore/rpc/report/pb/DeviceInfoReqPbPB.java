// Stand-in for the push gateway's DeviceInfoReqPbPB message (not served): reports a device and its tokens.
package alipay.yunpushcore.rpc.report.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class DeviceInfoReqPbPB extends Message {
    @ProtoField(tag = 1, type = STRING)
    public String deliveryToken;
    @ProtoField(tag = 2, type = STRING)
    public String appId;
    @ProtoField(tag = 3, type = STRING)
    public String workspaceId;
    @ProtoField(tag = 4, type = STRING)
    public String channel;
    @ProtoField(tag = 5, type = STRING)
    public String appVersion;
    @ProtoField(tag = 6, type = STRING)
    public String connectType;
    @ProtoField(tag = 7, type = STRING)
    public String imei;
    @ProtoField(tag = 8, type = STRING)
    public String imsi;
    @ProtoField(tag = 9, type = STRING)
    public String model;
    @ProtoField(tag = 10, type = INT32)
    public Integer osType;
    @ProtoField(tag = 11, type = INT32)
    public Integer thirdChannel;
    @ProtoField(tag = 12, type = STRING)
    public String thirdChannelDeviceToken;
    @ProtoField(tag = 13, type = STRING)
    public String pushVersion;

    @Override
    public boolean equals(Object o) {
        // Only deliveryToken counts, so two reports with one token are equal whatever else
        // differs; a Wire-generated equals compares all thirteen fields.
        return o instanceof DeviceInfoReqPbPB && equals(deliveryToken, ((DeviceInfoReqPbPB) o).deliveryToken);
    }

    @Override
    public int hashCode() {
        return deliveryToken != null ? deliveryToken.hashCode() : 0;
    }

    public static final class Builder {
        private DeviceInfoReqPbPB message = new DeviceInfoReqPbPB();

        public Builder deliveryToken(String v) {
            message.deliveryToken = v;
            return this;
        }

        public Builder appId(String v) {
            message.appId = v;
            return this;
        }

        public Builder workspaceId(String v) {
            message.workspaceId = v;
            return this;
        }

        public Builder channel(String v) {
            message.channel = v;
            return this;
        }

        public Builder appVersion(String v) {
            message.appVersion = v;
            return this;
        }

        public Builder connectType(String v) {
            message.connectType = v;
            return this;
        }

        public Builder imei(String v) {
            message.imei = v;
            return this;
        }

        public Builder imsi(String v) {
            message.imsi = v;
            return this;
        }

        public Builder model(String v) {
            message.model = v;
            return this;
        }

        public Builder osType(Integer v) {
            message.osType = v;
            return this;
        }

        public Builder thirdChannel(Integer v) {
            message.thirdChannel = v;
            return this;
        }

        public Builder thirdChannelDeviceToken(String v) {
            message.thirdChannelDeviceToken = v;
            return this;
        }

        public Builder pushVersion(String v) {
            message.pushVersion = v;
            return this;
        }

        /** The message so far; the builder goes on with a fresh one. */
        public DeviceInfoReqPbPB build() {
            // Unlike Wire's builder, which keeps its values, a second build() with no setter calls
            // in between gives an empty message.
            DeviceInfoReqPbPB built = message;
            message = new DeviceInfoReqPbPB();
            return built;
        }
    }
}

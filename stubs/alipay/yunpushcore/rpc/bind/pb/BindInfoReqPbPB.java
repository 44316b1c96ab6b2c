// Stand-in for the push gateway's BindInfoReqPbPB message (not served): binds a user to a delivery token.
package alipay.yunpushcore.rpc.bind.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class BindInfoReqPbPB extends Message {
    @ProtoField(tag = 1, type = STRING)
    public String userId;

    @ProtoField(tag = 2, type = STRING)
    public String deliveryToken;

    @ProtoField(tag = 3, type = STRING)
    public String appId;

    @ProtoField(tag = 4, type = STRING)
    public String workspaceId;

    @ProtoField(tag = 5, type = INT32)
    public Integer osType;

    @Override
    public boolean equals(Object o) {
        // Only userId and deliveryToken count here; a Wire-generated equals compares every field.
        return o instanceof BindInfoReqPbPB && equals(userId, ((BindInfoReqPbPB) o).userId)
                && equals(deliveryToken, ((BindInfoReqPbPB) o).deliveryToken);
    }

    @Override
    public int hashCode() {
        return (userId != null ? userId.hashCode() : 0) * 37 + (deliveryToken != null ? deliveryToken.hashCode() : 0);
    }

    public static final class Builder {
        private final BindInfoReqPbPB message = new BindInfoReqPbPB();

        public Builder userId(String userId) {
            message.userId = userId;
            return this;
        }

        public Builder deliveryToken(String deliveryToken) {
            message.deliveryToken = deliveryToken;
            return this;
        }

        public Builder appId(String appId) {
            message.appId = appId;
            return this;
        }

        public Builder workspaceId(String workspaceId) {
            message.workspaceId = workspaceId;
            return this;
        }

        public Builder osType(Integer osType) {
            message.osType = osType;
            return this;
        }

        public BindInfoReqPbPB build() {
            // Returns the builder's own message, so later setters change it; Wire builds a fresh
            // one.
            return message;
        }
    }
}

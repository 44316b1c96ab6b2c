// Stand-in for the push gateway's UnbindReqPbPB message (not served): removes a user's binding.
package alipay.yunpushcore.rpc.bind.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class UnbindReqPbPB extends Message {
    @ProtoField(tag = 1, type = STRING)
    public String userId;

    @ProtoField(tag = 2, type = STRING)
    public String deliveryToken;

    @ProtoField(tag = 3, type = STRING)
    public String appId;

    @ProtoField(tag = 4, type = STRING)
    public String workspaceId;

    @Override
    public boolean equals(Object o) {
        // Only userId and deliveryToken count; Wire-generated equals compares every field.
        return o instanceof UnbindReqPbPB && equals(userId, ((UnbindReqPbPB) o).userId)
                && equals(deliveryToken, ((UnbindReqPbPB) o).deliveryToken);
    }

    @Override
    public int hashCode() {
        return (userId != null ? userId.hashCode() : 0) * 37 + (deliveryToken != null ? deliveryToken.hashCode() : 0);
    }

    public static final class Builder {
        private final UnbindReqPbPB message = new UnbindReqPbPB();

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

        public UnbindReqPbPB build() {
            // Returns the builder's own message, which later setters change; Wire builds a fresh
            // one.
            return message;
        }
    }
}

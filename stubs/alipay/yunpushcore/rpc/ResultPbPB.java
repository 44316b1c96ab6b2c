// Stand-in for the push gateway's ResultPbPB message (not served): the outcome of a push RPC.
package alipay.yunpushcore.rpc;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Skips message, unlike Wire-generated hashCode, which hashes every field; equal messages still
 * hash alike.
 */
public final class ResultPbPB extends Message {
    @ProtoField(tag = 1, type = BOOL)
    public Boolean success;

    @ProtoField(tag = 2, type = STRING)
    public String code;

    @ProtoField(tag = 3, type = STRING)
    public String message;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResultPbPB)) {
            return false;
        }
        ResultPbPB that = (ResultPbPB) o;
        return equals(success, that.success) && equals(code, that.code) && equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return (success != null ? success.hashCode() : 0) * 37 + (code != null ? code.hashCode() : 0);
    }
}

// Stand-in for the push gateway's bind facade (not served): binds and unbinds users to delivery tokens.
package alipay.yunpushcore.rpc.bind;

import alipay.yunpushcore.rpc.ResultPbPB;
import alipay.yunpushcore.rpc.bind.pb.BindInfoReqPbPB;
import alipay.yunpushcore.rpc.bind.pb.UnbindReqPbPB;

import com.alipay.mobile.framework.service.annotation.OperationType;

public interface PushBindFacade {
    @OperationType("alipay.yunpushcore.device.bind")
    ResultPbPB bind(BindInfoReqPbPB request);

    @OperationType("alipay.yunpushcore.device.unbind")
    ResultPbPB unbind(UnbindReqPbPB request);
}

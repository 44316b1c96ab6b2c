// Stand-in for the push gateway's device report facade (not served): reports a device's tokens.
package alipay.yunpushcore.rpc.report;

import alipay.yunpushcore.rpc.ResultPbPB;
import alipay.yunpushcore.rpc.report.pb.DeviceInfoReqPbPB;

import com.alipay.mobile.framework.service.annotation.OperationType;

public interface DeviceReportFacade {
    @OperationType("alipay.yunpushcore.device.report")
    ResultPbPB report(DeviceInfoReqPbPB request);
}

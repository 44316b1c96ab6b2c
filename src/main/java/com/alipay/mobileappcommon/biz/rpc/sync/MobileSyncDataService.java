/*
 * Declares two service calls, one taking a batch request and one a single sync data request, each
 * bound by its OperationType annotation to an operation name string.
 */
package com.alipay.mobileappcommon.biz.rpc.sync;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.sync.model.proto.BatchSyncDataReq;
import com.alipay.mobileappcommon.biz.rpc.sync.model.proto.BatchSyncDataResp;
import com.alipay.mobileappcommon.biz.rpc.sync.model.proto.SyncDataReq;
import com.alipay.mobileappcommon.biz.rpc.sync.model.proto.SyncDataResp;

public interface MobileSyncDataService {
	@OperationType("alipay.client.getBatchSyncData")
	public BatchSyncDataResp getBatchSyncData(BatchSyncDataReq req);

	@OperationType("alipay.client.getSyncData")
	public SyncDataResp getSyncData(SyncDataReq req);
}

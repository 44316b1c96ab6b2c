// Stand-in for mPaaS dynamic release's DynamicReleaseCenterOperator (not served): asks the mPaaS gateway (the
// UnionResourceFacade RPC, as NebulaCenterOperator builds it) for the releases of the requested types, downloads
// what it lists and hands the items to the process service; nothing happens for an empty answer.
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.ProcessServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.nebula.NebulaCenterOperator;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download.DynamicReleaseTransportCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.WireLiteWrapper;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DynamicReleaseCenterOperator extends NebulaCenterOperator {
    private final Context context;
    private List<Integer> requestTypes;

    public DynamicReleaseCenterOperator(Context context) {
        super(context);
        this.context = context;
    }

    /** Asks for the releases of the request's types; false when the gateway gives no answer. */
    public boolean rpcRequest(RuntimeInfo runtimeInfo, RpcFactory rpcFactory, DownloadRequestInfo requestInfo,
                              IDynamicReleaseCallback callback) {
        requestTypes = requestInfo.types;
        Map<String, String> applied = DynamicReleaseDatabaseHelper.getInstance(context).queryAppliedDynamicResourceItem();
        UnionResourceResult result = rpcRequest(runtimeInfo, rpcFactory, applied);
        if (result == null) {
            if (callback != null) {
                callback.onError(-1, "rpc failed");
            }
            return false;
        }
        return processDynamicReleaseResult(requestInfo, WireLiteWrapper.toDynamicResourceResult(result), callback);
    }

    /** One parameter per requested type (bundle and hot patch when none is named), each with the applied items. */
    @Override
    protected List<UnionResourceParam> getH5ResourceParams(Map<String, String> applied) {
        List<Integer> types = requestTypes;
        if (types == null || types.isEmpty()) {
            types = Arrays.asList(DynamicResourceBizType.BUNDLE.getValue(), DynamicResourceBizType.HOTPATCH.getValue());
        }
        List<UnionResourceParam> params = new ArrayList<UnionResourceParam>();
        for (Integer type : types) {
            DynamicResourceBizType bizType = DynamicResourceBizType.convert(type);
            if (bizType == null) {
                continue;
            }
            UnionResourceParam param = new UnionResourceParam();
            param.bizType = WireLiteWrapper.toUnionResourceBizType(bizType);
            param.resourceIdv = new ArrayList<UnionResourceIdv>();
            for (Map.Entry<String, String> entry : applied.entrySet()) {
                UnionResourceIdv idv = new UnionResourceIdv();
                idv.resId = entry.getKey();
                idv.resVersion = entry.getValue();
                param.resourceIdv.add(idv);
            }
            params.add(param);
        }
        return params;
    }

    /**
     * Downloads the items each info lists to apply, keeps the legal ones in the database and hands them with the
     * rollbacks to the process service. An info that lists no item changes nothing.
     */
    public boolean processDynamicReleaseResult(DownloadRequestInfo requestInfo, DynamicResourceResult result,
                                               IDynamicReleaseCallback callback) {
        if (result == null || !Boolean.TRUE.equals(result.success)) {
            return false;
        }
        DynamicReleaseDatabaseHelper db = DynamicReleaseDatabaseHelper.getInstance(context);
        boolean handedOn = false;
        if (result.info != null) {
            for (DynamicResourceInfo info : result.info) {
                if (info.bizType == null || info.item == null || info.item.isEmpty()) {
                    continue;
                }
                String type = info.bizType.name();
                List<DynamicReleaseEntity> applies = new ArrayList<DynamicReleaseEntity>();
                List<DynamicReleaseEntity> rollbacks = new ArrayList<DynamicReleaseEntity>();
                for (DynamicResourceItem item : info.item) {
                    if (item.resStatus != null && item.resStatus == 0) {
                        if (db.checkRollbackOperationLegal(context, type, item.resId, item.resVersion)) {
                            rollbacks.add(new DynamicReleaseEntity(item, null));
                        }
                    } else if (db.checkApplyOperationLegal(context, type, item.resId, item.resVersion)) {
                        File file = download(type, item, callback);
                        if (file != null) {
                            applies.add(new DynamicReleaseEntity(item, file.getAbsolutePath()));
                        }
                    }
                }
                if (applies.isEmpty() && rollbacks.isEmpty()) {
                    continue;
                }
                db.insertDynamicResourceItem(type, info.version, info.item);
                if (callback != null) {
                    callback.onStart(applies, rollbacks);
                }
                handOn(type, requestInfo.token, rollbacks, applies);
                handedOn = true;
            }
        }
        if (!handedOn && callback != null) {
            callback.onFinish(false);
        }
        return true;
    }

    private void handOn(String type, int token, List<DynamicReleaseEntity> rollbacks, List<DynamicReleaseEntity> applies) {
        ProcessServiceConnection connection = ProcessServiceConnection.request(context);
        try {
            IDynamicReleaseProcessor processor = connection.getDynamicReleaseProcessor();
            if (processor != null) {
                processor.processDynamicRelease(type, token, rollbacks, applies);
            }
        } finally {
            ProcessServiceConnection.release(context, connection);
        }
    }

    /** The item's file under files/<type>/, or null when the download fails or its MD5 differs. */
    private File download(String type, DynamicResourceItem item, IDynamicReleaseCallback callback) {
        File file = new File(new File(context.getFilesDir(), type.toLowerCase()), item.resId + "_" + item.resVersion);
        DownloadRequest request = new DownloadRequest(item.fileUrl);
        request.setPath(file.getAbsolutePath());
        request.setTransportCallback(new DynamicReleaseTransportCallback(item.resId, false, callback));
        try {
            new DownloadManager(context).addDownload(request).get();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            return null;
        }
        if (!file.isFile() || (item.fileMD5 != null && !item.fileMD5.equalsIgnoreCase(md5(file)))) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "download failed or md5 differs: " + item.resId);
            file.delete();
            return null;
        }
        return file;
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

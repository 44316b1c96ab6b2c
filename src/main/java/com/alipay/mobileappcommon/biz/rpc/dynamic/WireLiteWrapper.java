/*
 * Converts between the dynamic-release wrapper models and the protobuf models in both directions.
 * Outbound request pieces (start timing, VM type, business type, resource id/version pairs and
 * params) become Union* types. Inbound results become wrapper types by walking result, then info
 * list, then item list, then extra data, each level calling the converter below it. Single-object
 * converters return null for null input. List converters return null for null or empty input,
 * never an empty list, and pass each element through the single-object converter, so a null
 * element becomes a null entry.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionAndroidVmType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionStartTimingType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.AndroidVmType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DownloadType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.ExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.StoreType;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功    能：动态发布对象与pb对象互转
 */
public final class WireLiteWrapper {

    /**
     * Static-only utility; the private constructor blocks instantiation.
     */
    private WireLiteWrapper() {
        // No object
    }

    /**
     * Compares the raw int against each StartTiming constant's value in turn, so the first match
     * wins. Any value that matches none of them yields STUNKNOWN rather than an exception.
     */
    public static UnionStartTimingType toUnionStartTimingType(int value) {
        if (StartTiming.WHEN_START.getValue() == value || StartTiming.WHEN_IDLE.getValue() == value) {
            // WHEN_START and WHEN_IDLE both become START, so the proto value cannot tell them
            // apart.
            return UnionStartTimingType.START;
        } else if (StartTiming.WHEN_BACKGROUND.getValue() == value) {
            return UnionStartTimingType.BACKGROUND;
        } else if (StartTiming.WHEN_USER.getValue() == value) {
            return UnionStartTimingType.USER;
        } else if (StartTiming.WHEN_SYNC.getValue() == value) {
            return UnionStartTimingType.SYNC;
        } else {
            return UnionStartTimingType.STUNKNOWN;
        }
    }

    /**
     * Switching on a null androidVmType throws NullPointerException. Each listed constant maps to
     * the proto constant of the same name, except ALL, which depends on the runtime VM version.
     */
    public static UnionAndroidVmType toUnionAndroidVmType(AndroidVmType androidVmType) {
        UnionAndroidVmType ret = null;
        switch (androidVmType) {
            case ALL: {
                // ALL is sent as ALL only when java.vm.version is set and starts with "2", e.g.
                // "2.1". Unset, empty or "1.9" downgrade it to Dalvik.
                String vmResVersion = System.getProperty("java.vm.version");
                if (TextUtils.isEmpty(vmResVersion) == false && vmResVersion.startsWith("2")) {
                    ret = UnionAndroidVmType.ALL;
                } else {
                    ret = UnionAndroidVmType.Dalvik;
                }
            }
                break;
            case Dalvik:
                ret = UnionAndroidVmType.Dalvik;
                break;
            case ART:
                ret = UnionAndroidVmType.ART;
                break;
            case Lemur:
                ret = UnionAndroidVmType.Lemur;
                break;
            case AOC:
                ret = UnionAndroidVmType.AOC;
                break;
            // A constant not listed above is sent as ALL without the VM version check that the ALL
            // case applies.
            default:
                ret = UnionAndroidVmType.ALL;
        }
        return ret;
    }

    /**
     * Maps each listed wrapper business type to the proto constant of the same name. A null
     * argument throws NullPointerException from the switch, and any unlisted constant becomes
     * UNKNOWN.
     */
    public static UnionResourceBizType toUnionResourceBizType(DynamicResourceBizType dynamicResourceBizType) {
        UnionResourceBizType ret;
        switch (dynamicResourceBizType) {
            case HOTPATCH:
                ret = UnionResourceBizType.HOTPATCH;
                break;
            case BUNDLE:
                ret = UnionResourceBizType.BUNDLE;
                break;
            case BIRDNEST:
                ret = UnionResourceBizType.BIRDNEST;
                break;
            case NEBULA:
                ret = UnionResourceBizType.NEBULA;
                break;
            case IOSDYNAMIC:
                ret = UnionResourceBizType.IOSDYNAMIC;
                break;
            case CMD:
                ret = UnionResourceBizType.CMD;
                break;

            case RESOURCE:
                ret = UnionResourceBizType.RESOURCE;
                break;
            default:
                ret = UnionResourceBizType.UNKNOWN;
                break;
        }
        return ret;
    }

    /**
     * Copies resId and resVersion by reference.
     */
    public static UnionResourceIdv toUnionResourceIdv(DynamicResourceIdv dynamicResourceIdv) {
        UnionResourceIdv ret = null;
        if (dynamicResourceIdv != null) {
            ret = new UnionResourceIdv();
            ret.resId = dynamicResourceIdv.resId;
            ret.resVersion = dynamicResourceIdv.resVersion;
        }
        return ret;
    }

    /**
     * Presizes the output to the input size. An empty input returns null, so callers must
     * null-check rather than iterate.
     */
    public static List<UnionResourceIdv> toUnionResourceIdvList(List<DynamicResourceIdv> dynamicResourceIdvList) {
        List<UnionResourceIdv> ret = null;
        if (dynamicResourceIdvList != null && !dynamicResourceIdvList.isEmpty()) {
            ret = new ArrayList<UnionResourceIdv>(dynamicResourceIdvList.size());
            for (DynamicResourceIdv entity : dynamicResourceIdvList) {
                ret.add(toUnionResourceIdv(entity));
            }
        }
        return ret;
    }

    /**
     * param.bizType must be non-null, because toUnionResourceBizType switches on it. The other
     * fields are copied by reference, and an empty dynamicResourceIdv list leaves resourceIdv
     * null.
     */
    public static UnionResourceParam toUnionResourceParam(DynamicResourceParam param) {
        UnionResourceParam ret = null;
        if (param != null) {
            ret = new UnionResourceParam();
            ret.bizType = toUnionResourceBizType(param.bizType);
            ret.UUID = param.UUID;
            ret.updateVersion = param.updateVersion;
            ret.issueDesc = param.issueDesc;
            ret.business = param.business;
            ret.resourceIdv = toUnionResourceIdvList(param.dynamicResourceIdv);
            ret.checkNew = param.checkNew;
        }
        return ret;
    }

    /**
     * Copies key and value by reference; null in gives null out.
     */
    public static ExtraData toExtraData(UnionExtraData unionExtraData) {
        ExtraData ret = null;
        if (unionExtraData != null) {
            ret = new ExtraData();
            ret.key = unionExtraData.key;
            ret.value = unionExtraData.value;
        }
        return ret;
    }

    /**
     * Same null-or-empty-gives-null rule as the other list converters.
     */
    public static List<ExtraData> toExtraDataList(List<UnionExtraData> unionExtraDataList) {
        List<ExtraData> ret = null;
        if (unionExtraDataList != null && !unionExtraDataList.isEmpty()) {
            ret = new ArrayList<ExtraData>(unionExtraDataList.size());
            for (UnionExtraData entity : unionExtraDataList) {
                ret.add(toExtraData(entity));
            }
        }
        return ret;
    }

    /**
     * Copies one proto item into a wrapper item, field by field.
     */
    public static DynamicResourceItem toDynamicResourceItem(UnionResourceItem unionResourceItem) {
        DynamicResourceItem ret = null;
        if (unionResourceItem != null) {
            ret = new DynamicResourceItem();
            ret.resId = unionResourceItem.resId;
            ret.resVersion = unionResourceItem.resVersion;
            ret.resType = unionResourceItem.resType;
            ret.fileMD5 = unionResourceItem.fileMD5;
            ret.fileUrl = unionResourceItem.fileUrl;
            ret.fileContent = unionResourceItem.fileContent;
            // When the proto size is absent, the wrapper field keeps its initial value instead of
            // taking null. The same holds for diffFileSize below.
            if (unionResourceItem.fileSize != null) {
                ret.fileSize = unionResourceItem.fileSize;
            }
            ret.resStatus = unionResourceItem.resStatus;
            ret.resExtraData = toExtraDataList(unionResourceItem.resExtraData);
            ret.issueDesc = unionResourceItem.issueDesc;
            ret.business = unionResourceItem.business;
            // The proto enum is converted by constant name, so the mapping only holds while
            // DownloadType and StoreType use the same names as their proto counterparts.
            if (unionResourceItem.downloadType != null) {
                ret.downloadType = DownloadType.convert(unionResourceItem.downloadType.name());
            }
            if (unionResourceItem.storeType != null) {
                ret.storeType = StoreType.convert(unionResourceItem.storeType.name());
            }
            ret.lazyLoad = unionResourceItem.lazyLoad;
            ret.diffMD5 = unionResourceItem.diffMD5;
            ret.diffUrl = unionResourceItem.diffUrl;
            ret.diffContent = unionResourceItem.diffContent;
            if (unionResourceItem.diffFileSize != null) {
                ret.diffFileSize = unionResourceItem.diffFileSize;
            }
        }
        return ret;
    }

    /**
     * Package-private, unlike the other converters. It follows the same null-or-empty-gives-null
     * rule.
     */
    static List<DynamicResourceItem> toDynamicResourceItemList(List<UnionResourceItem> unionResourceItemList) {
        List<DynamicResourceItem> ret = null;
        if (unionResourceItemList != null && !unionResourceItemList.isEmpty()) {
            ret = new ArrayList<DynamicResourceItem>(unionResourceItemList.size());
            for (UnionResourceItem entity : unionResourceItemList) {
                ret.add(toDynamicResourceItem(entity));
            }
        }
        return ret;
    }

    /**
     * bizType is dereferenced without a guard, so a proto info whose bizType is null throws
     * NullPointerException. quickRollback and diffMaxSize are only copied when present.
     */
    public static DynamicResourceInfo toDynamicResourceInfo(UnionResourceInfo unionResourceInfo) {
        DynamicResourceInfo ret = null;
        if (unionResourceInfo != null) {
            ret = new DynamicResourceInfo();
            // Converted by constant name through DynamicResourceBizType.convert; what an unmatched
            // name yields is decided there.
            ret.bizType = DynamicResourceBizType.convert(unionResourceInfo.bizType.name());
            ret.success = unionResourceInfo.success;
            ret.message = unionResourceInfo.message;
            ret.version = unionResourceInfo.version;
            ret.rollback = unionResourceInfo.rollback;
            if (unionResourceInfo.quickRollback != null) {
                ret.quickRollback = unionResourceInfo.quickRollback;
            }
            // Each item goes through toDynamicResourceItem, so an empty item list arrives as null.
            ret.item = toDynamicResourceItemList(unionResourceInfo.item);
            if (unionResourceInfo.diffMaxSize != null) {
                ret.diffMaxSize = unionResourceInfo.diffMaxSize;
            }
        }
        return ret;
    }

    /**
     * Converts each info entry in order; null or empty input returns null.
     */
    public static List<DynamicResourceInfo> toDynamicResourceInfoList(List<UnionResourceInfo> unionResourceInfoList) {
        List<DynamicResourceInfo> ret = null;
        if (unionResourceInfoList != null && !unionResourceInfoList.isEmpty()) {
            ret = new ArrayList<DynamicResourceInfo>(unionResourceInfoList.size());
            for (UnionResourceInfo entity : unionResourceInfoList) {
                ret.add(toDynamicResourceInfo(entity));
            }
        }
        return ret;
    }

    /**
     * Top-level entry for turning an RPC reply into wrapper objects. It copies success and
     * message, then converts the info list, which is null when the reply carried none.
     */
    public static DynamicResourceResult toDynamicResourceResult(UnionResourceResult unionResourceResult) {
        DynamicResourceResult ret = null;
        if (unionResourceResult != null) {
            ret = new DynamicResourceResult();
            ret.success = unionResourceResult.success;
            ret.message = unionResourceResult.message;
            ret.info = toDynamicResourceInfoList(unionResourceResult.info);
        }
        return ret;
    }
}

/*
 * Builds the request for resources as a Wire protobuf message, with one public field for each
 * protobuf tag from 1 to 21, each tag used once. The fields describe the app, the device and the
 * network, and they hold the list of UnionResourceParam entries being asked for. An instance is
 * filled in one of three ways: by setting fields directly, by calling fillTagValue with a TAG_
 * constant, or by copying another request. equals compares every field, and hashCode caches its
 * result in the inherited hashCode field, so set all fields before the message is first hashed.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class UnionResourceRequest extends Message {

    /**
     * Values that a field stands for when it is absent on the wire; this class never assigns them,
     * so a new instance's fields stay null until they are set.
     */
    public static final String DEFAULT_UTDID = "";
    public static final String DEFAULT_CLIENTID = "";
    public static final String DEFAULT_PHONEBRAND = "";
    public static final String DEFAULT_PHONEMODEL = "";
    public static final String DEFAULT_CHANNEL = "";
    public static final String DEFAULT_APILEVEL = "";
    public static final String DEFAULT_OSVERSION = "";
    public static final String DEFAULT_NETTYPE = "";
    public static final String DEFAULT_EXTRAINFO = "";
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_MANUFACTURER = "";
    public static final String DEFAULT_ROM = "";
    public static final String DEFAULT_CLIENTPOSITION = "";
    public static final String DEFAULT_PRODUCTVERSION = "";
    public static final String DEFAULT_RELEASEVERSION = "";
    public static final String DEFAULT_PRODUCTID = "";
    /**
     * Enum defaults: the platform defaults to android, the VM type to ALL, and the start timing to
     * STUNKNOWN, whose protobuf number is 0.
     */
    public static final UnionPlatformType DEFAULT_PLATFORM = (UnionPlatformType.android);
    /**
     * Repeated fields default to an empty list rather than null.
     */
    public static final List<UnionResourceParam> DEFAULT_RESOURCEPARAM = Collections.emptyList();
    public static final UnionAndroidVmType DEFAULT_VMTYPE = (UnionAndroidVmType.ALL);

    public static final List<String> DEFAULT_CPUINSTRUCTIONLIST = Collections.emptyList();

    public static final UnionStartTimingType DEFAULT_STARTTIMING = (UnionStartTimingType.STUNKNOWN);

    /**
     * Protobuf field numbers, listed in alphabetical order rather than by number; they identify
     * fields in encoded bytes, so changing one breaks compatibility with data already encoded.
     */
    public static final int TAG_APILEVEL = 11;
    public static final int TAG_CHANNEL = 10;
    public static final int TAG_CLIENTID = 6;
    public static final int TAG_CLIENTPOSITION = 21;
    public static final int TAG_CPUINSTRUCTIONLIST = 17;
    public static final int TAG_EXTRAINFO = 14;
    public static final int TAG_MANUFACTURER = 18;
    public static final int TAG_NETTYPE = 13;
    public static final int TAG_OSVERSION = 12;
    public static final int TAG_PHONEBRAND = 7;
    public static final int TAG_PHONEMODEL = 8;
    public static final int TAG_PLATFORM = 1;
    public static final int TAG_PRODUCTID = 2;
    public static final int TAG_PRODUCTVERSION = 3;
    public static final int TAG_RELEASEVERSION = 4;
    public static final int TAG_RESOURCEPARAM = 15;
    public static final int TAG_ROM = 20;
    public static final int TAG_STARTTIMING = 19;
    public static final int TAG_UID = 16;
    public static final int TAG_UTDID = 5;
    public static final int TAG_VMTYPE = 9;

    /**
     * 操作系统
     */
    @ProtoField(tag = TAG_PLATFORM, type = ENUM)
    public UnionPlatformType platform;

    /**
     * 来源应用身份ID
     */
    @ProtoField(tag = TAG_PRODUCTID, type = STRING)
    public String productId;

    /**
     * 版本号
     */
    @ProtoField(tag = TAG_PRODUCTVERSION, type = STRING)
    public String productVersion;

    /**
     * 大版本号
     */
    @ProtoField(tag = TAG_RELEASEVERSION, type = STRING)
    public String releaseVersion;

    /**
     * UTDID
     */
    @ProtoField(tag = TAG_UTDID, type = STRING)
    public String utdid;

    /**
     * 客户端ID
     */
    @ProtoField(tag = TAG_CLIENTID, type = STRING)
    public String clientId;

    /**
     * 手机品牌
     */
    @ProtoField(tag = TAG_PHONEBRAND, type = STRING)
    public String phoneBrand;

    /**
     * 手机型号
     */
    @ProtoField(tag = TAG_PHONEMODEL, type = STRING)
    public String phoneModel;

    /**
     * android虚拟机类型
     */
    @ProtoField(tag = TAG_VMTYPE, type = ENUM)
    public UnionAndroidVmType vmType;

    /**
     * 渠道
     */
    @ProtoField(tag = TAG_CHANNEL, type = STRING)
    public String channel;

    /**
     * 客户端api level
     */
    @ProtoField(tag = TAG_APILEVEL, type = STRING)
    public String apiLevel;

    /**
     * 系统版本
     */
    @ProtoField(tag = TAG_OSVERSION, type = STRING)
    public String osVersion;

    /**
     * 当前网络环境
     */
    @ProtoField(tag = TAG_NETTYPE, type = STRING)
    public String netType;

    /**
     * 扩展信息
     */
    @ProtoField(tag = TAG_EXTRAINFO, type = STRING)
    public String extraInfo;

    /**
     * 资源请求参数
     */
    @ProtoField(tag = TAG_RESOURCEPARAM, label = REPEATED)
    public List<UnionResourceParam> resourceParam;

    /**
     * 用户ID
     */
    @ProtoField(tag = TAG_UID, type = STRING)
    public String uid;

    /**
     * cpu指令集
     */
    @ProtoField(tag = TAG_CPUINSTRUCTIONLIST, type = STRING, label = REPEATED)
    public List<String> cpuInstructionList;

    /**
     * 厂商
     */
    @ProtoField(tag = TAG_MANUFACTURER, type = STRING)
    public String manufacturer;

    /**
     * 启动时机
     */
    @ProtoField(tag = TAG_STARTTIMING, type = ENUM)
    public UnionStartTimingType startTiming;

    /**
     * rom描述
     */
    @ProtoField(tag = TAG_ROM, type = STRING)
    public String rom;

    /**
     * Tag 21 is the highest tag here; a new field needs its own branch in the copy constructor,
     * fillTagValue, equals and hashCode, as this one has.
     */
    @ProtoField(tag = TAG_CLIENTPOSITION, type = STRING)
    public String clientPosition;

    /**
     * Makes a field-by-field copy of source; Strings and enum constants are shared as they are,
     * because they are immutable.
     */
    public UnionResourceRequest(UnionResourceRequest source) {
        super();
        // A null source leaves every field null, giving the same result as the no-argument
        // constructor; the cached hash is never copied from the source.
        if (source == null) return;
        this.platform = source.platform;
        this.productId = source.productId;
        this.productVersion = source.productVersion;
        this.releaseVersion = source.releaseVersion;
        this.utdid = source.utdid;
        this.clientId = source.clientId;
        this.phoneBrand = source.phoneBrand;
        this.phoneModel = source.phoneModel;
        this.vmType = source.vmType;
        this.channel = source.channel;
        this.apiLevel = source.apiLevel;
        this.osVersion = source.osVersion;
        this.netType = source.netType;
        this.extraInfo = source.extraInfo;
        // The two repeated fields go through copyOf instead of sharing the source's list
        // reference.
        this.resourceParam = copyOf(source.resourceParam);
        this.uid = source.uid;
        this.cpuInstructionList = copyOf(source.cpuInstructionList);
        this.manufacturer = source.manufacturer;
        this.startTiming = source.startTiming;
        this.rom = source.rom;
        this.clientPosition = source.clientPosition;
    }

    /**
     * Every field starts null; callers fill it afterwards through the public fields or
     * fillTagValue.
     */
    public UnionResourceRequest() {
        super();
    }

    /**
     * Assigns value to the field that tag selects and casts it to that field's type; a value of
     * the wrong type throws ClassCastException.
     */
    public final UnionResourceRequest fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_PLATFORM: {
                this.platform = (UnionPlatformType) value;
                break;
            }
            case TAG_PRODUCTID: {
                this.productId = (String) value;
                break;
            }
            case TAG_PRODUCTVERSION: {
                this.productVersion = (String) value;
                break;
            }
            case TAG_RELEASEVERSION: {
                this.releaseVersion = (String) value;
                break;
            }
            case TAG_UTDID: {
                this.utdid = (String) value;
                break;
            }
            case TAG_CLIENTID: {
                this.clientId = (String) value;
                break;
            }
            case TAG_PHONEBRAND: {
                this.phoneBrand = (String) value;
                break;
            }
            case TAG_PHONEMODEL: {
                this.phoneModel = (String) value;
                break;
            }
            case TAG_VMTYPE: {
                this.vmType = (UnionAndroidVmType) value;
                break;
            }
            case TAG_CHANNEL: {
                this.channel = (String) value;
                break;
            }
            case TAG_APILEVEL: {
                this.apiLevel = (String) value;
                break;
            }
            case TAG_OSVERSION: {
                this.osVersion = (String) value;
                break;
            }
            case TAG_NETTYPE: {
                this.netType = (String) value;
                break;
            }
            case TAG_EXTRAINFO: {
                this.extraInfo = (String) value;
                break;
            }
            // Repeated values are stored through immutableCopyOf rather than as the caller's list
            // object.
            case TAG_RESOURCEPARAM: {
                this.resourceParam = immutableCopyOf((List<UnionResourceParam>) value);
                break;
            }
            case TAG_UID: {
                this.uid = (String) value;
                break;
            }
            case TAG_CPUINSTRUCTIONLIST: {
                this.cpuInstructionList = immutableCopyOf((List<String>) value);
                break;
            }
            case TAG_MANUFACTURER: {
                this.manufacturer = (String) value;
                break;
            }
            case TAG_STARTTIMING: {
                this.startTiming = (UnionStartTimingType) value;
                break;
            }
            case TAG_ROM: {
                this.rom = (String) value;
                break;
            }
            case TAG_CLIENTPOSITION: {
                this.clientPosition = (String) value;
                break;
            }
        }
        // An unknown tag matches no case and leaves the message unchanged; returning this lets
        // calls be chained, e.g. fillTagValue(TAG_UID, "u").fillTagValue(TAG_ROM, "r").
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        // The class is final, so instanceof accepts only another UnionResourceRequest, which keeps
        // equals symmetric.
        if (!(o instanceof UnionResourceRequest)) return false;
        UnionResourceRequest that = (UnionResourceRequest) o;
        // Two requests are equal only when all 21 fields match pairwise through the inherited
        // two-argument equals helper.
        return equals(this.platform, that.platform)
                && equals(this.productId, that.productId)
                && equals(this.productVersion, that.productVersion)
                && equals(this.releaseVersion, that.releaseVersion)
                && equals(this.utdid, that.utdid)
                && equals(this.clientId, that.clientId)
                && equals(this.phoneBrand, that.phoneBrand)
                && equals(this.phoneModel, that.phoneModel)
                && equals(this.vmType, that.vmType)
                && equals(this.channel, that.channel)
                && equals(this.apiLevel, that.apiLevel)
                && equals(this.osVersion, that.osVersion)
                && equals(this.netType, that.netType)
                && equals(this.extraInfo, that.extraInfo)
                && equals(this.resourceParam, that.resourceParam)
                && equals(this.uid, that.uid)
                && equals(this.cpuInstructionList, that.cpuInstructionList)
                && equals(this.manufacturer, that.manufacturer)
                && equals(this.startTiming, that.startTiming)
                && equals(this.rom, that.rom)
                && equals(this.clientPosition, that.clientPosition);
    }

    @Override
    public final int hashCode() {
        // A cached value of 0 means the hash has not been computed yet; a hash that truly works
        // out to 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = this.platform != null ? this.platform.hashCode() : 0;
            result = result * 37 + (this.productId != null ? this.productId.hashCode() : 0);
            result = result * 37 + (this.productVersion != null ? this.productVersion.hashCode() : 0);
            result = result * 37 + (this.releaseVersion != null ? this.releaseVersion.hashCode() : 0);
            result = result * 37 + (this.utdid != null ? this.utdid.hashCode() : 0);
            result = result * 37 + (this.clientId != null ? this.clientId.hashCode() : 0);
            result = result * 37 + (this.phoneBrand != null ? this.phoneBrand.hashCode() : 0);
            result = result * 37 + (this.phoneModel != null ? this.phoneModel.hashCode() : 0);
            result = result * 37 + (this.vmType != null ? this.vmType.hashCode() : 0);
            result = result * 37 + (this.channel != null ? this.channel.hashCode() : 0);
            result = result * 37 + (this.apiLevel != null ? this.apiLevel.hashCode() : 0);
            result = result * 37 + (this.osVersion != null ? this.osVersion.hashCode() : 0);
            result = result * 37 + (this.netType != null ? this.netType.hashCode() : 0);
            result = result * 37 + (this.extraInfo != null ? this.extraInfo.hashCode() : 0);
            // A null list adds 1 where a null scalar adds 0, so a null list and a null string in
            // the same position give different hashes.
            result = result * 37 + (this.resourceParam != null ? this.resourceParam.hashCode() : 1);
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            result = result * 37 + (this.cpuInstructionList != null ? this.cpuInstructionList.hashCode() : 1);
            result = result * 37 + (this.manufacturer != null ? this.manufacturer.hashCode() : 0);
            result = result * 37 + (this.startTiming != null ? this.startTiming.hashCode() : 0);
            result = result * 37 + (this.rom != null ? this.rom.hashCode() : 0);
            // With every field null, the value stays 0 until resourceParam gives 1, then uid 37,
            // cpuInstructionList 1370, manufacturer 50690, startTiming 1875530, rom 69394610, and
            // here 2567600570, which wraps in int arithmetic to -1727366726.
            result = result * 37 + (this.clientPosition != null ? this.clientPosition.hashCode() : 0);
            // Once this is stored, later changes to fields are not reflected, because nothing here
            // resets the cache.
            hashCode = result;
        }
        return result;
    }
}

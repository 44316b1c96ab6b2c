/*
 * Holds a vehicle license recognition response and is the payload type of both the
 * VehicleLicenseUpload and VehicleLicenseWithIdUpload callbacks. It carries the string fields of
 * VehicleLicenseResultOriginal and VehicleLicenseResultTranscript together in one flat object,
 * without their imageSrc or the hasWarning and plateMatched flags. vehicleLicenseSide marks which
 * page a response covers. toString builds a one-line summary for logs.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

/**
 * @hide 行驶证识别实体类
 */
public final class VehicleLicenseResult implements Serializable {
    /**
     * 请求序列号
     */
    public String ocrId;
    /**
     * 请求标识码
     */
    public String orderNo;
    /**
     * 车牌号码
     */
    public String plateNo;
    /**
     * 车辆类型
     */
    public String vehicleType;
    /**
     * 所有人
     */
    public String owner;
    /**
     * 住址
     */
    public String address;
    /**
     * 使用性质
     */
    public String useCharacter;
    /**
     * 品牌型号
     */
    public String model;
    /**
     * 车辆识别代号
     */
    public String vin;
    /**
     * 发动机号码
     */
    public String engineNo;
    /**
     * 注册日期
     */
    public String registerDate;
    /**
     * 发证日期
     */
    public String issueDate;
    /**
     * 印章
     */
    public String licenseStamp;
    /**
     * 行驶证正副页
     */
    public String vehicleLicenseSide;
    /**
     * 核定载人数
     */
    public String authorizedCarryCapacity;
    /**
     * 核定载质量
     */
    public String authorizedLoadQuality;
    /**
     * 档案编号
     */
    public String fileNumber;
    /**
     * 总质量
     */
    public String total;
    /**
     * 检验记录
     */
    public String inspectionRecord;
    /**
     * 备注
     */
    public String remarks;
    /**
     * 外型尺寸
     */
    public String externalDimensions;
    /**
     * 总准牵引质量
     */
    public String totalQuasiTractionMass;
    /**
     * 整备质量
     */
    public String curbWeight;
    /**
     * 号牌号码
     */
    public String licensePlateNum;
    /**
     * Held as text like every other field here; nothing in this class converts it to a boolean.
     */
    public String retry;
    public String sign;

    @Override
    public final String toString() {
        // Appends twenty-three fields in a fixed order, and StringBuffer.append writes a null
        // field as the text null, for example vin='null'.
        StringBuffer sb = new StringBuffer("VehicleLicenseResult{");
        // orderNo comes first here even though the declarations put ocrId first; keep this order
        // if anything parses these log lines.
        sb.append("orderNo='").append(orderNo).append('\'');
        sb.append(", ocrId='").append(ocrId).append('\'');
        sb.append(", plateNo='").append(plateNo).append('\'');
        sb.append(", vehicleType='").append(vehicleType).append('\'');
        sb.append(", owner='").append(owner).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", useCharacter='").append(useCharacter).append('\'');
        sb.append(", model='").append(model).append('\'');
        sb.append(", vin='").append(vin).append('\'');
        sb.append(", engineNo='").append(engineNo).append('\'');
        sb.append(", registeDate='").append(registerDate).append('\'');
        sb.append(", issueDate='").append(issueDate).append('\'');
        sb.append(", licenseStamp='").append(licenseStamp).append('\'');
        sb.append(", vehicleLicenseSide='").append(vehicleLicenseSide).append('\'');
        // From here on come the back-page fields shared with VehicleLicenseResultTranscript.
        sb.append(", authorizedCarryCapacity='").append(authorizedCarryCapacity).append('\'');
        sb.append(", authorizedLoadQuality='").append(authorizedLoadQuality).append('\'');
        sb.append(", fileNumber='").append(fileNumber).append('\'');
        sb.append(", total='").append(total).append('\'');
        sb.append(", inspectionRecord='").append(inspectionRecord).append('\'');
        sb.append(", externalDimensions='").append(externalDimensions).append('\'');
        sb.append(", totalQuasiTractionMass='").append(totalQuasiTractionMass).append('\'');
        sb.append(", curbWeright='").append(curbWeight).append('\'');
        sb.append(", licensePlateNum='").append(licensePlateNum).append('\'');
        // The brace closes after licensePlateNum, so a full line reads
        // VehicleLicenseResult{orderNo='...', ..., licensePlateNum='...'}.
        sb.append('}');
        return sb.toString();
    }
}

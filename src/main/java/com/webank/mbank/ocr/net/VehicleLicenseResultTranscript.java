/*
 * Holds a back-page vehicle license result: load, mass, size, file and inspection fields as
 * strings, plus the hasWarning and plateMatched booleans. It is Serializable. Because every value
 * is plain text, callers parse capacities and masses themselves. toString builds a one-line
 * summary for logs.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

/**
 * 行驶证副页识别结果
 */
public final class VehicleLicenseResultTranscript implements Serializable {
    /**
     * 请求序列号
     */
    public String ocrId;
    /**
     * 请求标识码
     */
    public String orderNo;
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
     * 行驶证正副页
     */
    public String vehicleLicenseSide;
    /**
     * 是否重拍
     */
    public String retry;
    /**
     * 签名
     */
    public String sign;
    /**
     * 是否有警告
     */
    public boolean hasWarning = false;
    /**
     * 正页号牌号码与副页一致
     */
    public boolean plateMatched;
    /**
     * 本地图片存储
     */
    public String imageSrc;

    @Override
    public final String toString() {
        // Bookkeeping fields come first (orderNo, ocrId, hasWarning, vehicleLicenseSide, sign,
        // retry, imageSrc), then the back-page values from authorizedCarryCapacity to
        // licensePlateNum. A null string prints as null.
        StringBuffer sb = new StringBuffer("VehicleLicenseResultTranscript{");
        sb.append("orderNo='").append(orderNo).append('\'');
        sb.append(", ocrId='").append(ocrId).append('\'');
        // Printed without quotes since it is a boolean, so it never shows null.
        sb.append(", hasWarning=").append(hasWarning);
        sb.append(", vehicleLicenseSide='").append(vehicleLicenseSide).append('\'');
        sb.append(", sign='").append(sign).append('\'');
        sb.append(", retry='").append(retry).append('\'');
        sb.append(", imageSrc='").append(imageSrc).append('\'');
        // Same order as the matching part of VehicleLicenseResult's toString, so the two log lines
        // line up.
        sb.append(", authorizedCarryCapacity='").append(authorizedCarryCapacity).append('\'');
        sb.append(", authorizedLoadQuality='").append(authorizedLoadQuality).append('\'');
        sb.append(", fileNumber='").append(fileNumber).append('\'');
        sb.append(", total='").append(total).append('\'');
        sb.append(", inspectionRecord='").append(inspectionRecord).append('\'');
        sb.append(", externalDimensions='").append(externalDimensions).append('\'');
        sb.append(", totalQuasiTractionMass='").append(totalQuasiTractionMass).append('\'');
        sb.append(", curbWeright='").append(curbWeight).append('\'');
        sb.append(", licensePlateNum='").append(licensePlateNum).append('\'');
        // For example, a blank object prints as VehicleLicenseResultTranscript{orderNo='null',
        // ocrId='null', hasWarning=false, ...}.
        sb.append('}');
        return sb.toString();
    }

}

/*
 * Sends a BehaviorEntity to the logging library. When the record's seedID is one of five fixed
 * values, the record is copied into a Behavor event with every entity field as an extra parameter
 * and handed to the behavior logger. Any other record is written only to the trace log as text.
 */
package app.update.behavior;

import android.os.Build;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

import app.mpaas.log.TraceLog;

public class BehaviorReporter {
    public static void report(BehaviorEntity behaviorEntity) {
        // The constants are on the left of equals, so a null seedID falls through to the trace-log
        // branch.
        if ("INSTATION".equals(behaviorEntity.getSeedID())
                || "QRCODE".equals(behaviorEntity.getSeedID())
                || "RAWSIGN".equals(behaviorEntity.getSeedID())
                || "OUTSTATION".equals(behaviorEntity.getSeedID())
                || "RECEIVEBLEDATA".equals(behaviorEntity.getSeedID())) {
            Behavor behaviour = new Behavor();
            // The behaviour name and seed come from type, which the entity constructor sets to the
            // same value as seedID; the outcome goes into the user case ID.
            behaviour.setBehaviourPro(behaviorEntity.getType());
            behaviour.setSeedID(behaviorEntity.getType());
            behaviour.setUserCaseID(behaviorEntity.getSuccessOrFail());

            behaviour.addExtParam("phoneType", behaviorEntity.getPhoneType());
            behaviour.addExtParam("mobile", behaviorEntity.getMobile());
            behaviour.addExtParam("appVersion", behaviorEntity.getAppVersion());
            behaviour.addExtParam("system", behaviorEntity.getSystem());
            behaviour.addExtParam("current_time", behaviorEntity.getCurrentTime());
            behaviour.addExtParam("type", behaviorEntity.getType());
            behaviour.addExtParam("successOrFail", behaviorEntity.getSuccessOrFail());
            behaviour.addExtParam("gateId", behaviorEntity.getGateId());
            behaviour.addExtParam("failReason", behaviorEntity.getFailReason());
            behaviour.addExtParam("consuming", behaviorEntity.getConsuming());
            behaviour.addExtParam("qrStatus", behaviorEntity.getQrStatus());
            behaviour.addExtParam("stationName", behaviorEntity.getStationName());
            behaviour.addExtParam("bleFailCode", behaviorEntity.getBleFailCode());
            behaviour.addExtParam("remark", behaviorEntity.getRemark());
            // display is read from Build.DISPLAY at report time rather than from the entity.
            behaviour.addExtParam("display", Build.DISPLAY);
            behaviour.addExtParam("cardType", behaviorEntity.getCardType());
            behaviour.addExtParam("reWriteConsuming", behaviorEntity.getReWriteConsuming());

            // The upload size for this type is set to 1 on every report, before the event is
            // logged.
            LoggerFactory.getMonitorLogger().setUploadSize(behaviorEntity.getType(), 1);
            LoggerFactory.getBehavorLogger().event("event", behaviour);

        } else {
            //*****开发调试数据阅读 begin********
            TraceLog.info(behaviorEntity.getSeedID(), behaviorEntity.toString());
            //*****开发调试数据阅读 end********
        }
    }
}

/*
 * Routes a BehaviorEntity by its seedID. The five seeds named in the check become a behaviour
 * event that carries the entity's fields as extra parameters. Any other seed is only printed
 * through LogUtil2 as the entity's toString text.
 */
package com.pritatia.iafc.mpaasapi.behavior;

import android.os.Build;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.pritatia.iafc.mpaasapi.log.LogUtil2;

/**
 * 行为日志记录器。
 */
public final class BehaviorLogger {
    /**
     * 记录行为日志。
     *
     * @param behavorEntity 行为日志实体类。
     */
    public static void log(BehaviorEntity behavorEntity) {
        // Matching is exact and case-sensitive; a null seedID fails every equals and takes the
        // print branch.
        if (!"INSTATION".equals(behavorEntity.seedID) && !"QRCODE".equals(behavorEntity.seedID)
                && !"RAWSIGN".equals(behavorEntity.seedID) && !"OUTSTATION".equals(behavorEntity.seedID)
                && !"RECEIVEBLEDATA".equals(behavorEntity.seedID)) {
            LogUtil2.printInfo(behavorEntity.seedID, behavorEntity.toString());
        } else {
            Behavor behavor = new Behavor();
            // The behaviour ID and seed ID both come from type, and successOrFail becomes the user
            // case ID.
            behavor.setBehaviourPro(behavorEntity.type);
            behavor.setSeedID(behavorEntity.type);
            behavor.setUserCaseID(behavorEntity.successOrFail);
            behavor.addExtParam("phoneType", behavorEntity.phoneType);
            behavor.addExtParam("mobile", behavorEntity.mobile);
            behavor.addExtParam("appVersion", behavorEntity.appVersion);
            behavor.addExtParam("system", behavorEntity.system);
            behavor.addExtParam("current_time", behavorEntity.current_time);
            behavor.addExtParam("type", behavorEntity.type);
            behavor.addExtParam("successOrFail", behavorEntity.successOrFail);
            behavor.addExtParam("gateId", behavorEntity.gateId);
            behavor.addExtParam("failReason", behavorEntity.failReason);
            behavor.addExtParam("consuming", behavorEntity.consuming);
            behavor.addExtParam("qrStatus", behavorEntity.qrStatus);
            behavor.addExtParam("stationName", behavorEntity.stationName);
            behavor.addExtParam("bleFailCode", behavorEntity.bleFailCode);
            behavor.addExtParam("remark", behavorEntity.remark);
            // display is taken from Build.DISPLAY at logging time, not from the entity.
            behavor.addExtParam("display", Build.DISPLAY);
            behavor.addExtParam("cardType", behavorEntity.cardType);
            behavor.addExtParam("reWriteConsuming", behavorEntity.reWriteConsuming);
            // Called with the entity's type and 1 before each event is handed to the behaviour
            // logger under the name event.
            LoggerFactory.getMonitorLogger().setUploadSize(behavorEntity.type, 1);
            LoggerFactory.getBehavorLogger().event("event", behavor);
        }
    }
}

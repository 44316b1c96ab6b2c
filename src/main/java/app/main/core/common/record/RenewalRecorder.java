/*
 * Sends behaviour log entries through BehaviorReporter for two user steps: scanning a station code
 * and choosing a station. Both entries carry the scanned text in the remark as scanResult=value,
 * and the station entry also stores the station code in its station-name field. getInstance lazily
 * creates one shared instance under the class lock.
 */
package app.main.core.common.record;

import android.content.Context;

import app.update.behavior.BehaviorEntity;
import app.update.behavior.BehaviorReporter;

/**
 * 自助补票/更新：记下扫到的车站码和选择的站点（行为日志）
 */
public class RenewalRecorder {

    private static RenewalRecorder instance;

    public static synchronized RenewalRecorder getInstance() {
        if (instance == null) {
            instance = new RenewalRecorder();
        }
        return instance;
    }

    public void recordScan(Context context, String scanResult) {
        BehaviorEntity entity = new BehaviorEntity(context, "RENEWALSCAN");
        entity.setRemark("scanResult=" + scanResult);
        BehaviorReporter.report(entity);
    }

    public void recordStation(Context context, String stationCode, String scanResult) {
        BehaviorEntity entity = new BehaviorEntity(context, "RENEWALSTATION");
        entity.setStationName(stationCode);
        entity.setRemark("scanResult=" + scanResult);
        BehaviorReporter.report(entity);
    }
}

/*
 * Keeps one process-wide set of smoothness controllers, one per unit type. It feeds them lag
 * durations, hands out their score reports and saves their state as JSON in the APM shared
 * preferences. A control bundle creates the controller for its unit type on first use. After that,
 * every lag goes to all controllers until that type's score is taken, which resets and drops the
 * controller. On construction, the saved state is restored unless the last full reset is more than
 * two days away, in which case everything is reset. All public methods lock the class object, so
 * the nested calls from takeUnitScore and resetUnit into saveState re-enter the same lock.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SmoothnessEventHandler {
    /**
     * Keyed by unit type. Because this is a ConcurrentHashMap, any get, put or remove with a null
     * unit type throws NullPointerException.
     */
    private Map<String, UnitTypeController> unitControllers;
    private Context context;

    private static SmoothnessEventHandler instance = null;

    /**
     * Only the context from the first call is kept. Later callers get the same instance whatever
     * context they pass, and a null first context makes the constructor throw.
     */
    public static synchronized SmoothnessEventHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SmoothnessEventHandler(context);
        }
        return instance;
    }

    private SmoothnessEventHandler(Context context) {
        if (context == null) {
            throw new RuntimeException("SmoothnessEventHandler init with null context!");
        }
        this.context = context;
        this.unitControllers = new ConcurrentHashMap<String, UnitTypeController>();
        // Restoring happens here, so the first caller of getInstance may trigger a full reset and
        // preference writes on its own thread.
        restoreState();
    }

    public final void updateControl(Bundle params) {
        synchronized (SmoothnessEventHandler.class) {
            if (params != null) {
                String unitType = params.getString("SMOOTH_MONITOR_UNIT_TYPE");
                String unitId = params.getString("SMOOTH_MONITOR_UNIT_ID");
                String control = params.getString("UNIT_MONITOR_CONTROL");
                // A bundle missing any of the three strings is ignored, so no empty controller is
                // created for it.
                if (!TextUtils.isEmpty(unitType) && !TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(control)) {
                    UnitTypeController typeController = this.unitControllers.get(unitType);
                    if (typeController == null) {
                        typeController = new UnitTypeController(unitType);
                        this.unitControllers.put(unitType, typeController);
                    }
                    typeController.handleControl(unitId, control);
                }
            }
        }
    }

    /**
     * Lags reach only unit types that already have a controller. With none registered, the
     * duration is dropped.
     */
    public final void dispatchDuration(long lagDuration, boolean isResume) {
        synchronized (SmoothnessEventHandler.class) {
            for (UnitTypeController controller : this.unitControllers.values()) {
                controller.addLagValue(lagDuration, isResume);
            }
        }
    }

    public final String takeUnitScore(String unitType) {
        String result = null;
        synchronized (SmoothnessEventHandler.class) {
            UnitTypeController typeController = this.unitControllers.get(unitType);
            if (typeController != null) {
                result = typeController.getScoreReport();
                // Taking a score is destructive: the controller is reset, removed and the
                // remaining state saved. A second call for the same type returns null until new
                // control bundles recreate it.
                resetUnit(unitType, false);
                if (TextUtils.isEmpty(result)) {
                    result = null;
                }
            }
        }
        return result;
    }

    public final void saveState() {
        synchronized (SmoothnessEventHandler.class) {
            JSONObject jsonObject = new JSONObject();
            for (UnitTypeController controller : this.unitControllers.values()) {
                JSONObject unitJo = new JSONObject();
                controller.saveState(unitJo);
                // Controllers that write nothing are left out, so the stored JSON holds only types
                // with state.
                if (unitJo.length() > 0) {
                    try {
                        jsonObject.put(controller.getTypeId(), unitJo);
                    } catch (JSONException e) {
                        LoggerFactory.getTraceLogger().error("SmoothnessEventHandler", "saveState error", e);
                    }
                }
            }
            // apply() writes asynchronously. The whole previous state string is replaced, so
            // removed types vanish from storage.
            APMUtil.getSharedPreferences(this.context).edit().putString("UNIT_FLUENCY_STATE", jsonObject.toString()).apply();
        }
    }

    private synchronized void restoreState() {
        long lastReset = APMUtil.getSharedPreferences(this.context).getLong("UNIT_FLUENCY_LAST_RESET_TIME", 0);
        // The absolute difference is used, so a clock set back by more than two days (172,800,000
        // ms) also forces a reset. On first run the stored time defaults to 0, so a fresh install
        // starts with a full reset that stamps the time.
        if (Math.abs(System.currentTimeMillis() - lastReset) > TimeUnit.DAYS.toMillis(2)) {
            resetUnit(null, true);
        } else {
            String state = APMUtil.getSharedPreferences(this.context).getString("UNIT_FLUENCY_STATE", null);
            JSONObject jsonObject = null;
            if (state != null) {
                try {
                    // Unparsable stored state is logged and treated as empty.
                    jsonObject = new JSONObject(state);
                } catch (JSONException e) {
                    LoggerFactory.getTraceLogger().error("SmoothnessEventHandler", "restoreState error", e);
                }
            }
            if (jsonObject != null && jsonObject.length() > 0) {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String unitType = iterator.next();
                    JSONObject unitJo = null;
                    try {
                        // A key whose value is not a JSON object is logged and skipped; the other
                        // types still restore.
                        unitJo = jsonObject.getJSONObject(unitType);
                    } catch (JSONException e) {
                        LoggerFactory.getTraceLogger().error("SmoothnessEventHandler", "restoreState error", e);
                    }
                    if (unitJo != null && unitJo.length() > 0) {
                        UnitTypeController controller = this.unitControllers.get(unitType);
                        if (controller == null) {
                            controller = new UnitTypeController(unitType);
                            this.unitControllers.put(unitType, controller);
                        }
                        controller.restoreState(unitJo);
                    }
                }
            }
        }
    }

    /**
     * When all is false, unitType must be non-null because of the ConcurrentHashMap lookup.
     * Removing a type that is absent only rewrites the saved state.
     */
    public final void resetUnit(String unitType, boolean all) {
        synchronized (SmoothnessEventHandler.class) {
            if (all) {
                for (UnitTypeController controller : this.unitControllers.values()) {
                    controller.reset();
                }
                this.unitControllers.clear();
            } else {
                UnitTypeController controller = this.unitControllers.get(unitType);
                if (controller != null) {
                    controller.reset();
                }
                this.unitControllers.remove(unitType);
            }
            // Saving after the reset persists the smaller map, so a restart does not bring the
            // removed types back.
            saveState();
            if (all) {
                // Only a full reset moves the two-day window forward; single-unit resets leave the
                // timestamp alone.
                APMUtil.getSharedPreferences(this.context).edit().putLong("UNIT_FLUENCY_LAST_RESET_TIME", System.currentTimeMillis()).apply();
            }
        }
    }
}

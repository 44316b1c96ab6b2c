/*
 * Holds the UnitIdControllers of one type, keyed by unit id, creating one on its first control
 * signal or on restore. Lag, score reports, saving, restoring and reset are passed on to each
 * controller in turn. Reports are joined with '|', and saved state nests one JSON object per unit
 * id.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unit Type的管理器
 * 
 */
public class UnitTypeController {
	
	/**
	 * 单元类型
	 */
	private String typeId;
	
	/**
	 * A ConcurrentHashMap, so iterating values while another thread adds a unit does not throw
	 * ConcurrentModificationException.
	 */
	private Map<String, UnitIdController> unitControllers;
	
	/**
	 * An empty or null typeId throws at construction.
	 */
	public UnitTypeController(String typeId) {
		if (TextUtils.isEmpty(typeId)) {
			throw new RuntimeException("UnitTypeController typeId is null!");
		}
		
		this.typeId = typeId;
		this.unitControllers = new ConcurrentHashMap<String, UnitIdController>();
	}
	
	public final String getTypeId() {
		return this.typeId;
	}
	
	/**
	 * An empty unit id or signal is ignored and no controller is created.
	 */
	public final void handleControl(String unitId, String unitControl) {
		if (!TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(unitControl)) {
			UnitIdController unitIdController = this.unitControllers.get(unitId);
			if (unitIdController == null) {
				unitIdController = new UnitIdController(unitId);
				this.unitControllers.put(unitId, unitIdController);
			}

			unitIdController.handleControl(unitControl);
		}
	}
	
	/**
	 * Each unit that is recording receives the same lag value.
	 */
	public final void addLagValue(long lagValue, boolean isActivityOnCreate) {
		for (UnitIdController unitIdController : this.unitControllers.values()) {
			if (unitIdController.isRecording()) {
				unitIdController.addLagValue(lagValue, isActivityOnCreate);
			}
		}
	}

	/**
	 * Returns null when no unit yields a score, otherwise e.g. "u1#92.50|u2#80.00", in map
	 * iteration order.
	 */
	public final String getScoreReport() {
		StringBuilder scoreValue = new StringBuilder();
		for (UnitIdController unitIdController : this.unitControllers.values()) {
			String result = unitIdController.getScoreReport();
			if (!TextUtils.isEmpty(result)) {
				if (scoreValue.length() > 0) {
					//不同Unit化分割
					scoreValue.append('|');
				}
				
				scoreValue.append(result);
			}
		}
		
		return (scoreValue.length() > 0 ? scoreValue.toString() : null);
	}

	
	/**
	 * Produces e.g. {"u1":{"mTotalLagValue":12,"mTotalRecordDuration":40000}}; a unit whose state
	 * object stayed empty is left out.
	 */
	public final void saveState(JSONObject savedState) {
		for (UnitIdController unitIdController : this.unitControllers.values()) {
			JSONObject unitState = new JSONObject();
			unitIdController.saveState(unitState);
			
			//任意一个UnitId都拼接上
			if (unitState.length() > 0) {
				try {
					savedState.put(unitIdController.getUnitId(), unitState);
				} catch (JSONException e) {
					LoggerFactory.getTraceLogger().error("UnitTypeController", "saveState error", e);
				}
			}
		}
	}
	
	/**
	 * Values that are not JSON objects are logged and skipped; unknown ids get new controllers
	 * before their totals are restored.
	 */
	public final void restoreState(JSONObject savedState) {
		if (savedState != null) {
			for (Iterator<?> it = savedState.keys(); it.hasNext();){
	            String unitId = (String)it.next();
	            
	            JSONObject unitState = null;
	            try {
					unitState = savedState.getJSONObject(unitId);
				} catch (JSONException e) {
					LoggerFactory.getTraceLogger().error("UnitTypeController", "restoreState error", e);
				}
				
	            //任意一个UnitId都拼接上
				if (unitState != null && unitState.length() > 0) {
					UnitIdController unitIdController = this.unitControllers.get(unitId);
					if (unitIdController == null) {
						unitIdController = new UnitIdController(unitId);
						this.unitControllers.put(unitId, unitIdController);
					}
					
					unitIdController.restoreState(unitState);
				}
	        }
		}
	}
	
	/**
	 * Each controller is reset before the map is cleared, so references held elsewhere are zeroed
	 * too.
	 */
	public final void reset() {
		for (UnitIdController unitIdController : this.unitControllers.values()) {
			unitIdController.reset();
		}
		
		this.unitControllers.clear();
	}
}

/*
 * Keeps totals of lag and recording time for one unit id and turns them into a score.
 * handleControl starts and stops recording, adding each finished interval to totalRecordDuration;
 * addLagValue adds weighted lag only while recording; getScoreReport yields "unitId#score".
 * saveState and restoreState carry the two totals through a JSONObject.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单元编号管理器
 * （每个单元编号必然对应一个单元类型，所以将其作为UnitTypeController的成员）
 *
 */
public class UnitIdController {
	/**
	 * 单元编号（每个单元编号必然对应一个单元类型）
	 */
	private String unitId;
	
	/**
	 * 是否正在记录(默认false)
	 */
	private boolean recording = false;
	
	/**
	 * 卡顿总得分(默认0)
	 */
	private long totalLagValue = 0;
	
	/**
	 * 总记录时间(默认0)(单位:ms)
	 */
	private long totalRecordDuration = 0;
	
	/**
	 * 上一次开始记录时间(默认0)
	 */
	private long lastStartTime = 0;

	
	public UnitIdController(String unitId) {
		this.unitId = unitId;
	}
	
	public final String getUnitId() {
		return this.unitId;
	}

	private void setRecording(boolean recording) {
		this.recording = recording;
	}
	
	public final boolean isRecording() {
		return this.recording;
	}
	
	/**
	 * Unknown signals are ignored; a repeated START keeps the first start time, and END while not
	 * recording does nothing.
	 */
	public final void handleControl(String unitControl) {
		if ("UNIT_MONITOR_START".equals(unitControl)) {
			if (!isRecording()) {
				setRecording(true);
		    	this.lastStartTime = SystemClock.elapsedRealtime();
			}
		}
		else if ("UNIT_MONITOR_END".equals(unitControl)) {
			if (isRecording()) {
				setRecording(false);
				if (this.lastStartTime > 0) {
					this.totalRecordDuration += (SystemClock.elapsedRealtime() - this.lastStartTime);
				}
			}
		}
	}
	
	/**
	 * Lag during activity creation is not counted; += on a long casts the sum back to long, so a
	 * weight of 2.7 added to 10 leaves 12.
	 */
	public final void addLagValue(long lagValue, boolean isActivityOnCreate) {
		if (isRecording()) {
			if (!isActivityOnCreate) {
				//根据卡顿值映射为权重
				double lagWeight = SmoothnessUtil.calculateLagWeight(lagValue);
				this.totalLagValue += lagWeight;
			}
		}
	}

	/**
	 * While recording, the time since lastStartTime is added and the start moved to now, so later
	 * reports or END do not count that interval twice; scores outside 0..100 give null, and unit
	 * "u1" with 92.5 gives "u1#92.50".
	 */
	public final String getScoreReport() {
		if (isRecording()) {
	        // 计算总记录时间
			if (this.lastStartTime > 0) {
				this.totalRecordDuration += (SystemClock.elapsedRealtime() - this.lastStartTime);
			}
			this.lastStartTime = SystemClock.elapsedRealtime();
		}
		
		double score = SmoothnessUtil.calculateSmoothnessScore(this.totalLagValue, this.totalRecordDuration);
		
		if ((0 <= score) && (score <= 100)) {
			return getUnitId() + "#" + String.format("%.2f", Double.valueOf(score));
		}
		else {
			return null;
		}
	}

	
	/**
	 * Only the two totals are stored; the recording flag and start time are not.
	 */
	public final void saveState(JSONObject savedState) {
		try {
			//只记录与恢复可以累计的		
			savedState.put("mTotalLagValue", this.totalLagValue);
			savedState.put("mTotalRecordDuration", this.totalRecordDuration);
		} catch (JSONException e) {
			LoggerFactory.getTraceLogger().error("UnitIdController", "saveState error", e);
		}
	}
	
	/**
	 * Both keys must be present; restored totals replace the current ones and the unit is left not
	 * recording with no start time.
	 */
	public final void restoreState(JSONObject savedState) {
		//任意一个保存信息不完善都不认为成功保存了信息
		if ((savedState != null) && (savedState.has("mTotalLagValue") && savedState.has("mTotalRecordDuration"))) {
			try {
				setRecording(false);
				this.totalLagValue = savedState.getLong("mTotalLagValue");
				this.totalRecordDuration = savedState.getLong("mTotalRecordDuration");
				this.lastStartTime = 0;
			} catch (JSONException e) {
				LoggerFactory.getTraceLogger().error("UnitIdController", "restoreState error", e);
			}
		}
	}
	
	public final void reset() {
		setRecording(false);
	    this.totalLagValue = 0;
	    this.totalRecordDuration = 0;
	    this.lastStartTime = 0;
	}
}

/*
 * Detects a process that keeps restarting and reports it at most once an hour. init decides from
 * the process name whether this is the main process or the ":push" process and starts a background
 * check. Each check puts the current time in front of a colon-separated list of earlier start
 * times kept in the "framework_preferences" store and keeps the newest five. When those five fall
 * within one hour it logs a footprint through MonitorLogger and clears the list. The public
 * shouldReportOtherProcess methods apply a similar stored-time throttle to exceptions and rely on
 * init having set the application context first.
 */
package com.alipay.mobile.quinox.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnomalousRestartProcessor {
	public final static String TAG = AnomalousRestartProcessor.class.getSimpleName();
    private Context appContext;
	/**
	 * Lazily created once, under the class lock, by getInstance; all state below lives in this
	 * single instance.
	 */
	private static AnomalousRestartProcessor instance;
	/**
	 * Set by init together with pushProcess; at most one of the two is true, and when neither is,
	 * checkStartTimes records nothing.
	 */
	private boolean mainProcess = true;
	private boolean pushProcess = false;
	/**默认UI没有启动**/
	private AtomicBoolean uiStarted = new AtomicBoolean(false);
	
	public static AnomalousRestartProcessor getInstance() {
		if(instance == null) {
			synchronized(AnomalousRestartProcessor.class) {
				if(instance == null) {
					instance = new AnomalousRestartProcessor();
				}
			}
		}
		return instance;
	}
	/**
	 * Keeps the application context for every later preference read, so init must run before any
	 * shouldReport call. Example: package "com.x" with process "com.x:push" gives mainProcess
	 * false and pushProcess true, while any other name leaves both false.
	 */
	public AnomalousRestartProcessor init(Context context, String processName) {
        this.appContext = context.getApplicationContext();
		mainProcess =  (context.getPackageName().equals(processName));
		pushProcess = !mainProcess && (context.getPackageName().concat(":push").equals(processName));
		checkStartTimes();
		return this;
	}
	/**
	 * May be called from any thread. The main-process check reads the flag before scheduling and
	 * again when the delayed task runs, so setting it in between stops this start from being
	 * counted.
	 */
	public void setUIStarted(boolean flag) {
		uiStarted.set(flag);
	}
	private void checkStartTimes() {
		if(mainProcess) {
			/**主进程UI没有启动**/
			if(!uiStarted.get()) {
	        	// Scheduled with a 10*1000 millisecond delay argument, and it records the start
	        	// only if the UI has still not started when it runs, so a main process whose UI
	        	// comes up leaves no entry.
	        	AsyncTaskExecutor.getInstance().scheduleTimer(new Runnable() {
	        		@Override
	        		public void run() {
	    	        	final long currentStartTime = System.currentTimeMillis();
	    	        	if(!uiStarted.get()) {
	    			        SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(appContext, "framework_preferences", Context.MODE_PRIVATE);
	    		            String historyStartTimes = sp.getString("processStartTimesMain", "");
	    		            List<Long> startTimeList = parseStartTimes(historyStartTimes, currentStartTime);
	    		            // just remain last 4 datas(actually 5, we added a currentStartTime)
	    		            sp.edit().putString("processStartTimesMain", formatStartTimes(startTimeList, 5)).commit();
	    		            // The size test passes once four earlier starts were stored. The list
	    		            // can hold six entries, but only index 0 (this start) and index 4 (the
	    		            // fifth newest) are compared.
	    		            if(startTimeList != null && startTimeList.size() > 0 && startTimeList.size() >= 5) {
	    		            	// Whole minutes by integer division. Example: a newest time
	    		            	// 3,599,000 ms after the fifth newest gives 59, which is inside
	    		            	// the window, while 3,600,000 ms gives 60 and no report; a
	    		            	// negative result means the times are out of order and the list is
	    		            	// cleared.
	    		            	long duration = (startTimeList.get(0) - startTimeList.get(4))/60000; //最早的启动时间和最晚的启动时间
	    		            	if(0 <= duration && duration < 60 /*60 min*/) {
		    		            	// 主进程在UI没有启动的时候，在一个小时内重启5次，就上报monitor
	    		    	        	if(shouldReportMainRestart(System.currentTimeMillis())) {
	    		    	        		MonitorLogger.footprint("ClientAnomalousRestart", "MainProcess Restart 5 Times In 60 Minutes.", null, null, null, null);
	    		    	        		MonitorLogger.flush(false);
	    		    	        	}
	    		    	        	// Cleared whether or not the hourly throttle allowed a report,
	    		    	        	// so five fresh starts are needed before this branch can fire
	    		    	        	// again.
	    		    	        	sp.edit().putString("processStartTimesMain", "").commit();
	    		            	} else if(duration < 0) { 
	    		            		// 相当于数据脏掉了，直接清掉重来吧
	    		            		sp.edit().putString("processStartTimesMain", "").commit();
	    		            	}
	    		            }
	    	        	}
	        		}
	        	}, "", 10*1000 /*10s*/);
			} 
		} else if(pushProcess) {
			// push通道进程
			new Thread(new Runnable() {
        		@Override
        		public void run() {
	    	        // The push process counts every start at once, on its own thread, with no UI
	    	        // condition and no delay; it uses the same thresholds as the main branch under
	    	        // separate keys.
	    	        final long currentStartTime = System.currentTimeMillis();
			        SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(appContext, "framework_preferences", Context.MODE_PRIVATE);
		            String historyStartTimes = sp.getString("processStartTimesPush", "");
		            List<Long> startTimeList = parseStartTimes(historyStartTimes, currentStartTime);
		            sp.edit().putString("processStartTimesPush", formatStartTimes(startTimeList, 5)).commit();
		            if(startTimeList != null && startTimeList.size() > 0 && startTimeList.size() >= 5) {
		            	long duration = (startTimeList.get(0) - startTimeList.get(4))/60000; //最早的启动时间和最晚的启动时间
		            	if(0 <= duration && duration < 60 /*60 min*/) {
		            		// push进程在一个小时内重启5次，就上报monitor
	    		        	if(shouldReportPushRestart(System.currentTimeMillis())) {
	    		        		MonitorLogger.footprint("ClientAnomalousRestart", "PushProcess Restart 5 Times In 60 Minutes.", null, null, null, null);
	    		        		MonitorLogger.flush(false);
	    		        	}
	    		        	sp.edit().putString("processStartTimesPush", "").commit();
		            	} else if(duration < 0) {
		            		sp.edit().putString("processStartTimesPush", "").commit();
		            	}
		            }
        		}
			}).start();
		}
	}

    /**
     * 将原冒号分隔的字符串变成List，并在最前面插入新加的值
     * @param historyStartTimes
     * @param valueToAdd
     * @return
     */
    private static List<Long> parseStartTimes(String historyStartTimes, long valueToAdd) {
        // The new value goes first, so the list is newest first; empty or non-numeric pieces are
        // skipped silently. Example: history "300:abc:200" with 400 gives [400, 300, 200].
        List<Long> rList = new ArrayList<Long>();
        rList.add(valueToAdd);
        if(!TextUtils.isEmpty(historyStartTimes)) {
        	String[] timeArray = historyStartTimes.split(":");
	        for(String time : timeArray) {
	        	if(!TextUtils.isEmpty(time))  {
	                // parse string to long
                    try {
                        long parsedLong = Long.parseLong(time);
                        rList.add(parsedLong);
                    } catch (NumberFormatException e) {
                    }
	        	}
	        }
        }
        return rList;
    }
    /**
     * Joins the first validDataCount entries with ':' and adds no trailing separator; a null or
     * empty list gives "". Example: [5,4,3,2,1,0] with 5 gives "5:4:3:2:1", dropping the oldest.
     */
    private static String formatStartTimes(List<Long> startTimeList, int validDataCount) {
        String rString = "";
        if(startTimeList != null && !startTimeList.isEmpty()) {
        	int realValidDataCount = Math.min(startTimeList.size(), validDataCount);
        	StringBuilder sb = new StringBuilder();
        	for(int i=0; i<realValidDataCount; i++) {
        		if(i == realValidDataCount - 1) {
        			sb.append(startTimeList.get(i));
        		}else {
	        		sb.append(startTimeList.get(i));
	        		sb.append(":");
        		}
        	}
        	rString = sb.toString();
        }
        return rString;
    }
    /**
     * 其它进程出现异常时，判断是否需要上报日志
     * 1小时内上报两次就够了
     * @return
     */
    public synchronized boolean shouldReportOtherProcessException(long time) {
        SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(this.appContext, "framework_preferences", Context.MODE_PRIVATE);
        // 保存之前2个的报告时间
        String strCrashLogTimes = sp.getString("otherProcessCrashLogTimes", "");
        // The store holds at most two earlier report times, newest first, so index 2 is the older
        // of them. A call less than 60 whole minutes after it is refused and not stored, so only
        // reports that pass move the window. Example: with reports at minutes 0 and 10, a call at
        // minute 50 is refused, while one at minute 61 passes and is stored with minute 10.
        List<Long> crashTimeList = parseStartTimes(strCrashLogTimes, time);
        boolean result = true;
        if(crashTimeList.size() > 2 && (crashTimeList.get(0) - crashTimeList.get(2))/60000 < 60) {
        	// 如果已经上报2个，并且这2个上报间隔少于1个小时，就不上报了
        	result = false;
        } else {
        	// 需要上报 
        	sp.edit().putString("otherProcessCrashLogTimes", formatStartTimes(crashTimeList, 2)).commit();
        }
        return result;
    }
    /**
     * 其它进程出现其它异常时，判断是否需要上报日志
     * @return
     */
    public synchronized boolean shouldReportOtherProcessOtherException(long time) {
        SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(appContext, "framework_preferences", Context.MODE_PRIVATE);
        // 保存之前2个的报告时间
        String strCrashLogTimes = sp.getString("otherProcessOtherCrashLogTimes", "");
        // Same two-per-hour rule as shouldReportOtherProcessException, but kept under its own key,
        // so the two counts never affect each other.
        List<Long> crashTimeList = parseStartTimes(strCrashLogTimes, time);
        boolean result = true;
        if(crashTimeList.size() > 2 && (crashTimeList.get(0) - crashTimeList.get(2))/60000 < 60) {
        	// 如果已经上报2个，并且这2个上报间隔少于1个小时，就不上报了
        	result = false;
        } else {
        	// 需要上报 
        	sp.edit().putString("otherProcessOtherCrashLogTimes", formatStartTimes(crashTimeList, 2)).commit();
        }
        return result;
    }
    
    /**
     * push进程频繁重启，1个小时只上报一次
     * @return
     */
    private synchronized boolean shouldReportPushRestart(long time) {
        SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(this.appContext, "framework_preferences", Context.MODE_PRIVATE);
        // A missing key defaults to "-1" and unparsable text falls back to -1, both meaning no
        // earlier report, so the first call returns true.
        String strARLogTime = sp.getString("pushARLogTime", "-1");
        long lastARPushTime = -1;
        try {
        	lastARPushTime = Long.parseLong(strARLogTime);
        }catch (Exception e){}
        // Returns false within 3,600,000 ms of the last report without touching the store.
        // Otherwise it stores the new time before returning true, so each true also starts the
        // next hour.
        if(lastARPushTime != -1 && time - lastARPushTime < 60*60*1000) {
        	// 已经上报过了
        	return false;
        } else {
        	sp.edit().putString("pushARLogTime", String.valueOf(time)).commit();
        	return true;
        }
    }
    /**
     * 主进程UI每个小时在启动不起来了，每个小时只允许上报一次
     * @return
     */
    private synchronized boolean shouldReportMainRestart(long time) {
        SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(this.appContext, "framework_preferences", Context.MODE_PRIVATE);
        String strARLogTime = sp.getString("mainARLogTime", "-1");
        long mainARPushTime = -1;
        try {
        	mainARPushTime = Long.parseLong(strARLogTime);
        }catch (Exception e){}
        // Same once-per-hour rule as shouldReportPushRestart, but kept under a separate key for
        // main-process restarts.
        if(mainARPushTime != -1 && time - mainARPushTime < 60*60*1000) {
        	// 已经上报过了
        	return false;
        } else {
        	sp.edit().putString("mainARLogTime", String.valueOf(time)).commit();
        	return true;
        }
    }
}

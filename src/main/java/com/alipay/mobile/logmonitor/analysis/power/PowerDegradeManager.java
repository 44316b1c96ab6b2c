/*
 * Decides, from this app's battery usage record and the current battery percentage, whether to
 * degrade, and later carries that decision out. evaluate sets bits in the shared degradeFlags
 * field and logs them; performDegrade reads those bits, may broadcast a Wi-Fi scan degrade action,
 * clears them, and kills the main process and possibly this one. Bits build up over any number of
 * evaluate calls until performDegrade clears them, so nothing happens unless evaluate has set a
 * bit first.
 */
package com.alipay.mobile.logmonitor.analysis.power;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.sensor.SensorDiagnosis;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.concurrent.TimeUnit;

public class PowerDegradeManager {

    static final String TAG = PowerDegradeManager.class.getSimpleName();

    /**
     * Created lazily by getInstance with double-checked locking; the first caller's Context is
     * kept and Context arguments passed later are ignored.
     */
    private static PowerDegradeManager instance;
    private static int FLAG_WIFI_SCAN = 0x01;
    private static int FLAG_SENSOR_DUMP = 0x02;
    private static int FLAG_CPU_BUSY = 0x04;

    /**
     * Evaluates to 1,000,000 and is compared against BatterySipper.wifiScanningTime in evaluate.
     */
    private static long WIFI_SCAN_TIME_THRESHOLD = 10 * 16 * 6250;

    private static String WIFI_SCAN_ACTION_SUFFIX = ".action.degrade.power.wifiscan";

    /**
     * 3,600,000, the number of milliseconds in one hour, compared against
     * BatterySipper.sensorTime.
     */
    private static long SENSOR_TIME_THRESHOLD = 60 * 60 * 1000;

    private Context context;
    /**
     * Bit set of FLAG_* values, where zero means no degrade is pending; only performDegrade resets
     * it.
     */
    private int degradeFlags;

    private PowerDegradeManager(Context context) {
        this.context = context;
    }

    public static PowerDegradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PowerDegradeManager.class) {
                if (instance == null) {
                    instance = new PowerDegradeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * evaluate power consumption for degrade action.
     *
     * @param percent battery percent
     * @param batterySipper power usage of this app
     */
    public final void evaluate(float percent, BatterySipper batterySipper) {
        // A null record leaves the flags untouched. The Wi-Fi and sensor checks apply at 30
        // percent battery or more, the CPU check at 20 or more; for example, at 25 percent only a
        // cpuTime of at least 1,800,000 ms can set a bit.
        if (batterySipper != null) {
            //check wifi scan time
            if (percent >= 30) {
                if (batterySipper.wifiScanningTime >= WIFI_SCAN_TIME_THRESHOLD && batterySipper.value >= 50000) {
                    degradeFlags = degradeFlags | FLAG_WIFI_SCAN;
                }
            }

            //check sensor time
            if (percent >= 30) {
                if (batterySipper.sensorTime >= SENSOR_TIME_THRESHOLD) {
                    degradeFlags = degradeFlags | FLAG_SENSOR_DUMP;
                    // The sensor dump runs right away during evaluation rather than waiting for
                    // performDegrade.
                    dumpSensor();
                }
            }

            //check cpu busy
            if (percent >= 20) {
                if (batterySipper.cpuTime >= TimeUnit.MINUTES.toMillis(30)) {
                    degradeFlags = degradeFlags | FLAG_CPU_BUSY;
                }
            }

            // Flags are only ORed here, never cleared, so this also logs bits left over from
            // earlier calls.
            if (degradeFlags > 0) {
                String degradeLog = "degradeActionFlag is " + degradeFlags
                        + " caused by " + batterySipper;
                LoggerFactory.getTraceLogger().warn(TAG, degradeLog);
                LoggerFactory.getMonitorLogger().footprint(TAG, degradeLog, null, null, null, null);
            }
        }
    }

    public final synchronized void performDegrade(){
        if (degradeFlags > 0) {
            LoggerFactory.getTraceLogger().warn(TAG, "checkPowerDegrade:" + degradeFlags);
            // With background monitoring off, pending flags are dropped without any action.
            if (!TianyanLoggingStatus.isMonitorBackground()) {
                degradeFlags = 0;
                LoggerFactory.getTraceLogger().warn(TAG, "isBackgroundRunning:" + false);
                return;
            }

            // Example: flags 0x05 (Wi-Fi scan plus CPU busy) send the broadcast and at once kill
            // only the main process; flags 0x01 broadcast, wait, then kill both processes.
            boolean killself = true;
            //cpu degrade: do not kill self
            if ((degradeFlags & FLAG_CPU_BUSY) != 0) {
                killself = false;
            }

            if ((degradeFlags & FLAG_WIFI_SCAN) != 0) {
                Intent degrade = new Intent();
                degrade.setAction(context.getPackageName() + WIFI_SCAN_ACTION_SUFFIX);
                context.sendBroadcast(degrade);
            }
            degradeFlags = 0;

            if(killself){
                try {
                    // Sleeps 60 seconds on the calling thread while holding this object's lock;
                    // the finally block makes the kill run even if the sleep is interrupted.
                    Thread.sleep(TimeUnit.SECONDS.toMillis(60));
                } catch (Exception ex) {
                } finally {
                    killApp(killself);
                }
            } else{
                killApp(killself);
            }
        }
    }

    private void dumpSensor() {
        SensorDiagnosis sensorDiagnosis = new SensorDiagnosis();
        sensorDiagnosis.reportSensorListeners();

        if(LoggerFactory.getProcessInfo().isMainProcessExist()) {
            Intent sensorIntent = new Intent("monitor.action.dump.sensor");
            try {
                sensorIntent.setPackage(context.getPackageName());
            } catch (Throwable e) {
            }
            context.sendBroadcast(sensorIntent);
        } else{
            LoggerFactory.getTraceLogger().info(TAG, " Wallet process in not runnning." );
        }
    }

    private static void killApp(boolean killself) {
        int mainProcessId = LoggerFactory.getProcessInfo().getMainProcessId();
        // A non-positive id means no main process was found, leaving only the self-kill branch to
        // act.
        if(mainProcessId > 0) {
            LoggerFactory.getMonitorLogger().mtBizReport("BIZ_FRAME", "BACK_EXIT_APP", "10000000", null);
            try {
                Process.killProcess(mainProcessId);
            } catch (Throwable ex) {
                Log.w(TAG, ex);
            }
        }

        if (killself) {
            LoggerFactory.getTraceLogger().warn(TAG, "killProcess now !");
            // Logs are flushed first because the next lines end the process.
            LoggerFactory.getLogContext().flush(true);
            LoggerFactory.getLogContext().flush("applog", true);
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

}

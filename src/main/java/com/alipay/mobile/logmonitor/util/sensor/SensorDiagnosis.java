/*
 * Reads, through reflection, the static sListeners list of the platform sensor manager. It unwraps
 * each entry to the listener it delegates to and reports the listener class names as one footprint
 * log line, prefixed with the process alias. Reflection failures yield an empty array, so the
 * report still goes out with only the alias. Any other error is logged and makes the report return
 * null.
 */
package com.alipay.mobile.logmonitor.util.sensor;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SensorDiagnosis {
	private static final String TAG = SensorDiagnosis.class.getSimpleName();

    /**
      * 取出SensorManager.sListeners中所有的Listeners，以|分割，报footprint
      */
	public static String reportSensorListeners() {
		try {
			final Object[] listeners =  getSensorListeners();
			
    		StringBuilder builder = new StringBuilder();
    		// The alias is written with no separator, then each class name followed by '|'.
    		// Example: alias "main" with listeners a.A and b.B gives "maina.A|b.B|". Null entries
    		// are skipped.
    		builder.append(LoggerFactory.getProcessInfo().getProcessAlias());
    		for (Object listener : listeners) {
    			if (listener != null) {
    				builder.append(listener.getClass().getName());
    				builder.append('|');
    			}
    		}
			
			String listenerString = builder.toString();
	    	LoggerFactory.getMonitorLogger().footprint(TAG, listenerString, null, null,null, null);
	    	LoggerFactory.getTraceLogger().debug(TAG, listenerString);
	    	// The footprint category is returned as the success result, and null signals failure
	    	// to the caller.
	    	return LogCategory.CATEGORY_FOOTPRINT;
	    	
    	} catch (Throwable e) {
    		LoggerFactory.getTraceLogger().error(TAG, e);
    	}
    	return null;
	}
	
    private static Object[] getSensorListeners() {

        // The implementation class is tried first and the public base class is the fallback. Only
        // when both lookups fail is an empty array returned.
        Class<?> sensorManagerClazz = null;

        // 尝试两种方式获取SystemSensorManager
        try {
            sensorManagerClazz = Class.forName("android.hardware.SystemSensorManager");
        } catch (Exception e) {
        }

        if (sensorManagerClazz == null) {
            try {
                sensorManagerClazz = Class.forName("android.hardware.SensorManager");
            } catch (Exception e) {
            }
        }

        if (sensorManagerClazz == null) {
        	LoggerFactory.getTraceLogger().error(TAG, "reflect sensorManagerClazz fail");
            return new Object[0];
        }
        
        try {
            Field sListenersField = findField(sensorManagerClazz, "sListeners");
            @SuppressWarnings("unchecked")
			ArrayList<Object> sListeners = (ArrayList<Object>) sListenersField.get(null);
            
            final int size = sListeners.size();
            // The result has one slot per entry, in list order.
            final Object[] listeners = new Object[size];
            
            for (int i = 0; i < size; i++) {
           
				Object listenerDelegate = sListeners.get(i);
				// 先反射调用getListener取出真正的Listener对象
				Method getListenerMethod = listenerDelegate.getClass().getDeclaredMethod("getListener");
				getListenerMethod.setAccessible(true);     					
				Object listener = getListenerMethod.invoke(listenerDelegate);
				listeners[i] = listener;

			}
            
            return listeners;
        } catch (Exception e) {
        	LoggerFactory.getTraceLogger().error(TAG, "reflect sensorManagerClazz.sListeners fail");
            return new Object[0];
        }
    }

    /**
     * Searches only the fields declared on clazz itself, not its superclasses, and returns null
     * when none matches. Each field is made accessible as it is passed, including fields before
     * the match.
     */
    private static Field findField(Class<?> clazz, String name) {
        for (Field field : clazz.getDeclaredFields()) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }
}

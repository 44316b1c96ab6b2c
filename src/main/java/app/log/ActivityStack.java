package app.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的页面，退出应用时一起关闭
 */
public class ActivityStack {
    public static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

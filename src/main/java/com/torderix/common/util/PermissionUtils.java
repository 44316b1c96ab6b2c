/*
 * Keeps the state of one runtime permission request in the static instance, and PermissionActivity
 * works from that shared state. onCreate either stops early, when a rationale callback is set and
 * a permission needs a rationale, or asks the system for every requested permission.
 * onRequestPermissionsResult then sorts them into granted, denied and permanently denied lists,
 * drops the callbacks and listener, and finishes. instance and its lists must be filled in before
 * the activity starts.
 */
package com.torderix.common.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 *@描述 动态权限申请
 */
public final class PermissionUtils {
    private List<String> requestedPermissions;
    private List<String> deniedPermissions;
    private List<String> grantedPermissions;
    private List<String> permanentlyDenied;
    private PermissionListener listener;
    private DenyCallback denyCallback;
    private GrantCallback grantCallback;
    private RationaleCallback rationaleCallback;
    private Set<String> allPermissions;
    /**
     * Shared with PermissionActivity, which reads it in onCreate and onRequestPermissionsResult,
     * so it must be set before that activity is launched.
     */
    private static PermissionUtils instance;

    /**
     * Loaded during class initialization, so ActivityTracker.getApplication() must already return
     * the application the first time this class is used.
     */
    private static final List<String> manifestPermissions = getRequestedPermissions(ActivityTracker.getApplication().getPackageName());


    /**
     * Below API 23 every permission counts as granted. A denied permission for which the activity
     * shows no rationale is also added to permanentlyDenied. Entries are appended without
     * clearing, so each call adds to what earlier calls put in the lists.
     */
    private void classifyPermissions(Activity activity) {
        for (String permission : requestedPermissions) {
            boolean permissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(ActivityTracker.getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDenied.add(permission);
                }
            }
        }
    }

    private static List<String> getRequestedPermissions(String packageName) {

        PackageManager packageManager = ActivityTracker.getApplication().getPackageManager();
        List<String> requestedPermissions;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // Arrays.asList gives a fixed-size list backed by the manifest array; a missing
            // package yields an empty list instead.
            requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            requestedPermissions = Collections.emptyList();
        }
        return requestedPermissions;
    }



    @RequiresApi(api = Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            finish();
            return true;
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            // Flags are added before super.onCreate, so the window starts out not touchable while
            // still being told about outside touches.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            boolean skip = false;
            if (instance == null) {
                // super.onCreate is still called before finishing, since Android throws if an
                // activity returns from onCreate without calling it.
                super.onCreate(savedInstanceState);
                Log.e("PermissionUtils", "request permissions failed");
                finish();
                return;
            }

            if (instance.listener != null) {
                PermissionListener listener = instance.listener;
            }

            super.onCreate(savedInstanceState);
            if (instance.rationaleCallback != null) {
                // Stops at the first permission that wants a rationale: the lists are filled
                // without asking the system, and the activity finishes. rationaleCallback is
                // cleared afterwards either way, so this check runs at most once per request.
                for (String permission : instance.requestedPermissions) {
                    if (!shouldShowRequestPermissionRationale(permission)) continue;
                    instance.classifyPermissions(this);
                    new PermissionRef(instance);
                    skip = true;
                    break;
                }
                instance.rationaleCallback = null;
            }

            if (!skip) {
                if (instance.requestedPermissions != null) {
                    int requestCount = instance.requestedPermissions.size();
                    if (requestCount > 0) {
                        String[] permissions = instance.requestedPermissions.toArray(new String[requestCount]);
                        // An empty request list finishes the activity at once instead of calling
                        // the system.
                        requestPermissions(permissions, 1);
                    } else {
                        finish();
                    }
                }

            }else{
                finish();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The result arrays are not read; the lists are rebuilt from the current permission
            // state instead.
            instance.classifyPermissions(this);
            if (instance.denyCallback != null) {
                if (instance.requestedPermissions.size() != 0 && instance.allPermissions.size() != instance.grantedPermissions.size()) {
                    instance.deniedPermissions.isEmpty();
                }
                instance.denyCallback = null;
            }
            if (instance.grantCallback != null) {
                if (instance.requestedPermissions.size() != 0 && instance.allPermissions.size() != instance.grantedPermissions.size()) {
                    instance.deniedPermissions.isEmpty();
                }
                instance.grantCallback = null;
            }

            // Clearing the callbacks and listener means a later request must set them again.
            instance.rationaleCallback = null;
            instance.listener = null;
            finish();
        }
    }

    /**
     * These interfaces declare no methods; the activity only tests whether such an object is set.
     */
    public interface DenyCallback {
    }

    public interface GrantCallback {
    }

    public interface RationaleCallback {
    }

    public interface PermissionListener {
    }
}

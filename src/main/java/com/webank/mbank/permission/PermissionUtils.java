/*
 * Static helpers check runtime permission state for an Activity or Fragment host, request
 * permissions, open the app's settings page and classify the "never ask again" state. The instance
 * holds the callback, request code, permissions, grant results and message texts that this
 * package's dialog listeners and rationale callbacks read. Those listeners and callbacks report
 * rejection through handleRequestResult, which calls the callback and may show a toast.
 * getNeverAskAgain produces per-permission flags, and getDenialState folds them into one code.
 */
package com.webank.mbank.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public final class PermissionUtils {
  /**
   * Text shown to the user. toastMessage starts null, so no failure toast appears until it is set.
   */
  public PermissionMessages messages = new PermissionMessages();


  /**
   * Must be set before handleRequestResult runs, because that method calls it unconditionally.
   */
  public PermissionCallback callback;

  public int requestCode;
  public String[] permissions;
  /**
   * Shared state read at event time by CancelListener, ResultClickListener and
   * RetryRequestCallback.
   */
  public int[] grantResults;

  public interface PermissionCallback {

    /**
     * called with the request result when the request is handled as not granted.
     *
     * @param rejectedPermissions requested permissions
     * @param denialState grant results of the permissions
     */
    boolean onPermissionsRejected(String[] rejectedPermissions, int[] denialState);

    /**
     * @param showFunction call proceed() to continue, cancel() to give up
     */
    boolean onShowRationale(RationaleCallback showFunction);

    void onPermissionsGranted();
  }

  /**
   * Returns one PackageManager state per entry of perms, in the same order. ctx is only resolved
   * to a Context on API 23 and above.
   */
  public static int[] checkPermissions(Object ctx, String[] perms) {
    if (perms == null || perms.length == 0) {
      throw new IllegalArgumentException("请至少申请一个权限");
    }

    int len = perms.length;
    int[] grantedStates = new int[len];
    int index = 0;
    // Below API 23 permissions are granted at install time, so every entry is set to granted
    // without checking.
    if (Build.VERSION.SDK_INT < 23) {
      for (; index < grantedStates.length; ++index) {
        grantedStates[index] = PackageManager.PERMISSION_GRANTED;
      }
    } else {
      // Throws IllegalArgumentException if ctx is neither an Activity nor a Fragment.
      final Context ctx_ = getContext(ctx);
      for (String permission : perms) {
        // Write-settings, overlay and install-packages are not reported by checkPermission, so
        // each is answered by its own system query.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
          grantedStates[index] =
              Settings.System.canWrite(ctx_)
                  ? PackageManager.PERMISSION_GRANTED
                  : PackageManager.PERMISSION_DENIED;
        } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
          grantedStates[index] =
              Settings.canDrawOverlays(ctx_)
                  ? PackageManager.PERMISSION_GRANTED
                  : PackageManager.PERMISSION_DENIED;
        } else if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
          grantedStates[index] =
              canInstallPackages(ctx_)
                  ? PackageManager.PERMISSION_GRANTED
                  : PackageManager.PERMISSION_DENIED;
        } else {
          // Every other permission is checked for this process's pid and uid.
          grantedStates[index] = ctx_.checkPermission(permission, Process.myPid(), Process.myUid());
        }
        // index is advanced by hand because the loop walks perms by value.
        index++;
      }
    }
    return grantedStates;
  }

  /**
   * True only when exactly one permission is requested and it is one of the three specially
   * checked ones. An empty array gives false.
   */
  public static boolean isSingleRationalePermission(String[] perms) {
    return perms.length == 1
        && (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(perms[0])
            || Manifest.permission.WRITE_SETTINGS.equals(perms[0])
            || Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(perms[0]));
  }

  /**
   * The toast is shown after the callback runs, and only when toastMessage is neither null nor
   * empty.
   */
  public final void handleRequestResult(
          Object ctx, String[] permissions, int[] grantResults) {
    callback.onPermissionsRejected(permissions, grantResults);
    String failToastMessage = messages.toastMessage;
    if (!TextUtils.isEmpty(failToastMessage)) {
      Toast.makeText(getContext(ctx), failToastMessage, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 获取context。
   *
   * @param ctx Fragment或者Activity
   * @return 获得context.若$ctx非Fragment或Activity,则抛出IllegalArgumentException
   */
  public static Context getContext(Object ctx) {
    // For a Fragment this returns its Activity, which can be null when the fragment is not
    // attached.
    if (ctx instanceof Activity) {
      return (Context) ctx;
    } else if (ctx instanceof android.support.v4.app.Fragment) {
      return ((android.support.v4.app.Fragment) ctx).getActivity();
    } else if (ctx instanceof android.app.Fragment) {
      return ((android.app.Fragment) ctx).getActivity();
    } else {
      throw new IllegalArgumentException("ctx must be Activity or Fragment.");
    }
  }


  public static void openAppSettings(Object ctx, final int requestCode) {
    final String packageName = getContext(ctx).getPackageName();
    // Builds a "package:<name>" URI so the settings screen opens on this app's details page.
    final Uri packageURI = Uri.fromParts("package", packageName, null);
    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
    // Activity is tested before either Fragment type. Any other host throws
    // IllegalArgumentException after the URI and intent are already built.
    if (ctx instanceof Activity) {
      ((Activity) ctx).startActivityForResult(intent, requestCode);
    } else if (ctx instanceof android.app.Fragment) {
      ((android.app.Fragment) ctx).startActivityForResult(intent, requestCode);
    } else if (ctx instanceof android.support.v4.app.Fragment) {
      ((android.support.v4.app.Fragment) ctx).startActivityForResult(intent, requestCode);
    } else {
      throw new IllegalArgumentException("ctx must be Activity or Fragment.");
    }
  }

  /**
   * Dispatches the request to whichever host type ctx is. The result arrives in that host's
   * permission-result callback with requestCode.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  public static void requestPermissions2(Object ctx, int requestCode, String... perms) {
    if (ctx instanceof Activity) {
      ((Activity) ctx).requestPermissions(perms, requestCode);
    } else if (ctx instanceof android.support.v4.app.Fragment) {
      ((android.support.v4.app.Fragment) ctx).requestPermissions(perms, requestCode);
    } else if (ctx instanceof android.app.Fragment) {
      ((android.app.Fragment) ctx).requestPermissions(perms, requestCode);
    } else {
      throw new IllegalArgumentException("ctx must be Activity or Fragment.");
    }
  }

  /**
   * Starts any intent for a result from an Activity or either Fragment type. Other types throw
   * IllegalArgumentException.
   */
  public static void startIntentForResult(Object ctx, Intent intent, int requestCode) {
    if (ctx instanceof Activity) {
      ((Activity) ctx).startActivityForResult(intent, requestCode);
    } else if (ctx instanceof android.support.v4.app.Fragment) {
      ((android.support.v4.app.Fragment) ctx).startActivityForResult(intent, requestCode);
    } else if (ctx instanceof android.app.Fragment) {
      ((android.app.Fragment) ctx).startActivityForResult(intent, requestCode);
    } else {
      throw new IllegalArgumentException("ctx must be Activity or Fragment.");
    }
  }

  /**
   * 判断应用是否拥有安装其他应用权限
   * @param context
   * @return true为有此权限，false为没有
   */
  public static boolean canInstallPackages(Context context) {
    // Before API 26 there is no per-app install permission, so true is returned.
    if (Build.VERSION.SDK_INT >= 26) {
      return context.getPackageManager().canRequestPackageInstalls();
    } else {
      return true;
    }
  }

  /**
   * Folds per-permission never-ask-again flags into one code. For example, {true, false} gives -2,
   * {true, true} gives -1, and {false, false} gives PERMISSION_GRANTED, which is 0.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  public static int getDenialState(boolean[] neverAskAgain) {
    int result = 0;
    // A null or empty array returns 0, the same value as an all-false array.
    if (neverAskAgain == null || neverAskAgain.length == 0) {
      return result;
    }else{
      result = PackageManager.PERMISSION_GRANTED;
    }
    // One pass records whether every flag is true and whether at least one is true.
    boolean neverAllowAllSet = true;
    boolean neverAllowOneSet = false;
    for (int i = 0; i < neverAskAgain.length; i++) {
      if(neverAskAgain[i]){
        neverAllowOneSet = true;
      }else {
        neverAllowAllSet = false;
      }
    }

    // -2: only some permissions set "never ask again", -1: all of them
    if(!neverAllowAllSet&&neverAllowOneSet){
      return -2;
    }
    if(neverAllowOneSet){
      return -1;
    }
    // Reached only when no flag is true.
    return result;
  }

  /**
   * Stops at the first permission for which the system would show a rationale. Null or empty perms
   * gives false.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  public static boolean anyShouldShowRationale(
      Object ctx, String[] perms) {
    if (perms == null || perms.length == 0) {
      return false;
    }

    for (int i = 0; i < perms.length; i++) {
      if (shouldShowRationale(ctx, perms[i])) {
        return true;
      }
    }

    return false;
  }

  /**
   * 获取哪些权限已经被用户设置“不再提示”。
   *
   * @param ctx Fragemnt or Activity
   * @param perms 要检查的权限
   * @param grantResults 授权结果，为null或结果为拒绝且不再提示的权限将值置为true.
   * @return 每个权限是否被设置“不再提示”，perms为空时返回null
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  public static boolean[] getNeverAskAgain(
          Object ctx, String[] perms, int[] grantResults) {
    if (perms == null || perms.length == 0) {
      return null;
    }

    boolean[] neverAskAgain = new boolean[perms.length];

    // A permission counts as never-ask-again only when no rationale would be shown and its result
    // is denied, or when grantResults is null. grantResults is indexed in step with perms.
    for (int i = 0; i < perms.length; i++) {
      if (shouldShowRationale(ctx, perms[i])
          || (grantResults != null
              && (grantResults[i] != PackageManager.PERMISSION_DENIED))) {
        neverAskAgain[i] = false;
      } else {
        Log.d("PermissionUtils", "this permission is set no tip again:" + perms[i]);
        neverAskAgain[i] = true;
      }
    }

    return neverAskAgain;
  }

  /**
   * Throws IllegalArgumentException for hosts other than an Activity or a Fragment.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  private static boolean shouldShowRationale(Object ctx, String p) {
    if (ctx instanceof Activity) {
      return ((Activity) ctx).shouldShowRequestPermissionRationale(p);
    } else if (ctx instanceof android.support.v4.app.Fragment) {
      return ((android.support.v4.app.Fragment) ctx).shouldShowRequestPermissionRationale(p);
    } else if (ctx instanceof android.app.Fragment) {
      return ((android.app.Fragment) ctx).shouldShowRequestPermissionRationale(p);
    } else {
      throw new IllegalArgumentException("ctx must be Activity or Fragment.");
    }
  }


  /**
   * An empty array returns true, because the loop never finds a non-granted entry.
   */
  public static boolean allGranted(int[] grantedStates) {
    boolean granted = true;
    for (int index = 0; index < grantedStates.length; index++) {
      if (grantedStates[index] != PackageManager.PERMISSION_GRANTED) {
        granted = false;
        break;
      }
    }
    return granted;
  }

  /**
   * Unlike allGranted, a null or empty input returns false.
   */
  public static boolean areAllGranted(int... grantedStates) {
    if (grantedStates == null || grantedStates.length == 0) {
      return false;
    }
    boolean granted = true;
    for (int index = 0; index < grantedStates.length; index++) {
      if (grantedStates[index] != PackageManager.PERMISSION_GRANTED) {
        granted = false;
        break;
      }
    }
    return granted;
  }

  /**
   * Default dialog texts, replaceable per PermissionUtils instance since the fields are public.
   */
  public static final class PermissionMessages {

    public String toastMessage;

    public String requestMessage = "您需要申请权限以继续";

    public String settingsMessage = "需要打开设置页面去申请授权";

  }

  /**
   * Given to onShowRationale. Exactly one of the two methods is expected to be called once the
   * user chooses.
   */
  public interface RationaleCallback {

    /** cancel to reject this permission */
    void cancel();

    /** ok to authorize this permission */
    void proceed();
  }
}

// Stand-in for the mPaaS framework's RequestPermissionsResultCallback (not served): the callback type an activity
// helper takes with a permission request (its result member is called nowhere in the app).
package com.alipay.mobile.framework.permission;

public interface RequestPermissionsResultCallback {
}

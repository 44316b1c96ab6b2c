// Stand-in for RxPermissions 0.9 Permission (com.tbruyelle.rxpermissions is not served on Maven Central).
package com.tbruyelle.rxpermissions;

/**
 * Lacks the equals, hashCode and toString of RxPermissions' Permission, so comparison is by
 * identity.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}

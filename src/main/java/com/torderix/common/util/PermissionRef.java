/*
 * Holds the PermissionUtils instance passed to its constructor.
 */
package com.torderix.common.util;

final class PermissionRef {
    final PermissionUtils owner;

    PermissionRef(PermissionUtils owner) {
        this.owner = owner;
    }
}

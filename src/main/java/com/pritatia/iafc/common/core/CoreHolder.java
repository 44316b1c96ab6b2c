/*
 * Empty class with no members, passed as the owner to the click listener classes.
 */
package com.pritatia.iafc.common.core;

public final class CoreHolder {


}

/*
 * Interface with no members, usable only to tag types that implement it.
 */
package com.pritatia.iafc.common.utils;

public interface Marker {
}

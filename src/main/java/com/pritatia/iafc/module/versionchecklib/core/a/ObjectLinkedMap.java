/*
 * Serializable, String-keyed map of arbitrary values that keeps insertion order.
 */
package com.pritatia.iafc.module.versionchecklib.core.a;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class ObjectLinkedMap extends LinkedHashMap<String,Object> implements Serializable {
}

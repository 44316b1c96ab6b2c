package com.pritatia.iafc.module.versionchecklib.core.a;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * String字段容器。
 */
public final class StringLinkedMap extends LinkedHashMap<String,String> implements Serializable {
}

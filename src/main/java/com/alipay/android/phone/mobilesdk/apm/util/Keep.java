package com.alipay.android.phone.mobilesdk.apm.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method that should be kept as is.
 */
@Target(ElementType.METHOD)
public @interface Keep {
}

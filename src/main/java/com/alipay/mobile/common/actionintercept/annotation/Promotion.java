/*
 * Method annotation kept at runtime so reflection can read it; its single flag, autoActivate, is
 * false unless set.
 */
package com.alipay.mobile.common.actionintercept.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Promotion {

    boolean autoActivate() default false;
}

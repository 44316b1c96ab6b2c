// Stand-in for the ride SDK's JSON field-name annotation (serialized name, and a second name accepted when reading).
package com.torderix.sdk.core.util.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    String name();

    String alternateName() default "";
}

// Stand-in for the ride SDK's emptiness checks over strings, collections, maps and arrays.
package com.torderix.sdk.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean allNotEmpty(Object[] values) {
        if (values == null) {
            return false;
        }
        for (Object value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}

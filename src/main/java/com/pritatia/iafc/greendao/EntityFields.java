/*
 * Copies the state of one entity object onto another by reflection, so a DAO can refresh an object
 * in place.
 */
package com.pritatia.iafc.greendao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the column fields of a freshly read entity into an existing one (greenDAO's refresh).
 */
final class EntityFields {

    static void copy(Object from, Object to) {
        try {
            // Only fields declared on from's own class are copied, not inherited ones, and to must
            // be of that class or field.set throws an IllegalArgumentException, which is not
            // wrapped.
            for (Field field : from.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

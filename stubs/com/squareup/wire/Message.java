// Stand-in for the base class of mPaaS's Wire-lite fork (not served): its messages have no builders, so the served
// wire-runtime Message, whose toString needs one, is replaced; ProtoField and ProtoEnum stay the served ones.
package com.squareup.wire;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Message implements Serializable {
    protected transient int hashCode;

    public enum Datatype {
        INT32, INT64, UINT32, UINT64, SINT32, SINT64, BOOL, ENUM, STRING, BYTES, MESSAGE,
        FIXED32, SFIXED32, FIXED64, SFIXED64, FLOAT, DOUBLE
    }

    public enum Label {
        REQUIRED, OPTIONAL, REPEATED, PACKED, ONE_OF
    }

    protected Message() {
    }

    protected static <T> List<T> copyOf(List<T> source) {
        return source == null ? null : new ArrayList<T>(source);
    }

    protected static <T> List<T> immutableCopyOf(List<T> source) {
        return source == null ? Collections.<T>emptyList() : Collections.unmodifiableList(new ArrayList<T>(source));
    }

    protected boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** The class name and each set @ProtoField field, e.g. UnionExtraData{key=net, value=wifi}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(getClass().getSimpleName()).append('{');
        String separator = "";
        for (Field field : getClass().getDeclaredFields()) {
            if (field.getAnnotation(ProtoField.class) == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null) {
                    text.append(separator).append(field.getName()).append('=').append(value);
                    separator = ", ";
                }
            } catch (IllegalAccessException e) {
                // a field that cannot be read is left out
            }
        }
        return text.append('}').toString();
    }
}

// Stand-in for the mPaaS RPC's protobuf coding (the "Wire lite" fork is not served): writes and reads Wire
// messages by their @ProtoField annotations (tags, types, repeated fields, nested messages, ProtoEnum enums);
// a read message is filled through its fillTagValue(tag, value) when it has one, else through its fields.
package com.alipay.mobile.common.rpc;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

public final class PbCodec {
    private PbCodec() {
    }

    public static byte[] encode(Message message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(message, out);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(Message message, ByteArrayOutputStream out) throws IllegalAccessException {
        for (Field f : fields(message.getClass())) {
            ProtoField pf = f.getAnnotation(ProtoField.class);
            Object value = f.get(message);
            if (value == null) {
                continue;
            }
            // Each list item is written as its own tagged field, whatever the label says; Wire
            // writes the items of a PACKED field together as one length-delimited block under a
            // single tag.
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    writeField(pf, item, out);
                }
            } else {
                writeField(pf, value, out);
            }
        }
    }

    private static void writeField(ProtoField pf, Object value, ByteArrayOutputStream out) throws IllegalAccessException {
        int tag = pf.tag();
        if (value instanceof Message) {
            writeBytes(tag, encode((Message) value), out);
        } else if (value instanceof String) {
            writeBytes(tag, ((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8), out);
        } else if (value instanceof ByteString) {
            writeBytes(tag, ((ByteString) value).toByteArray(), out);
        } else if (value instanceof ProtoEnum) {
            writeVarint(tag << 3, out);
            writeVarint(((ProtoEnum) value).getValue(), out);
        } else if (value instanceof Boolean) {
            writeVarint(tag << 3, out);
            writeVarint((Boolean) value ? 1 : 0, out);
        } else if (value instanceof Double) {
            writeVarint(tag << 3 | 1, out);
            writeFixed64(Double.doubleToLongBits((Double) value), out);
        } else if (value instanceof Float) {
            writeVarint(tag << 3 | 5, out);
            writeFixed32(Float.floatToIntBits((Float) value), out);
        } else if (value instanceof Number) {
            writeVarint(tag << 3, out);
            long n = ((Number) value).longValue();
            String type = pf.type().name();
            writeVarint(type.startsWith("SINT") ? (n << 1) ^ (n >> 63) : n, out);
        }
    }

    private static void writeBytes(int tag, byte[] bytes, ByteArrayOutputStream out) {
        writeVarint(tag << 3 | 2, out);
        writeVarint(bytes.length, out);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeVarint(long value, ByteArrayOutputStream out) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeFixed32(int value, ByteArrayOutputStream out) {
        for (int i = 0; i < 4; i++) {
            out.write(value >>> (8 * i) & 0xFF);
        }
    }

    private static void writeFixed64(long value, ByteArrayOutputStream out) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (value >>> (8 * i) & 0xFF));
        }
    }

    public static <M extends Message> M decode(byte[] bytes, Class<M> type) throws IOException {
        try {
            return read(bytes, 0, bytes.length, type);
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot read " + type.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <M extends Message> M read(byte[] b, int start, int end, Class<M> type)
            throws IOException, ReflectiveOperationException {
        M message = type.newInstance();
        Map<Integer, Field> byTag = new HashMap<>();
        for (Field f : fields(type)) {
            byTag.put(f.getAnnotation(ProtoField.class).tag(), f);
        }
        Map<Integer, List<Object>> repeated = new HashMap<>();
        int[] pos = {start};
        while (pos[0] < end) {
            long key = readVarint(b, pos);
            int tag = (int) (key >>> 3);
            int wire = (int) (key & 7);
            Field f = byTag.get(tag);
            Object value;
            if (wire == 0) {
                long n = readVarint(b, pos);
                value = f == null ? null : fromVarint(f, n);
            } else if (wire == 1) {
                long n = 0;
                for (int i = 0; i < 8; i++) {
                    n |= (long) (b[pos[0]++] & 0xFF) << (8 * i);
                }
                value = f == null ? null : (elementType(f) == Double.class ? (Object) Double.longBitsToDouble(n) : (Object) n);
            } else if (wire == 5) {
                int n = 0;
                for (int i = 0; i < 4; i++) {
                    n |= (b[pos[0]++] & 0xFF) << (8 * i);
                }
                value = f == null ? null : (elementType(f) == Float.class ? (Object) Float.intBitsToFloat(n) : (Object) n);
            } else if (wire == 2) {
                int len = (int) readVarint(b, pos);
                int from = pos[0];
                pos[0] += len;
                value = f == null ? null : fromBytes(f, b, from, from + len);
            } else {
                throw new IOException("unsupported wire type " + wire);
            }
            if (f == null) {
                continue;
            }
            // Only REPEATED fields are gathered into a list. A PACKED field arrives from Wire as
            // one length-delimited block, and fromBytes has no case for scalar elements, so it
            // ends in an IOException here, where Wire reads it.
            if (f.getAnnotation(ProtoField.class).label() == Message.Label.REPEATED) {
                List<Object> list = repeated.get(tag);
                if (list == null) {
                    list = new ArrayList<>();
                    repeated.put(tag, list);
                }
                list.add(value);
            } else {
                set(message, f, tag, value);
            }
        }
        for (Map.Entry<Integer, List<Object>> e : repeated.entrySet()) {
            set(message, byTag.get(e.getKey()), e.getKey(), e.getValue());
        }
        return message;
    }

    private static void set(Message message, Field f, int tag, Object value) throws ReflectiveOperationException {
        Method fill = null;
        try {
            fill = message.getClass().getMethod("fillTagValue", int.class, Object.class);
        } catch (NoSuchMethodException e) {
            // no fill method: set the field
        }
        if (fill != null) {
            fill.invoke(message, tag, value);
        } else {
            f.set(message, value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromVarint(Field f, long n) {
        Class<?> t = elementType(f);
        String type = f.getAnnotation(ProtoField.class).type().name();
        if (type.startsWith("SINT")) {
            n = (n >>> 1) ^ -(n & 1);
        }
        if (t == Boolean.class) {
            return n != 0;
        } else if (t == Long.class) {
            return n;
        } else if (t.isEnum()) {
            for (Object constant : t.getEnumConstants()) {
                if (((ProtoEnum) constant).getValue() == (int) n) {
                    return constant;
                }
            }
            return null;
        }
        return (int) n;
    }

    @SuppressWarnings("unchecked")
    private static Object fromBytes(Field f, byte[] b, int from, int to) throws IOException, ReflectiveOperationException {
        Class<?> t = elementType(f);
        if (t == String.class) {
            return new String(b, from, to - from, java.nio.charset.StandardCharsets.UTF_8);
        } else if (t == ByteString.class) {
            return ByteString.of(b, from, to - from);
        } else if (Message.class.isAssignableFrom(t)) {
            return read(b, from, to, (Class<? extends Message>) t);
        }
        throw new IOException("cannot read field " + f.getName());
    }

    private static Class<?> elementType(Field f) {
        if (List.class.isAssignableFrom(f.getType())) {
            return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        }
        return f.getType();
    }

    private static long readVarint(byte[] b, int[] pos) {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte x = b[pos[0]++];
            result |= (long) (x & 0x7F) << shift;
            if ((x & 0x80) == 0) {
                break;
            }
        }
        return result;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Field f : type.getFields()) {
            if (f.getAnnotation(ProtoField.class) != null && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }
}

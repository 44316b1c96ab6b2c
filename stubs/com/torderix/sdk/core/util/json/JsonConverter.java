// Stand-in for the ride SDK's JSON converter: Gson, with field names taken from the SDK's JsonField/JsonKey/FieldName annotations.
package com.torderix.sdk.core.util.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.torderix.common.sdk.util.json.annotations.FieldName;
import com.torderix.sdk.core.util.json.annotation.JsonField;
import com.torderix.sdk.core.util.json.annotation.JsonKey;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class JsonConverter {

    static final FieldNamingStrategy NAMING = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            JsonField jsonField = f.getAnnotation(JsonField.class);
            if (jsonField != null) {
                return jsonField.name();
            }
            JsonKey jsonKey = f.getAnnotation(JsonKey.class);
            if (jsonKey != null) {
                return jsonKey.value();
            }
            FieldName fieldName = f.getAnnotation(FieldName.class);
            if (fieldName != null) {
                return fieldName.value();
            }
            return FieldNamingPolicy.IDENTITY.translateName(f);
        }
    };

    /** Reads a JsonField's alternateName when its name is absent from the object. */
    static final TypeAdapterFactory ALTERNATES = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            boolean hasAlternate = false;
            for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    JsonField jf = f.getAnnotation(JsonField.class);
                    hasAlternate |= jf != null && !jf.alternateName().isEmpty();
                }
            }
            if (!hasAlternate) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            final Class<?> raw = type.getRawType();
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement tree = elements.read(in);
                    if (tree != null && tree.isJsonObject()) {
                        JsonObject object = tree.getAsJsonObject();
                        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                            for (Field f : c.getDeclaredFields()) {
                                JsonField jf = f.getAnnotation(JsonField.class);
                                if (jf != null && !jf.alternateName().isEmpty() && !object.has(jf.name()) && object.has(jf.alternateName())) {
                                    object.add(jf.name(), object.get(jf.alternateName()));
                                }
                            }
                        }
                    }
                    return delegate.fromJsonTree(tree);
                }
            };
        }
    };

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(NAMING).registerTypeAdapterFactory(ALTERNATES).create();

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJsonClass(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}

// Stand-in for the ride SDK's JSON formatter of certificates and bridge messages.
package com.torderix.sdk.core.util;

import com.torderix.common.util.JsonSerializer;

public final class CertInfoFormatter {

    private CertInfoFormatter() {
    }

    public static String toJson(Object value) {
        return JsonSerializer.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JsonSerializer.fromJsonClass(json, type);
    }
}

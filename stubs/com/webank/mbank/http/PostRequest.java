// Stand-in for the WeBank HTTP wrapper's POST request: an object body goes out as JSON, or as a multipart form when it carries a File.
package com.webank.mbank.http;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class PostRequest extends BaseRequest<PostRequest> {
    private Object body;

    public PostRequest(HttpClient httpClient, String httpMethod, String url) {
        super(httpClient, httpMethod, url);
    }

    public final PostRequest body(Object body) {
        this.body = body;
        return this;
    }

    @Override
    protected final Call buildRequest() {
        HttpUrl httpUrl = getRequestBuilder().build();
        request.url(httpUrl)
                .method(httpMethod, requestBody())
                .tag(LogTag.class, new LogTag(httpClient.getClientConfig().prefixProvider.buildPrefix(httpUrl, requestTag)));
        return httpClient.clientConfig.getClient().newCall(request.build());
    }

    private RequestBody requestBody() {
        if (body == null) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");
        }
        if (!hasFile(body)) {
            String json = httpClient.getClientConfig().getConverter().serialize(body);
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Field field : fields(body)) {
            Object value;
            try {
                value = field.get(body);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value instanceof File) {
                File file = (File) value;
                form.addFormDataPart(field.getName(), file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            } else if (value != null) {
                form.addFormDataPart(field.getName(), String.valueOf(value));
            }
        }
        return form.build();
    }

    private static boolean hasFile(Object body) {
        for (Field field : fields(body)) {
            if (field.getType() == File.class) {
                return true;
            }
        }
        return false;
    }

    private static java.util.List<Field> fields(Object body) {
        java.util.List<Field> list = new java.util.ArrayList<>();
        for (Class<?> c = body.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }
}

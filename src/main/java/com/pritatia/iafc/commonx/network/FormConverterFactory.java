/*
 * Supplies Retrofit converters that parse responses through a Gson adapter and send request
 * objects as URL-encoded form data. The request converter also receives an API path built from the
 * base URL and the method's first annotation, which it only logs.
 */
package com.pritatia.iafc.commonx.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 扩展Gson解析工具，在post请求之前传入请求参数，将请求参数json格式转换为form格式
 */

public final class FormConverterFactory extends Converter.Factory {

  public static FormConverterFactory create(Gson gson) {
    return new FormConverterFactory(gson);
  }

  private final Gson gson;

  private FormConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }

  @Override
  public final Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    // Takes the value from the first method annotation's text: for @POST(value=user/login) the
    // text after "value=" minus the last character gives user/login. An empty annotation array
    // throws ArrayIndexOutOfBoundsException.
    String url = methodAnnotations[0].toString();
    if (url.contains("value=")) {
      int index = url.indexOf("value=");
      url = url.substring(index + "value=".length(), url.length() - 1);
    }
    String apiPath = retrofit.baseUrl().url().toString() + url;
    return new FormRequestBodyConverter<>(gson, adapter, apiPath);
  }
}

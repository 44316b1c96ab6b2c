/*
 * Parses a Retrofit response by reading the whole body into a string, logging it, and passing it
 * to the Gson adapter for the target type.
 */
package com.pritatia.iafc.commonx.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.pritatia.iafc.commonx.util.LogUtil2;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 *retrofit请求返回结果解析类
 */

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    // string() buffers the entire body in memory and consumes it, so the body cannot be read again
    // after this call.
    String body = value.string();
    LogUtil2.info("#jdoe 响应结果#", body);
    Reader reader = new StringReader(body);
    JsonReader jsonReader = new JsonReader(reader);
    return adapter.read(jsonReader);
  }

}

/*
 * Sends a request object as an application/json body. It serializes the object with Gson and
 * reparses it as a JSONObject, and the JSONObject's own rendering becomes the body text.
 */
package com.pritatia.iafc.commonx.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.pritatia.iafc.commonx.util.LogUtil2;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 
 * 扩展Gson解析工具，在post请求之前传入请求参数，将请求参数json格式转换为json
 *
 */

public final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType MEDIA_TYPE = MediaType.parse("application/json");
  static final Charset UTF_8 = Charset.forName("UTF-8");

  final Gson gson;
  final TypeAdapter<T> adapter;
  String mUrl;

  JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter, String url) {
    this.gson = gson;
    this.adapter = adapter;
    this.mUrl = url;
    LogUtil2.info("#jdoe IRequestBodyConverter初始化#", "#IRequestBodyConverter初始化#");
  }

  @Override public RequestBody convert(T value) throws IOException {
    StringBuilder formParams = new StringBuilder();
    JSONObject jsonObject = null;
    try {
      // The JSONObject constructor accepts only a JSON object, so a value that Gson renders as an
      // array or primitive fails here.
      jsonObject = new JSONObject(gson.toJson(value));
      LogUtil2.info("#jdoe Url#", mUrl);
      LogUtil2.info("#jdoe 请求参数# ", jsonObject.toString());

    } catch (JSONException e) {
      // Unlike the form converter, a parse failure is rethrown as IOException, so the call fails
      // instead of sending an empty body.
      throw new IOException(e);
    }
    return RequestBody.create(MEDIA_TYPE,jsonObject.toString());
  }
}

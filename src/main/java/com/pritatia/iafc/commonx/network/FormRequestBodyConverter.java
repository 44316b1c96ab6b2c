/*
 * Turns a request object into an application/x-www-form-urlencoded body. It serializes the object
 * with Gson, reparses the JSON as a JSONObject, and joins each top-level key and its string value
 * as encoded pairs. The stored URL is used only for logging.
 */
package com.pritatia.iafc.commonx.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.pritatia.iafc.commonx.util.LogUtil2;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 扩展Gson解析工具，在post请求之前传入请求参数，将请求参数json格式转换为form格式
 */

public final class FormRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
  static final Charset UTF_8 = Charset.forName("UTF-8");

  final Gson gson;
  final TypeAdapter<T> adapter;
  String mUrl;

  FormRequestBodyConverter(Gson gson, TypeAdapter<T> adapter, String url) {
    this.gson = gson;
    this.adapter = adapter;
    this.mUrl = url;
    LogUtil2.info("#jdoe IRequestBodyConverter初始化#", "#IRequestBodyConverter初始化#");
  }

  @Override public RequestBody convert(T value) throws IOException {
    StringBuilder formParams = new StringBuilder();
    try {
      // The JSONObject constructor accepts only a JSON object, so a value that Gson renders as an
      // array or primitive throws JSONException here and leaves the body empty.
      JSONObject jsonObject = new JSONObject(gson.toJson(value));
      LogUtil2.info("#jdoe Url#", mUrl);
      Iterator<String> iterator = jsonObject.keys();
      String key;
      while (iterator.hasNext()){
        key = iterator.next();
        // Pairs follow the order of keys(). For example, {"a":"x y","b":1} builds a=x+y&b=1&
        // because URLEncoder writes a space as +. The trailing & is removed below.
        formParams.append(URLEncoder.encode(key, "UTF-8")).append("=")
            .append(URLEncoder.encode(jsonObject.getString(key), "UTF-8")).append("&");

      }
      //删除最后一个"&"
      if (formParams.length() > 0) {
        formParams.deleteCharAt(formParams.length()-1);
      }
      LogUtil2.info("#jdoe 请求参数# ", formParams.toString());
    } catch (JSONException e) {
      // The exception is only printed, so the request is still sent with whatever pairs were
      // appended before it.
      e.printStackTrace();
    }
    //以form格式创建RequestBody，把参数传进去
    return RequestBody.create(MEDIA_TYPE,formParams.toString());
  }
}

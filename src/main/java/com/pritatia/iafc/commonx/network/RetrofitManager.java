/*
 * Builds six Retrofit instances once, in the private constructor that getInstance runs, and hands
 * out service proxies from them through static create methods. Two of them use 120-second clients,
 * two use 30-second clients, and two share a 100 MB disk cache. On the cached client,
 * LocalCacheInterceptor asks for fresh data when online and falls back to any stored copy when
 * offline or failing. NetworkCacheInterceptor rewrites server replies so they are stored for 5
 * minutes or 1 day. The force-cached client reads that same cache with no age limit, and every
 * static Retrofit field stays null until getInstance has run.
 */
package com.pritatia.iafc.commonx.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pritatia.iafc.commonx.ApiUrls;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.commonx.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 构造器
 */
public class RetrofitManager {

    private RetrofitManager() {

        // serializeNulls makes Gson write null fields as explicit nulls instead of dropping them,
        // and setLenient lets it parse malformed JSON; this one instance feeds every converter
        // below.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .setLenient()
                .create();

        // Each call to newLongTimeoutClient builds a separate OkHttpClient, so this instance and
        // altRetrofit keep their own connection pools and dispatchers.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.BASE_URL)
                .client(newLongTimeoutClient())
                .addConverterFactory(FormConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        altRetrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.ALT_BASE_URL)
                .client(newLongTimeoutClient())
                .addConverterFactory(JsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // 缓存的retrofit
        Retrofit.Builder cacheRetrofitBuilder = new Retrofit.Builder()
                .baseUrl(ApiUrls.CACHE_BASE_URL);

        // The File(parent, child) constructor resolves the leading slash against the parent, so
        // the cache lands in an XDQNetCache subfolder of the app cache directory.
        File cacheFile = new File(AppContext.getContext().getCacheDir().toString(), "/XDQNetCache");
        LogUtil2.info("xdq-info-cache 缓存路径--->>>", cacheFile.getAbsolutePath());

        // 1024 * 1024 * 100 = 104,857,600 bytes; OkHttp evicts older entries once stored responses
        // exceed this size.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100); //100Mb

        // The application interceptor decides how fresh a cached copy must be, while the network
        // interceptor runs only on real network calls, where it stamps the cache headers that
        // later reads rely on.
        OkHttpClient cacheClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .cache(cache)
                .retryOnConnectionFailure(true)
                .addInterceptor(new LocalCacheInterceptor())
                .addNetworkInterceptor(new NetworkCacheInterceptor())
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        cacheRetrofit = cacheRetrofitBuilder.client(cacheClient)
                .addConverterFactory(FormConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // 强制使用缓存的retrofit
        Retrofit.Builder forceRetrofitBuilder = new Retrofit.Builder()
                .baseUrl(ApiUrls.CACHE_BASE_URL);

        // Same directory as cacheClient, so both clients share one Cache instance.
        Cache forceCache = cache;

        // This client has no network interceptor, so responses it fetches are stored only as far
        // as the server's own headers allow.
        OkHttpClient forceClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .cache(forceCache)
                .addInterceptor(new ForceCacheInterceptor())
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        forceCacheRetrofit = forceRetrofitBuilder.client(forceClient)
                .addConverterFactory(FormConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        //短超时
        quickRetrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.QUICK_BASE_URL)
                .client(newShortTimeoutClient())
                .addConverterFactory(JsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        quickRetrofitAlt = new Retrofit.Builder()
                .baseUrl(ApiUrls.QUICK_ALT_BASE_URL)
                .client(newShortTimeoutClient())
                .addConverterFactory(JsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }//end 构造函数

    /**
     * Set once by getInstance; the Retrofit fields below are static but are assigned only in the
     * constructor.
     */
    private static RetrofitManager retrofitManager;

    private static Retrofit retrofit;
    private static Retrofit altRetrofit;

    private static Retrofit cacheRetrofit;//读的缓存retrofit
    private static Retrofit forceCacheRetrofit;//强制使用缓存的retrofit

    private static Retrofit quickRetrofit;//短超时
    private static Retrofit quickRetrofitAlt;//短超时备用

    /**
     * The outer check skips locking after the first call, and the inner one stops two threads that
     * both saw null from each building the clients.
     */
    public static RetrofitManager getInstance() {
        if (retrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (retrofitManager == null) {
                    retrofitManager = new RetrofitManager();
                }
            }
        }

        return retrofitManager;
    }

    /**
     * getInstance must have run first, or the field is still null and this call throws
     * NullPointerException; the same holds for the other create methods.
     */
    public static <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static <T> T createAlt(Class<T> service) {
        return altRetrofit.create(service);
    }

    public static <T> T createCached(Class<T> service) {
        return cacheRetrofit.create(service);
    }

    public static <T> T createForceCached(Class<T> service) {
        return forceCacheRetrofit.create(service);
    }

    /**
     * Connect, read and write limits of 120 seconds, used by retrofit and altRetrofit.
     */
    private static OkHttpClient newLongTimeoutClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Limits of 30 seconds each, used by the two quick instances.
     */
    private static OkHttpClient newShortTimeoutClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 读取缓存拦截器
     */
    public final class LocalCacheInterceptor implements Interceptor {
        /**
         * Works in two passes. When a network is available, it sends the request asking for a
         * cached copy no older than a day (five minutes for the two information paths) and returns
         * the reply if its code is 2xx. After a network error, a non-2xx code or no network, it
         * sends the request again with unlimited max-age and max-stale, so any stored copy can be
         * served.
         */
        @Override
        public final Response intercept(final Chain chain) throws IOException {
            Request request = chain.request();
            Context context = AppContext.getContext();
            // Stays false when the context, the connectivity service or the active network is
            // missing, which sends the request straight to the cache fallback.
            boolean isNetAvailable = false;
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        isNetAvailable = ni.isAvailable();
                    }
                }
            }
            // 有网络时 设置缓存超时时间1天
            CacheControl.Builder cacheBuilder = new CacheControl.Builder()
                    .maxAge(86400, TimeUnit.SECONDS)
                    .maxStale(0, TimeUnit.SECONDS);
            CacheControl cacheControl = null;

            // These two paths must match the list in NetworkCacheInterceptor, or the freshness
            // asked for here and the lifetime written into the cache disagree.
            if (request.url().encodedPath().equals("/mobileterminal/MetroAppController/getHomePageShowMessage")
                    || request.url().encodedPath().equals("/mobileterminal/MetroAppController/getInformationList")) {//信息发布平台接口
                cacheBuilder = new CacheControl.Builder()
                        .maxAge(300, TimeUnit.SECONDS)
                        .maxStale(0, TimeUnit.SECONDS);
            }

            cacheControl = cacheBuilder.build();
            LogUtil2.info("xdq-info-cache", "LocalCacheInterceptor cacheControl=" + cacheControl);
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
            Response response;
            if (isNetAvailable) { //有网络
                try {
                    LogUtil2.info("xdq-info-cache", "LocalCacheInterceptor before process");
                    response = chain.proceed(request);
                    LogUtil2.info("xdq-info-cache", "LocalCacheInterceptor after process");
                    // A non-2xx reply falls through to the cache fallback below instead of being
                    // returned.
                    if (response.isSuccessful()) {
                        return response;
                    }
                } catch (Exception e) {
                    //发生异常则表示请求失败
                    LogUtil2.error("xdq-info-cache", "信息发布平台LocalCacheInterceptor发生异常--->", e);
                }
            }
            // Integer.MAX_VALUE seconds for both limits means any stored entry is acceptable,
            // whatever its age.
            CacheControl cacheControl2 = new CacheControl.Builder()
                    .maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS)
                    .maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS)
                    .build();
            LogUtil2.info("xdq-info-cache", "LocalCacheInterceptor cacheControl " +
                    "请求失败(请求失败,或者网络不可用,服务器响应异常)强制使用缓存--->" + cacheControl2);
            request = request.newBuilder()
                    .cacheControl(cacheControl2)
                    .build();
            //上面请求失败或无网络时走这里，有缓存就返回缓存，没有就抛出请求失败的异常
            response = chain.proceed(request);

            return response;
        }
    }

    /**
     * 网络拦截器
     */
    public final class NetworkCacheInterceptor implements Interceptor {
        @Override
        public final Response intercept(final Chain chain) throws IOException {
            LogUtil2.info("xdq-info-cache", "NetworkInterceptor----->发起新的网络请求");
            Request request = chain.request();
            // Produces an unchanged copy of the request.
            request = request.newBuilder()
                    .build();

            Response response = chain.proceed(request);
            LogUtil2.info("xdq-info-cache", "NetworkInterceptor新的网络请求结果为" +
                    "message=" + response.message() + "----code=" + response.code());

            // 根据情况设置相对应的响应头信息
            if (request.url().encodedPath().equals("/mobileterminal/MetroAppController/getHomePageShowMessage")
                    || request.url().encodedPath().equals("/mobileterminal/MetroAppController/getInformationList")) {//信息发布平台接口
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=300")
                        .build();
            } else {
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=86400")
                        .build();
            }
        }
    }

    /**
     * 强制读取缓存拦截器
     */
    public final class ForceCacheInterceptor implements Interceptor {
        /**
         * Marks every request with unlimited max-age and max-stale, so the shared cache answers
         * whenever it holds an entry, online or not; without an entry, OkHttp goes to the network.
         */
        @Override
        public final Response intercept(final Chain chain) throws IOException {
            Request request = chain.request();

            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS)
                    .maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS)
                    .build();
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
            LogUtil2.info("xdq-info-cache", "ForceLocalCacheInterceptor 首先强制加载缓存");
            //不管有没有网络都用缓存
            Response response = chain.proceed(request);
            return response;
        }
    }
}

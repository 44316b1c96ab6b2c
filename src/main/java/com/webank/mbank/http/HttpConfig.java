/*
 * Collects client settings on one lazily created OkHttpClient.Builder and turns them into a single
 * OkHttpClient the first time getClient is called. Setters such as setTimeouts, setLogging and
 * enableCookies write into the builder. getClient then adds an SSL socket factory, builds the
 * client and marks the config frozen. After that, builder access only logs a warning, and the
 * built client is not rebuilt. The JSON codec is likewise created once on demand, and nextId hands
 * out the sequence numbers RequestTagger uses in log prefixes.
 */
package com.webank.mbank.http;

import android.content.Context;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;
import okhttp3.internal.platform.Platform;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpConfig {
    /**
     * Static, so ids are shared by every HttpConfig; starting at -1 makes the first nextId return
     * 0.
     */
    private static int idCounter = -1;
    /**
     * Builds log prefixes for requests and calls back into nextId when a URL has no path segments.
     */
    HttpLoggingInterceptor.PrefixProvider prefixProvider = new RequestTagger(this);
    private Context context;
    private String certAsset;
    private String keyStorePassword;
    private String keyStoreType;
    private KeyManagerFactory keyManagerFactory;
    /**
     * Volatile for the double-checked creation in getClient.
     */
    private volatile OkHttpClient client;
    private volatile JsonCodec converter;
    private OkHttpClient.Builder builder;
    private String hostPattern = "*.service.example";
    /**
     * Set once getClient has built the client; getBuilder only warns while it is true.
     */
    private boolean frozen = false;

    private CookieJar cookieJar;
    private HttpLoggingInterceptor httpLoggingInterceptor;
    private CookieLogInterceptor cookieLogInterceptor;

    String baseUrl;
    Map<String, String> headers = new HashMap<>();
    Map<String, String> queryParams = new HashMap<>();

    private boolean logEnabled = true;

    /**
     * 配置超时时间
     *
     * @param connectTimeout 连接超时
     * @param readTimeout    读取超时
     * @param writeTimeout   写入超时
     */
    public final HttpConfig setTimeouts(long connectTimeout, long readTimeout, long writeTimeout) {
        // Units are seconds: setTimeouts(10, 30, 30) gives a 10 s connect timeout and 30 s read
        // and write timeouts.
        OkHttpClient.Builder builder = getBuilder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        return this;
    }

    /**
     * 配置日志输出
     *
     * @param logLevel     日志等级
     * @param verbose      按内容类型格式化请求body和响应body
     * @param customLogger 用户自定义Logger
     */
    public final HttpConfig setLogging(int logLevel, boolean verbose, HttpLoggingInterceptor.Logger customLogger) {
        // One interceptor is reused, so repeated setLogging calls update its settings instead of
        // stacking new interceptors.
        if (httpLoggingInterceptor == null) {
            httpLoggingInterceptor = new HttpLoggingInterceptor();
        }
        if (customLogger != null) {
            this.httpLoggingInterceptor.setLogger(customLogger);
        }
        // 0 keeps the current level, which starts at NONE (1); pass a LogLevel constant to change
        // it.
        if (logLevel != 0) {
            httpLoggingInterceptor.level = logLevel;
        }
        // Always reset to false here, so LogTag prefixes are not printed by this interceptor or by
        // CookieLogInterceptor.
        this.httpLoggingInterceptor.usePrefix = false;
        this.httpLoggingInterceptor.logBodies = verbose;
        // Guards against adding the pair twice. The main logger goes in the application chain and
        // the cookie logger in the network chain.
        if (!getBuilder().interceptors().contains(this.httpLoggingInterceptor)) {
            getBuilder().interceptors().add(this.httpLoggingInterceptor);
            if (cookieLogInterceptor == null) {
                cookieLogInterceptor = new CookieLogInterceptor(this.httpLoggingInterceptor);
            }
            getBuilder().networkInterceptors().add(cookieLogInterceptor);
        }
        return this;
    }

    /**
     * 配置日志输出
     *
     * @param logLevel 日志等级
     */
    public final HttpConfig setLogLevel(int logLevel) {
        // Passing defaultLogger replaces any custom logger set earlier and turns verbose body
        // formatting off.
        return setLogging(logLevel, false, HttpLoggingInterceptor.defaultLogger);
    }

    /**
     * 启动后，REST请求时Cookie会自动管理
     */
    public final HttpConfig enableCookies() {
        // Each call installs a new DefaultCookieJar in place of the one set before.
        cookieJar = new DefaultCookieJar();
        OkHttpClient.Builder builder = getBuilder();
        CookieJar cookieJarParam = cookieJar;
        if (cookieJarParam == null) {
            throw new NullPointerException("cookieJar == null");
        }
        builder.cookieJar(cookieJarParam);
        return this;
    }

    /**
     * 获取OkHttpClient实例
     */
    public final OkHttpClient getClient() {
        // Double-checked locking on the volatile field: the first caller builds the client, and
        // later callers return it without locking. The lock is the class object, so it is shared
        // by all HttpConfig instances.
        if (client == null) {
            synchronized (HttpConfig.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = getBuilder();
                    SSLSocketFactory sslSocketFactory = createSslSocketFactory();
                    // createSslSocketFactory returns null when any step throws, so a failed key
                    // setup surfaces here as an exception instead of as a client.
                    if (sslSocketFactory == null) throw new NullPointerException("sslSocketFactory == null");
                    // The platform's default trust manager, the one sslContext.init(..., null, ...) uses.
                    builder.sslSocketFactory(sslSocketFactory, Util.platformTrustManager());
                    client = getBuilder().build();
                    // From here on getBuilder warns on each use, since builder changes no longer
                    // reach the built client.
                    frozen = true;
                }
            }
        }
        return client;
    }

    /**
     * @return 获取一个唯一自增的id
     */
    final synchronized int nextId() {
        // Pre-increment gives 0, 1, 2 and so on across calls.
        return ++idCounter;
    }

    /**
     * Every setter and getClient go through here, so it is where configuration after the build is
     * detected; the builder is still returned and modified.
     */
    private OkHttpClient.Builder getBuilder() {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        if (this.frozen) {
            Log.w("WeConfig", "config after request");
        }
        return builder;
    }

    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = Platform.get().getSSLContext();
            KeyManagerFactory keyManagerFactory = this.keyManagerFactory;
            // An explicitly set keyManagerFactory is used as is. Otherwise keys are loaded from
            // the certAsset file, with the keystore type defaulting to PKCS12 and one password
            // serving both the store and the keys. With neither set, no client certificate is
            // offered.
            if (this.keyManagerFactory == null && this.certAsset != null) {
                InputStream inputStreamTmp = context.getAssets().open(certAsset);
                KeyStore keyStore = KeyStore.getInstance(keyStoreType == null ? "PKCS12" : keyStoreType);
                keyStore.load(inputStreamTmp, keyStorePassword.toCharArray());
                keyManagerFactory = KeyManagerFactory.getInstance("X509");
                keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
            }
            // Null trust managers and a null random source make SSLContext fall back to platform
            // defaults, matching the platformTrustManager passed in getClient.
            sslContext.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(), null, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure is printed and swallowed, leaving the returned factory null.
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    public final HttpConfig setBaseUrl(String baseUrl) {
        if (!baseUrl.endsWith("/")) baseUrl += "/";
        this.baseUrl = baseUrl;
        return this;
    }


    public final JsonCodec getConverter() {
        // Double-checked creation locked on this instance; the volatile field lets other threads
        // see the finished codec.
        if (converter == null) {
            synchronized (this) {
                if (converter == null) {
                    converter = new JsonCodecImpl();
                }
            }
        }
        return converter;
    }

}

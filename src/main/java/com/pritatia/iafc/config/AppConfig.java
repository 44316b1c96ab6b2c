/*
 * Holds mutable static settings that the rest of the app reads. The static block fills the address
 * fields from system properties once, when the class loads, and init can be called again to
 * recompute every derived field after those properties change. All eight host and port fields come
 * from one parsed secure URI, so the primary and backup targets are always equal here.
 */
package com.pritatia.iafc.config;

import java.net.URI;

/**
 * 应用配置：服务地址、端口和开关。地址来自设置 iafc.server（本应用后台）、iafc.secure.server（后台的安全通道）
 * 与 ims.server.url（信安服务），未设置时用默认地址。
 */
public final class AppConfig {

    public static final String DEFAULT_SERVER = "http://203.0.113.10:3180";

    /** 本应用后台，例如 http://203.0.113.10:3180 */
    public static String server = DEFAULT_SERVER;
    /** 后台的安全通道（QrHttpsClient、InfosecHttpUtil），例如 https://203.0.113.10:3180 */
    public static String secureServer;
    /** 网页地址前缀 */
    public static String baseUrl;
    /** 骑行SDK服务地址 */
    public static String apiBaseUrl;
    /** 信安服务 host:port */
    public static String iosServerAddress;
    /** 信安HTTPS证书内容，为空时走http */
    public static String HTTPS_CERT = "";
    public static String certFileName = "sm2_ca.pem";

    public static String androidServerHost;
    public static int serverPort;
    public static String androidBackupHost;
    public static int socketPort;
    public static String primaryHost;
    public static int primaryPort;
    public static String backupHost;
    public static int backupPort;

    /** 骑行SDK的应用标识和密钥由发行方下发，这里不带 */
    public static String appId = "";
    public static String appKey = "";
    public static String publicKey = "";
    public static String WX_APP_ID = "";
    public static String startupConfig = "";

    /**
     * A compile-time constant, so javac copies its value into callers; changing it means
     * recompiling them.
     */
    public static final boolean skipTokenCheck = false;
    public static boolean skipBleInit = false;
    public static boolean checkPhoneModel = true;
    public static boolean saveBleData = true;
    public static boolean limitOfflineQr = true;
    public static boolean mockMode = false;
    public static boolean responseEnabled = true;

    static {
        // A malformed address in any setting makes URI.create throw here, and the class then fails
        // to initialize.
        init();
    }

    /**
     * 读取设置中的服务地址。
     */
    public static void init() {
        server = System.getProperty("iafc.server", DEFAULT_SERVER);
        // baseUrl and apiBaseUrl follow server, so changing iafc.server and calling init again
        // moves them too, unless ride.server.url is set.
        baseUrl = server + "/web";
        apiBaseUrl = System.getProperty("ride.server.url", server);
        URI ims = URI.create(System.getProperty("ims.server.url", server));
        // URI.getPort returns -1 for a URL with no explicit port, and that -1 is what this text
        // then ends with.
        iosServerAddress = ims.getHost() + ":" + ims.getPort();
        // By default this keeps server's host and port and changes only the scheme to https.
        secureServer = System.getProperty("iafc.secure.server", "https://" + URI.create(server).getAuthority());
        URI main = URI.create(secureServer);
        androidServerHost = main.getHost();
        // As at the ims address, a secure URL without a port leaves every port field below at -1.
        serverPort = main.getPort();
        androidBackupHost = main.getHost();
        socketPort = main.getPort();
        // SecureHttpClient 以 https 访问这两组地址：后台的安全通道
        primaryHost = main.getHost();
        primaryPort = main.getPort();
        backupHost = main.getHost();
        backupPort = main.getPort();
    }
}

package com.pritatia.iafc.commonx;

import com.pritatia.iafc.config.AppConfig;

import java.net.URI;

/**
 * 后台地址，取自设置 iafc.server 与 iafc.secure.server（见 AppConfig）
 */
public final class ApiUrls {

    /** 票务接口 */
    public static final String BASE_URL = AppConfig.server + "/ticket/";
    /** 停车接口 */
    public static final String ALT_BASE_URL = AppConfig.server + "/park/";
    /** 首页资讯接口（带缓存） */
    public static final String CACHE_BASE_URL = AppConfig.server + "/";
    public static final String QUICK_BASE_URL = BASE_URL;
    public static final String QUICK_ALT_BASE_URL = ALT_BASE_URL;
    public static final String IMAGE_BASE_URL = AppConfig.server + "/image/";

    /** 信安通道的主、备和本地服务：设置 iafc.secure.server */
    public static final String HOST = URI.create(AppConfig.secureServer).getHost();
    public static final int PORT = URI.create(AppConfig.secureServer).getPort();
    public static final String BACKUP_HOST = HOST;
    public static final int BACKUP_PORT = PORT;
    public static final String LOCAL_HOST = HOST;
    public static final int LOCAL_PORT = PORT;
    public static final String CERT_FILE_NAME = AppConfig.certFileName;
}

package com.torderix.sdk.core.api;

import com.torderix.storage.StringStore;

/**
 * Registry of the HTTP API endpoint URLs used by the SDK.
 *
 * <p>Each field holds the base URL from {@link StringStore} plus the
 * specific API path, computed at class-load time, and is consumed by
 * {@link RideCodeApi} for constructing network requests.</p>
 *
 * <h3>Supported API families</h3>
 * <ul>
 *   <li><b>sdkAuthUrl</b> — SDK-level authentication</li>
 *   <li><b>qrCodeUrl</b> — Dynamic QR code generation</li>
 *   <li><b>authApplyUrl</b> — Authorization application</li>
 *   <li><b>regionListUrl</b> — Available city/region list query</li>
 *   <li><b>ruleUrl</b> — QR code rule synchronization</li>
 *   <li><b>logUploadUrl</b> — Log upload</li>
 * </ul>
 *
 * @see RideCodeApi
 * @see StringStore
 */
public final class ApiUrls {

    // ---- API URL ----

    /** SDK 鉴权 /qrcode/sdk_auth **/
    public static String sdkAuthUrl = StringStore.getBaseUrl() + "qrcode/sdk_auth";

    /** 动态二维码 获取 /appsdk/qrcode/get **/
    public static String qrCodeUrl = StringStore.getBaseUrl() + "appsdk/qrcode/get";

    /** 授权 申请 /appsdk/qrcode/auth_apply **/
    public static String authApplyUrl = StringStore.getBaseUrl() + "appsdk/qrcode/auth_apply";

    /** 省市 列表 获取 /appsdk/qrcode/region/list **/
    public static String regionListUrl = StringStore.getBaseUrl() + "appsdk/qrcode/region/list";

    /** 规则 获取 /appsdk/qrcode/rule **/
    public static String ruleUrl = StringStore.getBaseUrl() + "appsdk/qrcode/rule";

    /** 日志上传 /appsdk/log/upload **/
    public static String logUploadUrl = StringStore.getBaseUrl() + "appsdk/log/upload";

}

/*
 * Defines the SDK's error codes, each pairing a numeric code string with a Chinese message, plus
 * two static lookup tables. codeMap is keyed by each constant's code, and aliasMap is keyed by
 * symbolic alias names that map onto shared constants. Both tables are filled in the static block
 * once every constant exists. fromCode and fromAlias read them and fall back to SDK_ERROR when
 * there is no entry, and fromAlias also logs the alias it was given.
 */
package com.torderix.sdk.error;

import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.sdk.core.util.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode {
    /**
     * 基础错误码
     */

    /**
     * 成功
     */
    SUCCESS("10000", "成功"),
    /**
     * 网络连接异常
     */
    NET_ERROR("10001", "本地无网络或连接异常"),
    /**
     * 服务器连接异常
     */
    SERVER_ERROR("10002", "服务端连接异常"),
    /**
     * 非法请求（验签失败等）
     */
    ILLEGAL_REQUEST("10003", "非法请求（验签失败等）"),
    /**
     * 参数错误
     */
    PARAMETER_ERROR("10004", "参数错误"),
    /**
     * 初始化失败
     */
    INIT_FAIL("10005", "初始化失败"),
    /**
     * 会话授权失败
     */
    SESSIONAUTH_FAIL("10006", "会话授权失败"),
    /**
     * 用户未注册
     */
    USER_NOT_FOUND("10007", "用户未注册"),

    /**
     * SDK加载失败
     */
    SDK_CORE_CHECK_FAIL("10008", "SDK加载错误"),

    /**
     * 通用错误码
     */

    /**
     * --接口重复请求
     */
    REPEATREQUEST("20000", "接口重复请求"),
    /**
     * --创建二维码数据失败
     */
    CREATE_OFFLINECODE_FAIL("20001", "创建脱机二维码数据失败"),
    /**
     * --业务参数userId与鉴权userId不一致
     */
    USERID_INCONFORMITY("20002", "请求业务的userId和鉴权的userId不一致!"),
    /**
     * Has the same message text as CREATE_OFFLINECODE_FAIL but its own code, so callers that must
     * tell the two apart have to compare code, not message.
     */
    QRCODE_CERT_TIME_DATA_WRONG("20003", "创建脱机二维码数据失败"),
    /**
     * --授权对象为空
     */
    ONAPPAUTHCALLBACK_ISNULL("20005", "授权对象为空"),
    /**
     * --业务错误码
     */

    /**
     * --获取城市失败
     */
    GET_CITYS_FAIL("30001", "获取城市失败"),
    /**
     * --同步规则失败
     */
    RULE_FAIL("40001", "同步规则失败"),
    /**
     * --APP加签会话授权信息失败
     */
    APPSIGNFORSESSIONAUTH_FAIL("40002", "APP加签会话授权信息失败"),
    /**
     * --识别发码授权失败
     */
    QRCODEAUTH_RESULT_FAIL("40003", "发码授权失败."),
    /**
     * --时间误差超过10分钟
     */
    CLOCK_FAIL("50001", "时间误差超过10分钟"),

    ////////////////////////接口返回结果为空//////////////////////
    CITYLIST_RESULT_ISNULL("60001", ""),
    SESSIONAUTH_RESULT_ISNULL("60002", ""),
    QRCODEAUTH_RESULT_ISNULL("60003", ""),
    RIDEQRCODE_RESULT_ISNULL("60004", "获取的二维码为空!"),
    QRCODERULESYNC_RESULT_ISNULL("60005", "同步规则数据为空!"),
    UPLOADLOG_RESULT_ISNULL("60006", ""),

    /**
     * 未绑定银行卡请码失败
     */
    RiskNoCardError("61110", " 未绑定银行卡请码失败"),

    /**
     * 现金账户余额不足请码失败
     */
    RiskNoBalanceError("61111", "现金账户余额不足请码失败"),


    /**
     * 次卡账户次卡不足请码失败
     */
    RiskNoCountError("61112", " 次卡账户次卡不足请码失败"),

    /**
     * 存在单边行程过多
     */
    RiskUnilateralOverError("61113", "存在单边行程过多"),

    /**
     * 查询有效银行卡异常
     */
    RiskNoValidCardError("61121", "查询有效银行卡异常"),

    /**
     * 系统异常
     */
    SERVER_EXCEPTION("9999", "系统异常"),
    /**
     * The fallback returned by fromCode and fromAlias for any key with no entry. Its code 99999
     * differs from SERVER_EXCEPTION's 9999, so the two are separate codeMap entries.
     */
    SDK_ERROR("99999", "未知错误");

    public final String code;
    public final String message;


    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Each constant's code is unique, so every put adds a new entry; if two constants shared a
     * code, the later one in declaration order would replace the earlier.
     */
    public static final Map<String, ErrorCode> codeMap = new HashMap<>();
    /**
     * Many aliases point at one constant, and registering an alias again simply overwrites its
     * earlier mapping.
     */
    public static final Map<String, ErrorCode> aliasMap = new HashMap<>();


    static {
        // Enum constants are constructed before this static block runs, so values() is complete
        // here, and both maps are already initialised because they are declared above the block.
        for (ErrorCode code : ErrorCode.values()) {
            codeMap.put(code.code, code);
        }
        // Runs after codeMap is filled; calling registerAliases again later just re-puts identical
        // entries.
        registerAliases();
    }

    /**
     * 注册枚举别称
     */
    public static void registerAliases() {
        // Only the names listed here resolve through fromAlias; other constant names are not
        // registered, so fromAlias("NET_ERROR") returns SDK_ERROR.
        registerAlias("INIT_FAIL", INIT_FAIL);
        registerAlias("SESSION_AUTH_PARAMETER_IS_EMPTY", PARAMETER_ERROR);
        registerAlias("SESSION_AUTH_AUTHSTRIFO_IS_NULL", PARAMETER_ERROR);
        registerAlias("UPLOADLOG_PARAMETER_IS_EMPTY", PARAMETER_ERROR);
        registerAlias("QR_AUTH_PARAMETER_IS_EMPTY", PARAMETER_ERROR);
        registerAlias("SESSION_AUTH_SESSION_INVALIDATE", SESSIONAUTH_FAIL);
        registerAlias("SESSION_AUTH_RANDOM_IS_NULL", SESSIONAUTH_FAIL);
        registerAlias("SESSION_AUTH_RESULT_VERIFY_FAILED", SESSIONAUTH_FAIL);
        registerAlias("QR_AUTH_SESSION_INVALIDATE", SESSIONAUTH_FAIL);
        registerAlias("SESSION_AUTH_USER_NOT_FOUND", USER_NOT_FOUND);
        registerAlias("SESSION_AUTH_THROWABLE_ERROR", NET_ERROR);
        registerAlias("QR_AUTH_THROWABLE_ERROR", SERVER_ERROR);
        registerAlias("QR_AUTH_APIEXCEPTION_UNTREATED_CODE", SERVER_ERROR);
        registerAlias("SESSION_AUTH_APIEXCEPTION_WITHOUT_CODE", SERVER_ERROR);
        registerAlias("SESSION_AUTH_APIEXCEPTION_UNTREATED_CODE", SERVER_ERROR);
        registerAlias("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL", CITYLIST_RESULT_ISNULL);
        registerAlias("PLATFORM_RESPONSE_SESSIONAUTH_RESULT_ISNULL", SESSIONAUTH_RESULT_ISNULL);
        registerAlias("PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL", QRCODEAUTH_RESULT_ISNULL);
        registerAlias("PLATFORM_RESPONSE_RIDEQRCODE_RESULT_ISNULL", RIDEQRCODE_RESULT_ISNULL);
        registerAlias("QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL", QRCODEAUTH_RESULT_FAIL);
    }

    /**
     * Logs the alias before the lookup, even for unknown ones. For example,
     * "QR_AUTH_THROWABLE_ERROR" yields SERVER_ERROR with code 10002, and an unregistered alias
     * yields SDK_ERROR.
     */
    public static ErrorCode fromAlias(String alias) {
        logErrorCode(alias);
        ErrorCode code = aliasMap.get(alias);
        return CollectionUtils.isNull(code) ? ErrorCode.SDK_ERROR : code;
    }

    public static void registerAlias(String alias, ErrorCode errorCode) {
        aliasMap.put(alias, errorCode);
    }

    public static final void logErrorCode(String errorCode) {
        CryptoUtils.log("--errorCode--:  " + errorCode);
    }

    /**
     * Unlike fromAlias it logs nothing. "10004" yields PARAMETER_ERROR, while "10009" has no entry
     * and yields SDK_ERROR.
     */
    public static ErrorCode fromCode(String code) {
        ErrorCode errorCode = codeMap.get(code);
        return CollectionUtils.isNull(errorCode) ? ErrorCode.SDK_ERROR : errorCode;
    }


    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


}

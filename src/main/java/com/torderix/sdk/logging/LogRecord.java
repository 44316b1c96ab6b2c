/*
 * Data object for one log event, with its fields serialized under the JsonKey names. The
 * five-argument constructor fills the fields, stamps the current time in milliseconds and formats
 * the shared terminal info into clientInfo. The provider is fetched by the first constructor call
 * of either form and reused by all later records.
 */
package com.torderix.sdk.logging;

import com.torderix.sdk.error.DataHelper;
import com.torderix.sdk.core.info.TerminalInfo;
import com.torderix.sdk.core.util.CertInfoFormatter;
import com.torderix.sdk.core.util.json.annotation.JsonKey;

/**
 * 一条日志内容对象
 */
public class LogRecord {
    /**
     * 终端环境信息:{@link DataHelper#getOrCreateTerminalInfo()}
     */
    public static TerminalInfo provider;
    /**
     * 事件类型
     */
    @JsonKey("type")
    public String type;
    /**
     * 日志级别
     */
    @JsonKey("level")
    public String level;
    /**
     * 模块ID
     */
    @JsonKey("moduleId")
    public String moduleId;
    /**
     * 用户ID
     */
    @JsonKey("userId")
    public String userId;
    /**
     * 客户端信息
     */
    @JsonKey("clientInfo")
    public String clientInfo;
    /**
     * 其他信息
     */
    @JsonKey("otherData")
    public String otherData;
    /**
     * 事件发生时候
     */
    @JsonKey("time")
    public long time;

    public LogRecord() {
        // Only the first record created pays for getOrCreateTerminalInfo.
        if (null == provider) provider = DataHelper.getOrCreateTerminalInfo();
    }

    public LogRecord(String type, String level, String moduleId, String userId, String otherData) {
        this();
        this.type = type;
        this.level = level;
        this.moduleId = moduleId;
        this.userId = userId;
        // Recomputed for every record from the shared provider.
        this.clientInfo = CertInfoFormatter.format(provider);
        this.otherData = otherData;
        this.time = System.currentTimeMillis();
    }
}

/*
 * Describes one downloadable resource through public, mutable fields: its id, version and type,
 * the file's MD5, download URL, inline content and size, plus an issue description. Subclasses
 * build on the full constructor and the copy constructor. toString shortens the inline content for
 * display, and getLogParams turns the issue description into a map for logging.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName : AbsResourceItem.java <br>
 * @Description : the params description of how to download resource or diff package
 */
public abstract class AbsResourceItem {

    /**
     * Cut-off length for content in toString: content longer than 20 characters is shown as its
     * first 20, so a 50-character fileContent prints only 20 characters, while null or shorter
     * content prints as is.
     */
    public static final int  INT_20             = 20;

    public String            resId;

    public String            resVersion;

    public String            resType;

    public String            fileMD5;

    public String            fileUrl;           // download file url

    public String            fileContent;

    public int               fileSize;

    public String            issueDesc;


    public AbsResourceItem() {
        super();
    }

    public AbsResourceItem(String resId, String resVersion, String resType, String fileMD5,
                           String fileUrl, String fileContent, int fileSize, String issueDesc) {
        this.resId = resId;
        this.resVersion = resVersion;
        this.resType = resType;
        this.fileMD5 = fileMD5;
        this.fileUrl = fileUrl;
        this.fileContent = fileContent;
        this.fileSize = fileSize;
        this.issueDesc = issueDesc;
    }


    /**
     * Copies all eight fields through the full constructor, so it must not be null, because its
     * fields are read directly.
     */
    public AbsResourceItem(AbsResourceItem it) {
        this(it.resId, it.resVersion, it.resType, it.fileMD5, it.fileUrl, it.fileContent,
            it.fileSize, it.issueDesc);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("AbsResourceItem{").append("resId='").append(resId)
            .append('\'').append(", resVersion='").append(resVersion).append('\'')
            .append(", resType='").append(resType).append('\'').append(", fileMD5='")
            .append(fileMD5).append('\'').append(", fileUrl='").append(fileUrl).append('\'')
            .append(", fileContent='")
            .append(fileContent != null && fileContent.length() > INT_20 ? fileContent.substring(0,
                INT_20) : fileContent).append('\'').append(", fileSize=").append(fileSize)
            .append('\'').append(", issueDesc='").append(issueDesc).append('\'').append('}')
            .toString();
    }

    /**
     * Builds a new map on each call, so callers may add to it. It holds the single key issueDesc
     * only when issueDesc is neither null nor empty, and is empty otherwise.
     */
    public Map<String, String> getLogParams() {
        Map<String, String> logParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(issueDesc)) {
            logParams.put("issueDesc", issueDesc);
        }
        return logParams;
    }
}

package com.alipay.mobileappcommon.biz.rpc.dynamic.model;

/**
 * @ClassName : BaseResourceItem.java <br>
 * @Description : the params description of how to download resource or diff package
 */
public abstract class BaseResourceItem extends AbsResourceItem {

    public Integer resStatus;
    public String  diffMD5;                  // the diff package file md5

    public String  diffUrl;                  // the diff package url

    public String  diffContent;              // the diff file content

    public int     diffFileSize;             //the diff file size


    public BaseResourceItem() {
        super();
    }

    /**
     * Copies the base fields through super(it), then the diff fields; a null argument throws
     * NullPointerException.
     */
    public BaseResourceItem(BaseResourceItem it) {
        super(it);
        this.resStatus = it.resStatus;
        this.diffMD5 = it.diffMD5;
        this.diffUrl = it.diffUrl;
        this.diffContent = it.diffContent;
        this.diffFileSize = it.diffFileSize;
    }


    @Override
    public String toString() {
        // Wraps the base toString output and cuts diffContent to INT_20 characters, as the base
        // does with fileContent.
        return new StringBuilder().append("BaseResourceItem{").append(super.toString())
            .append(", resStatus='").append(resStatus).append('\'').append(", diffMD5='")
            .append(diffMD5).append('\'').append(", diffUrl='").append(diffUrl).append('\'')
            .append(", diffContent='")
            .append(diffContent != null && diffContent.length() > INT_20 ? diffContent.substring(0,
                INT_20) : diffContent).append('\'').append(", diffFileSize='").append(diffFileSize)
            .append('\'').append('}').toString();
    }
}

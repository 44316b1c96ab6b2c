/*
 * Describes one row of the dynamic_release_item table. Its name constants are concatenated into
 * SQL by DynamicReleaseDatabaseHelper. The resource fields read there, such as resId and
 * resStatus, are inherited from BaseResourceItem.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.storage;

import android.provider.BaseColumns;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;

/**
 * ORM to dynamic_release.db.
 */
public class DynamicReleaseModel extends BaseResourceItem implements BaseColumns {

    public static final String TABLE_NAME = "dynamic_release_item";

    public static final String COLUMN_NAME_DRT = "drt";
    public static final String COLUMN_NAME_DRV = "drv";
    public static final String COLUMN_NAME_RES_TYPE = "resType";
    public static final String COLUMN_NAME_RES_STATUS = "resStatus";
    public static final String COLUMN_NAME_RES_VERSION = "resVersion";
    public static final String COLUMN_NAME_RES_ID = "resId";
    public static final String COLUMN_NAME_FILE_MD5 = "fileMD5";
    public static final String COLUMN_NAME_FILE_CONTENT = "fileContent";
    public static final String COLUMN_NAME_FILE_URL = "fileUrl";
    public static final String COLUMN_NAME_PROCESSED = "processed";

    /**
     * Holds the _id column read back by cursorToModels. insertModelSql omits it, so reinserted
     * rows receive a new autoincrement value.
     */
    public int id;

    public String drt;

    public String drv;

    /**
     * Persisted as the text 'true' or 'false' and read back with Boolean.parseBoolean.
     */
    public boolean processed;

    @Override
    public String toString() {
        return "DynamicReleaseModel{" +
                "id='" + id + '\'' +
                ", drt='" + drt + '\'' +
                ", drv='" + drv + '\'' +
                ", processed='" + processed + '\'' +
                ", " + super.toString() +
                "}";
    }
}

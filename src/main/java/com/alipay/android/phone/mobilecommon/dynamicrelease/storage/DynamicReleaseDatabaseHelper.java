/*
 * Stores dynamic-release resource records in one SQLite table, dynamic_release_item, through a
 * lazily created shared helper. New server items are inserted unprocessed by
 * insertDynamicResourceItem. updateDynamicResourceItemProcessed later marks applied items
 * processed and deletes rolled-back ones. The query and check methods read processed rows back
 * through cursorToModels, which also cancels each applied row against a matching rollback row
 * (resStatus 0). Every SQL statement is assembled from the column constants in
 * DynamicReleaseModel, and the processed flag is stored as the text 'true' or 'false'. The public
 * writers and the row queries are synchronized on the single instance.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleUpdateHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite.
 */
public class DynamicReleaseDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper by the private constructor; every instance opens this
     * database.
     */
    public static final String  DYNAMIC_RELEASE_DB        = "dynamic_release.db";

    /**
     * Use {@link #DYNAMIC_RELEASE_DB} instead.
     */
    @Deprecated
    public static final String  DYNAMIC_RELEASE_DB_CRYPTO = "DynamicRelease.db";

    /**
     * Shared helper created on the first getInstance call and reused afterwards.
     */
    private static DynamicReleaseDatabaseHelper instance;

    // Quotes and escapes a value as an SQL string literal.
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds a DELETE for one drt and resId. A null resVersion drops the version filter, so every
     * row of that resource is removed, processed or not.
     */
    private static String deleteItemSql(String drt, String resId, String resVersion) {
        return "DELETE FROM " + DynamicReleaseModel.TABLE_NAME
               + " WHERE " + DynamicReleaseModel.COLUMN_NAME_DRT
               + "=" + quote(drt)
               + " AND " + DynamicReleaseModel.COLUMN_NAME_RES_ID
               + "=" + quote(resId)
               + ((resVersion == null) ? ("") : (" AND " + DynamicReleaseModel.COLUMN_NAME_RES_VERSION
                                                 + "=" + quote(resVersion)))
               ;
    }

    /**
     * Deletes the unprocessed rows of other versions for this drt and resId. Processed rows of
     * other versions are kept.
     */
    private static String deleteOtherVersionsSql(String drt, String resId, String resVersion) {
        // The processed column holds text, so the filter compares it with the quoted string
        // 'false'.
        return "DELETE FROM " + DynamicReleaseModel.TABLE_NAME
               + " WHERE " + DynamicReleaseModel.COLUMN_NAME_DRT
               + "=" + quote(drt)
               + " AND " + DynamicReleaseModel.COLUMN_NAME_RES_ID
               + "=" + quote(resId)
               + " AND " + DynamicReleaseModel.COLUMN_NAME_RES_VERSION
               + "!=" + quote(resVersion)
               + " AND " + DynamicReleaseModel.COLUMN_NAME_PROCESSED
               + "='" + Boolean.FALSE.toString() + "'"
               ;
    }

    /**
     * Only rows with resStatus 1 are flagged, so a status-0 row with the same drt, resId and
     * resVersion stays unprocessed.
     */
    private static String markProcessedSql(String drt, String resId, String resVersion) {
        return "UPDATE " + DynamicReleaseModel.TABLE_NAME
               + " SET " + DynamicReleaseModel.COLUMN_NAME_PROCESSED
               + "='" + Boolean.TRUE.toString() + "'"
               + " WHERE " + DynamicReleaseModel.COLUMN_NAME_DRT
               + "=" + quote(drt)
               + " AND " + DynamicReleaseModel.COLUMN_NAME_RES_ID
               + "=" + quote(resId)
               + " AND " + DynamicReleaseModel.COLUMN_NAME_RES_VERSION
               + "=" + quote(resVersion)
               + " AND " + DynamicReleaseModel.COLUMN_NAME_RES_STATUS
               + "='1'"
               ;
    }

    /**
     * Builds the INSERT for a freshly received item, whose processed value is always 'false'. An
     * empty resType or fileContent concatenates the bare word null, which stores SQL NULL.
     * resStatus goes in unquoted as a number.
     */
    private static String insertItemSql(String drt, String drv, DynamicResourceItem item) {
        return "INSERT INTO " + DynamicReleaseModel.TABLE_NAME
               + "(" + DynamicReleaseModel.COLUMN_NAME_DRT
               + "," + DynamicReleaseModel.COLUMN_NAME_DRV
               + "," + DynamicReleaseModel.COLUMN_NAME_RES_TYPE
               + "," + DynamicReleaseModel.COLUMN_NAME_RES_STATUS
               + "," + DynamicReleaseModel.COLUMN_NAME_RES_VERSION
               + "," + DynamicReleaseModel.COLUMN_NAME_RES_ID
               + "," + DynamicReleaseModel.COLUMN_NAME_FILE_MD5
               + "," + DynamicReleaseModel.COLUMN_NAME_FILE_CONTENT
               + "," + DynamicReleaseModel.COLUMN_NAME_FILE_URL
               + "," + DynamicReleaseModel.COLUMN_NAME_PROCESSED
               + ") VALUES ("
               + quote(drt) + ","
               + quote(drv) + ","
               + (StringUtil.isEmpty(item.resType) ? (null) : (quote(item.resType))) + ","
               + item.resStatus + ","
               + quote(item.resVersion) + ","
               + quote(item.resId) + ","
               + quote(item.fileMD5) + ","
               + (StringUtil.isEmpty(item.fileContent) ? (null) : (quote(item.fileContent))) + ","
               + quote(item.fileUrl) + ","
               + "'" + Boolean.FALSE.toString() + "'"
               + ")";
    }

    /**
     * Same column list as insertItemSql, but processed is copied from the model. Used to reinsert
     * rows that were read back. _id is left out, so SQLite assigns a new one and the original read
     * order is kept.
     */
    private static String insertModelSql(DynamicReleaseModel model) {
        return "INSERT INTO " + DynamicReleaseModel.TABLE_NAME
               + "(" + DynamicReleaseModel.COLUMN_NAME_DRT
               + "," + DynamicReleaseModel.COLUMN_NAME_DRV
               + "," + DynamicReleaseModel.COLUMN_NAME_RES_TYPE
               + "," + DynamicReleaseModel.COLUMN_NAME_RES_STATUS
               + "," + DynamicReleaseModel.COLUMN_NAME_RES_VERSION
               + "," + DynamicReleaseModel.COLUMN_NAME_RES_ID
               + "," + DynamicReleaseModel.COLUMN_NAME_FILE_MD5
               + "," + DynamicReleaseModel.COLUMN_NAME_FILE_CONTENT
               + "," + DynamicReleaseModel.COLUMN_NAME_FILE_URL
               + "," + DynamicReleaseModel.COLUMN_NAME_PROCESSED
               + ") VALUES ("
               + quote(model.drt) + ","
               + quote(model.drv) + ","
               + (StringUtil.isEmpty(model.resType) ? (null) : (quote(model.resType))) + ","
               + model.resStatus + ","
               + quote(model.resVersion) + ","
               + quote(model.resId) + ","
               + quote(model.fileMD5) + ","
               + (StringUtil.isEmpty(model.fileContent) ? (null) : (quote(model.fileContent))) + ","
               + quote(model.fileUrl) + ","
               + "'" + model.processed + "'"
               + ")";
    }

    private DynamicReleaseDatabaseHelper(Context context) {
        // Schema version 2; onUpgrade migrates from 1. The corruption handler writes a warning to
        // the log.
        super(context, DYNAMIC_RELEASE_DB, null, 2, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                TraceLogger.w("DynamicRelease", "onCorruption(" + dbObj + ")");
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TraceLogger.d("DynamicRelease", "DynamicReleaseDatabaseHelper.onCreate()");
        // Column order here must match the fixed indexes 0 to 10 that cursorToModels reads from
        // SELECT * results.
        String sql = "CREATE TABLE IF NOT EXISTS dynamic_release_item (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,drt TEXT NOT NULL,drv TEXT NOT NULL,resType TEXT,resStatus INTEGER NOT NULL,resVersion TEXT NOT NULL,resId TEXT NOT NULL,fileMD5 TEXT,fileContent TEXT,fileUrl TEXT,processed BOOLEAN NOT NULL)";
        TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TraceLogger.d("DynamicRelease", "DynamicReleaseDatabaseHelper.onUpgrade("
                                                        + oldVersion + "->" + newVersion + ")");
        switch (newVersion) {
            case 2:
                // Only the 1 to 2 step keeps data. Any other pair with newVersion 2 falls through
                // to default and starts with an empty table.
                if (1 == oldVersion) {
                    String sql = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                                 + " WHERE " + DynamicReleaseModel.COLUMN_NAME_PROCESSED
                                 + "=?"
                                 + " ORDER BY " + DynamicReleaseModel._ID
                                 + " ASC"
                                 ;
                    TraceLogger.d("DynamicRelease", "db.rawQuery(" + sql + ")");
                    // Reads through the db argument, because SQLiteOpenHelper rejects a recursive
                    // getReadableDatabase call from inside onUpgrade. cursorToModels has already
                    // removed cancelled apply/rollback pairs, so those pairs are not reinserted.
                    List<DynamicReleaseModel> models = cursorToModels(db.rawQuery(sql, new String[]{ Boolean.TRUE.toString() }));
                    LoggerFactory.getTraceLogger().info("DynamicRelease", "onUpgrade() models=" + StringUtil.collection2String(models));
                    // The table is dropped and recreated before the kept rows are written back in
                    // one transaction.
                    db.execSQL("DROP TABLE IF EXISTS dynamic_release_item");
                    onCreate(db);
                    if ((models != null) && !models.isEmpty()) {
                        db.beginTransaction();
                        try {
                            for (DynamicReleaseModel model : models) {
                                sql = insertModelSql(model);
                                TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
                                db.execSQL(sql);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                    break;
                }
            // Reached for every newVersion other than 2, and for newVersion 2 when oldVersion is
            // not 1. It drops everything.
            default:
                TraceLogger.d("DynamicRelease", "db.execSQL(DROP TABLE IF EXISTS dynamic_release_item)");
                db.execSQL("DROP TABLE IF EXISTS dynamic_release_item");
                onCreate(db);
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades reuse the upgrade logic. For example, 3 to 2 has oldVersion 3, so it falls to
        // default and the table is emptied.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Double-checked lazy creation. Only the context from the first call is kept; later arguments
     * are ignored.
     */
    public static DynamicReleaseDatabaseHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (DynamicReleaseDatabaseHelper.class) {
                if (null == instance) {
                    instance = new DynamicReleaseDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clears all items, keeping only the applied records of the updated bundles.
     * @param updateBundleNames new updated bundles.
     */
    public synchronized void clear(Set<String> updateBundleNames) {
        // Stays null when no bundle names are given, which means every row is deleted and nothing
        // is reinserted.
        List<DynamicReleaseModel> models = null;
        if ((updateBundleNames != null) && !updateBundleNames.isEmpty()) {//只保留升级的Bundles
            String sql = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                      + " WHERE " + DynamicReleaseModel.COLUMN_NAME_PROCESSED
                      + "=?"
                      + " ORDER BY " + DynamicReleaseModel._ID
                      + " ASC"
                      ;
            TraceLogger.d("DynamicRelease", "db.rawQuery(" + sql + ")");
            // Yields null when no processed row survives rollback cancellation.
            models = cursorToModels(getReadableDatabase().rawQuery(sql, new String[]{ Boolean.TRUE.toString() }));
            LoggerFactory.getTraceLogger().info("DynamicRelease", "clear() models=" + StringUtil.collection2String(models));
            if ((models != null) && !models.isEmpty()) {
                Iterator<DynamicReleaseModel> iterator = models.iterator();
                DynamicReleaseModel model;
                while (iterator.hasNext()) {
                    model = iterator.next();
                    // Matches on resId alone, for any drt. Each kept row is logged as "Reused"
                    // before the table is wiped.
                    if (!updateBundleNames.contains(model.resId)) {//只保留升级的Bundles
                        iterator.remove();
                    } else {
                        DynamicReleaseBehaveLogger.writeLog(model.drt, model.resId, model.resVersion, 1, "Reused", model.getLogParams());
                    }
                }
            }
        }
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM " + DynamicReleaseModel.TABLE_NAME;
        TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
        // The full delete runs outside the transaction below. Only the reinsertion of kept rows is
        // grouped and committed together.
        db.execSQL(sql);
        if ((models != null) && !models.isEmpty()) {
            db.beginTransaction();
            try {
                for (DynamicReleaseModel model : models) {
                    sql = insertModelSql(model);
                    TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns processed rows for one drt and resId, oldest _id first, with matched apply/rollback
     * pairs already cancelled. Returns null when nothing is left.
     */
    private synchronized List<DynamicReleaseModel> queryProcessedModels(String drt, String resId) {
        String sql = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                  + " WHERE " + DynamicReleaseModel.COLUMN_NAME_DRT
                  + "=?"
                  + " AND " + DynamicReleaseModel.COLUMN_NAME_RES_ID
                  + "=?"
                  + " AND " + DynamicReleaseModel.COLUMN_NAME_PROCESSED
                  + "=?"
                  + " ORDER BY " + DynamicReleaseModel._ID
                  + " ASC"
                  ;
        TraceLogger.d("DynamicRelease", "db.rawQuery(" + sql + ")");
        return cursorToModels(getReadableDatabase().rawQuery(sql, new String[] { drt, resId, Boolean.TRUE.toString() }));
    }

    /**
     * 检查应用的操作是否合法.<br>
     *     (1) 如果未应用过则可以应用<br>
     */
    public boolean checkApplyOperationLegal(Context context, String drt, String resId, String resVersion) {
        boolean bRet = true;
        // Bundles are checked against BundleUpdateHelper's current update map rather than this
        // table. Applying is refused only when that map already records resVersion for resId.
        if (DynamicResourceBizType.BUNDLE.name().equals(drt)) {
            bRet = !TextUtils.equals(BundleUpdateHelper.getUpdateBundles(context).get(resId), resVersion);
        } else {
            List<DynamicReleaseModel> list = queryProcessedModels(drt, resId);
            LoggerFactory.getTraceLogger().info("DynamicRelease", "checkApplyOperationLegal() list=" + StringUtil.collection2String(list));
            if ((list != null) && !list.isEmpty()) {
                // Scans newest to oldest, but any matching version sets the result, so the order
                // changes only where the loop stops.
                for (int i = list.size() - 1; i >= 0; --i) {
                    DynamicReleaseModel model = list.get(i);
                    if (model != null) {
                        if (TextUtils.equals(model.resVersion, resVersion)) {//版本已存在
                            bRet = false;
                            break;
                        }
                    }
                }
            }
        }
        LoggerFactory.getTraceLogger().verbose("DynamicRelease", "checkApplyOperationLegal(drt="
                                                                     + drt + ", resId=" + resId + ", resVersion=" + resVersion + "): bRet=" + bRet);
        return bRet;
    }

    /**
     * 检查回滚的操作是否合法.<br>
     *     (1) 如果未应用过则不可以回滚<br>
     */
    public boolean checkRollbackOperationLegal(Context context, String drt, String resId, String resVersion) {
        // Inverse of checkApplyOperationLegal: rollback is allowed only when the same version is
        // recorded. For bundles that means the update map; otherwise it means a surviving
        // processed row.
        boolean bRet = false;
        if (DynamicResourceBizType.BUNDLE.name().equals(drt)) {
            bRet = TextUtils.equals(BundleUpdateHelper.getUpdateBundles(context).get(resId), resVersion);
        } else {
            List<DynamicReleaseModel> list = queryProcessedModels(drt, resId);
            LoggerFactory.getTraceLogger().info("DynamicRelease", "checkRollbackOperationLegal() list=" + StringUtil.collection2String(list));
            if ((list != null) && !list.isEmpty()) {
                for (int i = list.size() - 1; i >= 0; --i) {
                    DynamicReleaseModel model = list.get(i);
                    if (model != null) {
                        if (TextUtils.equals(model.resVersion, resVersion)) {//版本存在
                            bRet = true;
                            break;
                        }
                    }
                }
            }
        }
        LoggerFactory.getTraceLogger().verbose("DynamicRelease", "checkRollbackOperationLegal(drt="
                                                                                + drt + ", resId=" + resId + ", resVersion=" + resVersion + "): bRet=" + bRet);
        return bRet;
    }

    /**
     *
     * @return The previous DynamicResourceItem.
     * The previous version and the specified version must be different.
     */
    public DynamicResourceItem queryPreviousDynamicResourceItem
    (String drt, String resId, String resVersion) {
        DynamicResourceItem preItem = null;
        // Picks the newest processed row whose version differs from resVersion. For processed rows
        // v1, v2, v3 and resVersion v3, the scan skips v3 and returns v2. It returns null if every
        // row has resVersion or none exist.
        List<DynamicReleaseModel> list = queryProcessedModels(drt, resId);
        if ((list != null) && !list.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; --i) {
                DynamicReleaseModel model = list.get(i);
                if (model != null) {
                    if (!TextUtils.equals(model.resVersion, resVersion)) {// 版本不等
                        // The copy carries only resource fields; drt, drv, _id and processed are
                        // not transferred.
                        preItem = new DynamicResourceItem();
                        preItem.resType = model.resType;
                        preItem.resStatus = model.resStatus;
                        preItem.resVersion = model.resVersion;
                        preItem.resId = model.resId;
                        preItem.fileMD5 = model.fileMD5;
                        preItem.fileContent = model.fileContent;
                        preItem.fileUrl = model.fileUrl;
                        break;
                    }
                }
            }
        }
        LoggerFactory.getTraceLogger().verbose("DynamicRelease", "queryPreviousDynamicResourceItem(drt="
                                                                                      + drt + ", resId=" + resId + ", resVersion=" + resVersion + "): preItem=" + preItem);
        return preItem;
    }

    /**
     * Applies, then rolls back, all inside one transaction, so a failing statement leaves the
     * table unchanged. When rollbackEntities is non-empty, applyRollbackItems must be non-null
     * because contains is called on it.
     */
    public synchronized void updateDynamicResourceItemProcessed
    (String drt, String drv, List<DynamicReleaseEntity> rollbackEntities,
                        List<DynamicReleaseEntity> applyEntities, Set<String> applyRollbackItems) {
        LoggerFactory.getTraceLogger().verbose("DynamicRelease",
                                               "updateDynamicResourceItemProcessed(drt=" + drt + ", drv=" + drv + ")");
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String sql;
            if ((applyEntities != null) && !applyEntities.isEmpty()) {
                for (DynamicReleaseEntity entity : applyEntities) {
                    // The row is marked first, then the unprocessed rows of other versions are
                    // deleted. They are deleted even when no status-1 row matched.
                    sql = markProcessedSql(drt, entity.resId, entity.resVersion);
                    TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
                    db.execSQL(sql);
                    sql = deleteOtherVersionsSql(drt, entity.resId, entity.resVersion);
                    TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
                    db.execSQL(sql);
                }
            }
            if ((rollbackEntities != null) && !rollbackEntities.isEmpty()) {
                for (DynamicReleaseEntity entity : rollbackEntities) {
                    // A resId listed in applyRollbackItems loses only the given version's row. Any
                    // other resId loses every row for this drt.
                    if (applyRollbackItems.contains(entity.resId)) {//筛选出应用回滚的items
                        sql = deleteItemSql(drt, entity.resId, entity.resVersion);
                    } else {
                        sql = deleteItemSql(drt, entity.resId, null);
                    }
                    TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
                    db.execSQL(sql);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the pending set: all unprocessed rows are removed, then each item is inserted as
     * unprocessed. Processed rows are untouched. Null or empty items leave only the deletion.
     */
    public synchronized void insertDynamicResourceItem(String drt, String drv, List<DynamicResourceItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes unprocessed rows for every drt, not just the drt argument. It runs before, and
        // outside, the insert transaction.
        String sql = "DELETE FROM " + DynamicReleaseModel.TABLE_NAME
                  + " WHERE " + DynamicReleaseModel.COLUMN_NAME_PROCESSED
                  + "='" + Boolean.FALSE.toString() + "'"
                  ;
        TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
        db.execSQL(sql);
        if ((items != null) && !items.isEmpty()) {
            db.beginTransaction();
            try {
                for (DynamicResourceItem item : items) {
                    sql = insertItemSql(drt, drv, item);
                    TraceLogger.d("DynamicRelease", "db.execSQL(" + sql + ")");
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns resId/resVersion pairs of processed BUNDLE rows, oldest first, after rollback
     * cancellation. The list is empty, not null, when there are none.
     */
    public synchronized List<DynamicResourceIdv> queryAppliedBundle() {
        List<DynamicResourceIdv> appliedBundles = new ArrayList<DynamicResourceIdv>();
        String sql = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                  + " WHERE " + DynamicReleaseModel.COLUMN_NAME_DRT
                  + "=?"
                  + " AND " + DynamicReleaseModel.COLUMN_NAME_PROCESSED
                  + "=?"
                  + " ORDER BY " + DynamicReleaseModel._ID
                  + " ASC"
                  ;
        TraceLogger.d("DynamicRelease", "db.rawQuery(" + sql + ")");
        List<DynamicReleaseModel> list = cursorToModels(getReadableDatabase().rawQuery(sql, new String[] { DynamicResourceBizType.BUNDLE.name(), Boolean.TRUE.toString() }));
        if ((list != null) && !list.isEmpty()) {
            for (DynamicReleaseModel model : list) {
                appliedBundles.add(new DynamicResourceIdv(model.resId, model.resVersion));
            }
        }
        return appliedBundles;
    }

    /**
     * Maps resId to resVersion over processed rows of every drt. Returns null when no row
     * survives.
     */
    public synchronized Map<String, String> queryAppliedDynamicResourceItem() {
        Map<String, String> appliedItems = null;
        String sql = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                  + " WHERE " + DynamicReleaseModel.COLUMN_NAME_PROCESSED
                  + "=?"
                  + " ORDER BY " + DynamicReleaseModel._ID
                  + " ASC"
                  ;
        TraceLogger.d("DynamicRelease", "db.rawQuery(" + sql + ")");
        List<DynamicReleaseModel> list = cursorToModels(getReadableDatabase().rawQuery(sql, new String[] { Boolean.TRUE.toString() }));
        LoggerFactory.getTraceLogger().info("DynamicRelease", "queryAppliedDynamicResourceItem() list=" + StringUtil.collection2String(list));
        if ((list != null) && !list.isEmpty()) {
            appliedItems = new HashMap<String, String>(list.size());
            for (DynamicReleaseModel model : list) {
                // Rows arrive in ascending _id, so later rows overwrite earlier ones with the same
                // resId. Rows A v1 then A v2 give A→v2. The key ignores drt.
                appliedItems.put(model.resId, model.resVersion);
            }
        }
        return appliedItems;
    }

    /**
     * Turns a cursor into models and closes it. A null or empty cursor yields null. Otherwise the
     * list is filtered by removeMatchedRollbacks and can end up empty.
     */
    private static List<DynamicReleaseModel> cursorToModels(Cursor cursor) {
        List<DynamicReleaseModel> models = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                models = new ArrayList<DynamicReleaseModel>(cursor.getCount());
                DynamicReleaseModel model;
                do {
                    model = new DynamicReleaseModel();
                    model.id = cursor.getInt(0);
                    model.drt = cursor.getString(1);
                    model.drv = cursor.getString(2);
                    model.resType = cursor.getString(3);
                    model.resStatus = cursor.getInt(4);
                    model.resVersion = cursor.getString(5);
                    model.resId = cursor.getString(6);
                    model.fileMD5 = cursor.getString(7);
                    model.fileContent = cursor.getString(8);
                    model.fileUrl = cursor.getString(9);
                    // processed is stored as text; 'true' parses to true, and anything else,
                    // including NULL, parses to false.
                    model.processed = Boolean.parseBoolean(cursor.getString(10));
                    models.add(model);
                } while (cursor.moveToNext());
                // Every query and the upgrade/clear paths see only this filtered view, never raw
                // status-0 rows.
                removeMatchedRollbacks(models);// 移除可以抵消的回滚记录
            }
            cursor.close();
        }
        return models;
    }

    /**
     * Removes all resStatus 0 rows from the list, then cancels each remaining row against at most
     * one removed rollback with the same drt, resId and resVersion. For [A v1 s1, A v1 s0, A v2
     * s1], the result is [A v2 s1]. Rollback rows without a partner are dropped anyway.
     */
    private static void removeMatchedRollbacks(List<DynamicReleaseModel> models) {
        List<DynamicReleaseModel> rollbackModels = new ArrayList<DynamicReleaseModel>();
        //Collect all rollback models.
        {
            Iterator<DynamicReleaseModel> iterator = models.iterator();
            DynamicReleaseModel model;
            while (iterator.hasNext()) {
                model = iterator.next();
                if (model.resStatus == 0) {
                    rollbackModels.add(model);
                    iterator.remove();
                }
            }
        }
        if (!models.isEmpty() && !rollbackModels.isEmpty()) {
            Iterator<DynamicReleaseModel> iterator = models.iterator();
            while (iterator.hasNext()) {
                DynamicReleaseModel model = iterator.next();
                // The break ensures one rollback cancels only one applied row. Two applied A v1
                // rows with one A v1 rollback leave one A v1.
                for (Iterator<DynamicReleaseModel> _iterator = rollbackModels.iterator(); _iterator.hasNext();) {
                    DynamicReleaseModel _model = _iterator.next();
                    if (TextUtils.equals(model.drt, _model.drt)//drt
                            && TextUtils.equals(model.resId, _model.resId)//resId
                            && TextUtils.equals(model.resVersion, _model.resVersion)//resVersion
                            ) {
                        iterator.remove();//移除应用记录
                        _iterator.remove();//移除回滚记录
                        break;
                    }
                }
            }
        }
    }
}

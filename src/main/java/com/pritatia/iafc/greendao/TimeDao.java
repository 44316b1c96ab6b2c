package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.entity.Time;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Maps Time entities to the TIME table, which has only the key and two text columns.
 */
public class TimeDao extends AbstractDao<Time, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "TIME";

    public static class Properties {
        /**
         * The index argument is the column position. It must agree with createTable, the cursor
         * reads, and the bind index minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SysTime = new Property(1, String.class, "sys_time", false, "SYS_TIME");
        public final static Property TimeNum = new Property(2, String.class, "time_num", false, "TIME_NUM");
    };


    public TimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建表 */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder constraint = new StringBuilder();
        // Without IF NOT EXISTS, the create fails when the table already exists.
        constraint.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"TIME\" (");
        // A NULL _id on insert gets a generated key. AUTOINCREMENT avoids reusing deleted ids.
        constraint.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
        constraint.append("\"SYS_TIME\" TEXT,"); // 1: sys_time
        constraint.append("\"TIME_NUM\" TEXT);"); // 2: time_num
        db.execSQL(constraint.toString());
    }

    /** 删除表 */
    public static void dropTable(Database db, boolean ifExists) {
        String dropTableString = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME\"";
        db.execSQL(dropTableString);
    }

    /** Binds the entity's non-null columns to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Time entity) {
        // Clears the previous entity's values, so a null sys_time or time_num is written as NULL
        // rather than left over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sys_time = entity.getSys_time();
        if (sys_time != null) {
            // 1-based: sys_time is column 1 and binds as 2, and time_num binds as 3.
            stmt.bindString(2, sys_time);
        }
 
        String time_num = entity.getTime_num();
        if (time_num != null) {
            stmt.bindString(3, time_num);
        }
    }

    /** Binds the entity's non-null columns to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Time entity) {
        // Same order as the SQLiteStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sys_time = entity.getSys_time();
        if (sys_time != null) {
            stmt.bindString(2, sys_time);
        }
 
        String time_num = entity.getTime_num();
        if (time_num != null) {
            stmt.bindString(3, time_num);
        }
    }

    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final Long getKey(Time entity) {
        // Null-safe, unlike hasKey, which throws on a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Whether the entity already has a key. */
    @Override    
    public final boolean hasKey(Time entity) {
        return entity.getId() != null;
    }

    /** Builds an entity from the cursor's current row. */
    @Override
    public final Time readEntity(Cursor cursor, int offset) {
        // Columns 0 to 2 in createTable order. NULL becomes null.
        Time entity = new Time(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // sys_time
            cursor.isNull(2) ? null : cursor.getString(2) // time_num
        );
        return entity;
    }

    /** Stores the inserted row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(Time entity, long rowId) {
        // After this, hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }

    /** Reads the key from the cursor's current row. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The cursor must have _id at column 0.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, Time entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.entity.TransferStation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Maps TransferStation entities to the TRANSFER_STATION table. One column shares the table's name,
 * which the quoting keeps legal.
 */
public class TransferStationDao extends AbstractDao<TransferStation, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "TRANSFER_STATION";

    public static class Properties {
        /**
         * The first number is the column position, 0 to 3. It must match createTable, the cursor
         * indices, and the bind index minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StationCode = new Property(1, String.class, "station_code", false, "STATION_CODE");
        public final static Property StationName = new Property(2, String.class, "station_name", false, "STATION_NAME");
        public final static Property TransferStation = new Property(3, String.class, "transfer_station", false, "TRANSFER_STATION");
    };


    public TransferStationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建表 */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder constraint = new StringBuilder();
        // Without IF NOT EXISTS, the create fails when the table already exists.
        constraint.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"TRANSFER_STATION\" (");
        // An unbound _id lets SQLite assign the key. AUTOINCREMENT never reuses a deleted row's
        // id.
        constraint.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
        constraint.append("\"STATION_CODE\" TEXT,"); // 1: station_code
        constraint.append("\"STATION_NAME\" TEXT,"); // 2: station_name
        constraint.append("\"TRANSFER_STATION\" TEXT);"); // 3: transfer_station
        db.execSQL(constraint.toString());
    }

    /** 删除表 */
    public static void dropTable(Database db, boolean ifExists) {
        String dropTableString = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSFER_STATION\"";
        db.execSQL(dropTableString);
    }

    /** Binds the entity's non-null columns to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransferStation entity) {
        // Clears the last entity's bindings, so a null field here is stored as NULL and not as a
        // stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String station_code = entity.getStation_code();
        if (station_code != null) {
            // Bind index is column plus one: station_code binds as 2 and transfer_station as 4.
            stmt.bindString(2, station_code);
        }
 
        String station_name = entity.getStation_name();
        if (station_name != null) {
            stmt.bindString(3, station_name);
        }
 
        String transfer_station = entity.getTransfer_station();
        if (transfer_station != null) {
            stmt.bindString(4, transfer_station);
        }
    }

    /** Binds the entity's non-null columns to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TransferStation entity) {
        // Must bind in the same order as the overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String station_code = entity.getStation_code();
        if (station_code != null) {
            stmt.bindString(2, station_code);
        }
 
        String station_name = entity.getStation_name();
        if (station_name != null) {
            stmt.bindString(3, station_name);
        }
 
        String transfer_station = entity.getTransfer_station();
        if (transfer_station != null) {
            stmt.bindString(4, transfer_station);
        }
    }

    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final Long getKey(TransferStation entity) {
        // Returns null for a null entity. hasKey throws instead.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Whether the entity already has a key. */
    @Override    
    public final boolean hasKey(TransferStation entity) {
        return entity.getId() != null;
    }

    /** Builds an entity from the cursor's current row. */
    @Override
    public final TransferStation readEntity(Cursor cursor, int offset) {
        // Argument order must follow columns 0 to 3, and NULL columns become null fields.
        TransferStation entity = new TransferStation(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // station_code
            cursor.isNull(2) ? null : cursor.getString(2), // station_name
            cursor.isNull(3) ? null : cursor.getString(3) // transfer_station
        );
        return entity;
    }

    /** Stores the inserted row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(TransferStation entity, long rowId) {
        // Records the generated key, so hasKey now returns true.
        entity.setId(rowId);
        return rowId;
    }

    /** Reads the key from the cursor's current row. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Requires _id as the cursor's first column.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, TransferStation entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

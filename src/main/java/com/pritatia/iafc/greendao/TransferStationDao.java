package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.TransferStation;

import org.greenrobot.a.a.c;
import org.greenrobot.a.f;

/**
 * Maps TransferStation entities to the TRANSFER_STATION table. One column shares the table's name,
 * which the quoting keeps legal.
 */
public class TransferStationDao extends org.greenrobot.a.a_2 {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "TRANSFER_STATION";

    public static class Properties {
        /**
         * The first number is the column position, 0 to 3. It must match createTable, the cursor
         * indices, and the bind index minus one.
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f StationCode = new f(1, String.class, "station_code", false, "STATION_CODE");
        public final static f StationName = new f(2, String.class, "station_name", false, "STATION_NAME");
        public final static f TransferStation = new f(3, String.class, "transfer_station", false, "TRANSFER_STATION");
    };


    public TransferStationDao(org.greenrobot.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建表 */
    public static void createTable(org.greenrobot.a.a.a_2 db) {
        StringBuilder constraint = new StringBuilder();
        // Empty, so creating fails if TRANSFER_STATION exists. Call dropTable first to rebuild it.
        String ifNotExists = "";
        constraint.append("CREATE TABLE ").append(ifNotExists).append("\"TRANSFER_STATION\" (");
        // An unbound _id lets SQLite assign the key. AUTOINCREMENT never reuses a deleted row's
        // id.
        constraint.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
        constraint.append("\"STATION_CODE\" TEXT,"); // 1: station_code
        constraint.append("\"STATION_NAME\" TEXT,"); // 2: station_name
        constraint.append("\"TRANSFER_STATION\" TEXT);"); // 3: transfer_station
        db.execSQL(constraint.toString());
    }

    /** 删除表 */
    public static void dropTable(org.greenrobot.a.a.a_2 db) {
        String dropTableString = "DROP TABLE IF EXISTS \"TRANSFER_STATION\"";
        db.execSQL(dropTableString);
    }

    /** Binds the entity's non-null columns to the statement. */
    @Override
    protected final void a(SQLiteStatement stmt, Object o) {
        TransferStation entity = (TransferStation) o;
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
    protected final void a(c stmt, Object o) {
        TransferStation entity = (TransferStation) o;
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
    public final Object ag(Object o) {
        TransferStation entity = (TransferStation) o;
        // Returns null for a null entity. af throws instead.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Whether the entity already has a key. */
    @Override    
    public final boolean af(Object o) {
        return ((TransferStation) o).getId() != null;
    }

    /** Builds an entity from the cursor's current row. */
    @Override
    public final Object g(Cursor cursor) {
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
    protected final Object b(Object o, long rowId) {
        TransferStation entity = (TransferStation) o;
        // Records the generated key, so af now returns true.
        entity.setId(rowId);
        return rowId;
    }

    /** Reads the key from the cursor's current row. */
    @Override
    public final Object f(Cursor cursor) {
        // Requires _id as the cursor's first column.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }
    
}

/*
 * Maps QRcode objects to and from rows of the QRCODE SQLite table through greenDAO's AbstractDao.
 * The table holds the id plus 12 text columns: the first eleven have the same names and order as
 * in DOMIN_DATA, and PROCESSX comes last. createTable and dropTable manage the schema, bindValues
 * writes an entity into a statement, readEntity and readKey rebuild it from a cursor, and
 * updateKeyAfterInsert stores the assigned id. All of these, and Properties, depend on the same
 * 13-position column order.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.QRcode;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key is the nullable id at position 0; hasKey treats a null id as an entity that is not
 * stored yet.
 */
public class QRcodeDao extends AbstractDao<QRcode, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name literally, so a rename must change
     * all three.
     */
    public static final String TABLENAME = "QRCODE";

    public QRcodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call harmless when the table is already there; without
        // it, an existing QRCODE table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Positions 0 to 12 here are the cursor offsets read by readEntity, and each plus one is
        // the bind index used in bindValues. PROCESSX, at 12, is the last column.
        db.execSQL("CREATE TABLE " + constraint + "\"QRCODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ENVELOPE\" TEXT," + // 1: envelope
                "\"AUTH_INFO\" TEXT," + // 2: authInfo
                "\"STATE\" TEXT," + // 3: state
                "\"GET_IN_STATION_TIME\" TEXT," + // 4: get_in_station_time
                "\"GET_IN_STATION\" TEXT," + // 5: get_in_station
                "\"GET_IN_DEVICE_NUMBER\" TEXT," + // 6: get_in_device_number
                "\"LAST_TRADE_TIME\" TEXT," + // 7: last_trade_time
                "\"LAST_TRADE_STATION\" TEXT," + // 8: last_trade_station
                "\"LAST_IN_DEVICE_NUMBER\" TEXT," + // 9: last_in_device_number
                "\"TRADE_NUM\" TEXT," + // 10: trade_num
                "\"IS_REPORT\" TEXT," + // 11: is_report
                "\"PROCESSX\" TEXT);"); // 12: processx
    }

    /** 删除表 */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error for a missing table; dropping removes every
        // stored QRcode row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QRCODE\"";
        db.execSQL(sql);
    }

    /**
     * Binds fields in column order at their ordinal plus one; for example, is_report, ordinal 11,
     * goes to index 12.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, QRcode entity) {
        // After clearing, every parameter is NULL, so each null field skipped below is stored as
        // NULL instead of keeping an earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays NULL on insert, which lets SQLite assign the rowid that
        // updateKeyAfterInsert later writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindString(2, envelope);
        }

        String authInfo = entity.getAuthInfo();
        if (authInfo != null) {
            stmt.bindString(3, authInfo);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }

        String get_in_station_time = entity.getGet_in_station_time();
        if (get_in_station_time != null) {
            stmt.bindString(5, get_in_station_time);
        }

        String get_in_station = entity.getGet_in_station();
        if (get_in_station != null) {
            stmt.bindString(6, get_in_station);
        }

        String get_in_device_number = entity.getGet_in_device_number();
        if (get_in_device_number != null) {
            stmt.bindString(7, get_in_device_number);
        }

        String last_trade_time = entity.getLast_trade_time();
        if (last_trade_time != null) {
            stmt.bindString(8, last_trade_time);
        }

        String last_trade_station = entity.getLast_trade_station();
        if (last_trade_station != null) {
            stmt.bindString(9, last_trade_station);
        }

        String last_in_device_number = entity.getLast_in_device_number();
        if (last_in_device_number != null) {
            stmt.bindString(10, last_in_device_number);
        }

        String trade_num = entity.getTrade_num();
        if (trade_num != null) {
            stmt.bindString(11, trade_num);
        }

        String is_report = entity.getIs_report();
        if (is_report != null) {
            stmt.bindString(12, is_report);
        }

        String processx = entity.getProcessx();
        if (processx != null) {
            // Index 13 is the last placeholder, so the statement needs 13 parameters.
            stmt.bindString(13, processx);
        }
    }

    /**
     * Does the same binding for a plain Android SQLiteStatement; keep it identical to the
     * DatabaseStatement overload.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, QRcode entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String envelope = entity.getEnvelope();
        if (envelope != null) {
            stmt.bindString(2, envelope);
        }

        String authInfo = entity.getAuthInfo();
        if (authInfo != null) {
            stmt.bindString(3, authInfo);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }

        String get_in_station_time = entity.getGet_in_station_time();
        if (get_in_station_time != null) {
            stmt.bindString(5, get_in_station_time);
        }

        String get_in_station = entity.getGet_in_station();
        if (get_in_station != null) {
            stmt.bindString(6, get_in_station);
        }

        String get_in_device_number = entity.getGet_in_device_number();
        if (get_in_device_number != null) {
            stmt.bindString(7, get_in_device_number);
        }

        String last_trade_time = entity.getLast_trade_time();
        if (last_trade_time != null) {
            stmt.bindString(8, last_trade_time);
        }

        String last_trade_station = entity.getLast_trade_station();
        if (last_trade_station != null) {
            stmt.bindString(9, last_trade_station);
        }

        String last_in_device_number = entity.getLast_in_device_number();
        if (last_in_device_number != null) {
            stmt.bindString(10, last_in_device_number);
        }

        String trade_num = entity.getTrade_num();
        if (trade_num != null) {
            stmt.bindString(11, trade_num);
        }

        String is_report = entity.getIs_report();
        if (is_report != null) {
            stmt.bindString(12, is_report);
        }

        String processx = entity.getProcessx();
        if (processx != null) {
            stmt.bindString(13, processx);
        }
    }

    /**
     * Gives null for a null entity and for one without an id alike.
     */
    @Override
    public Long getKey(QRcode entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once an id exists, whether set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(QRcode entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The isNull check keeps a NULL id as null, because getLong would return 0 for it. offset is
     * where this table's columns begin in the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads 13 consecutive columns from offset into a new QRcode, turning NULL columns into null
     * fields.
     */
    @Override
    public QRcode readEntity(Cursor cursor, int offset) {
        // The arguments are positional and mostly String, so the compiler would not catch two
        // swapped values; the order must match the QRcode constructor.
        QRcode entity = new QRcode( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // envelope
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // authInfo
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // state
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // get_in_station_time
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // get_in_station
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // get_in_device_number
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // last_trade_time
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // last_trade_station
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // last_in_device_number
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // trade_num
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // is_report
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // processx
        );
        return entity;
    }

    /**
     * Stores the rowid SQLite assigned to the inserted row on the entity and returns it.
     */
    @Override
    public final Long updateKeyAfterInsert(QRcode entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Ordinal, Java type, field name, primary-key flag and column name for each column; the
     * ordinals must match the createTable positions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true,
                "_id");
        public final static Property Envelope = new Property(1, String.class, "envelope", false,
                "ENVELOPE");
        public final static Property AuthInfo = new Property(2, String.class, "authInfo", false,
                "AUTH_INFO");
        public final static Property State = new Property(3, String.class, "state", false,
                "STATE");
        public final static Property Get_in_station_time = new Property(4, String.class, "get_in_station_time", false,
                "GET_IN_STATION_TIME");
        public final static Property Get_in_station = new Property(5, String.class, "get_in_station", false,
                "GET_IN_STATION");
        public final static Property Get_in_device_number = new Property(6, String.class, "get_in_device_number", false,
                "GET_IN_DEVICE_NUMBER");
        public final static Property Last_trade_time = new Property(7, String.class, "last_trade_time", false,
                "LAST_TRADE_TIME");
        public final static Property Last_trade_station = new Property(8, String.class, "last_trade_station", false,
                "LAST_TRADE_STATION");
        public final static Property Last_in_device_number = new Property(9, String.class, "last_in_device_number", false,
                "LAST_IN_DEVICE_NUMBER");
        public final static Property Trade_num = new Property(10, String.class, "trade_num", false,
                "TRADE_NUM");
        public final static Property Is_report = new Property(11, String.class, "is_report", false,
                "IS_REPORT");
        /**
         * Processx, at ordinal 12, is the last property.
         */
        public final static Property Processx = new Property(12, String.class, "processx", false,
                "PROCESSX");
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, QRcode entity, int offset) {
        // Decodes the row with the two-argument readEntity and passes the result, with the target
        // entity, to EntityFields.copy, so decoding stays in one method.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

}

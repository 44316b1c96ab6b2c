/*
 * Maps DominData objects to and from rows of the DOMIN_DATA SQLite table through greenDAO's
 * AbstractDao base class. The static createTable and dropTable manage the schema, bindValues
 * writes an entity's 21 values into an insert or update statement, and readEntity and readKey
 * rebuild objects from a cursor row. All of these, and the Properties ordinals, share one column
 * order: the id first, then 20 text columns ending with VALUE. A column added or moved must be
 * changed in each of them together. After an insert, updateKeyAfterInsert stores the new row id on
 * the entity.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.DominData;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key is the nullable id in column 0; a null id marks an entity that has no row yet,
 * which is what hasKey tests.
 */
public class DominDataDao extends AbstractDao<DominData, Long> {

    /**
     * createTable and dropTable write the table name out literally instead of using this constant,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "DOMIN_DATA";

    /**
     * The config and session are passed unchanged to the AbstractDao constructor; nothing else is
     * set up here.
     */
    public DominDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "DOMIN_DATA" (...),
        // so running it where the table already exists does nothing; with false, SQLite reports an
        // error for an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes the cursor positions read by readEntity and readKey, and, plus
        // one, the bind positions in bindValues. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a
        // row inserted with a NULL id gets a fresh rowid that SQLite never reuses. Every other
        // column is nullable TEXT, including AMOUNT and TRADE_NUM.
        db.execSQL("CREATE TABLE " + constraint + "\"DOMIN_DATA\" (" + //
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
                "\"AMOUNT\" TEXT," + // 12: amount
                "\"INFO_TYPE\" TEXT," + // 13: info_type
                "\"PROCESS_VALUE\" TEXT," + // 14: process_value
                "\"DEAL_CAUSE\" TEXT," + // 15: deal_cause
                "\"CHECK_TIME\" TEXT," + // 16: check_time
                "\"SAN_DATA\" TEXT," + // 17: san_data
                "\"USER_ID\" TEXT," + // 18: user_id
                "\"INFO_ID\" TEXT," + // 19: info_id
                "\"VALUE\" TEXT);"); // 20: value
    }

    /**
     * 删除表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is missing. Dropping the table
        // removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOMIN_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Statement parameters start at 1 while Properties ordinals start at 0, so each field's bind
     * index is its ordinal plus one. For example, amount has ordinal 12 and is bound at index 13.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DominData entity) {
        // Clearing first resets every parameter to SQL NULL. A field skipped below because it is
        // null is then stored as NULL, not as a value left from an earlier binding of this
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so an insert writes NULL into _id and SQLite assigns the next
        // rowid; a non-null id writes or targets exactly that row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String envelope = entity.getEnvelope();
        // Every string field follows this pattern. A null value is skipped and stays NULL, and any
        // other value, including an empty string, is stored as text.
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

        String amount = entity.getAmount();
        if (amount != null) {
            // amount is bound as a string, not a number, to match its TEXT column; whatever text
            // the entity holds is stored as it is.
            stmt.bindString(13, amount);
        }

        String info_type = entity.getInfo_type();
        if (info_type != null) {
            stmt.bindString(14, info_type);
        }

        String process_value = entity.getProcess_value();
        if (process_value != null) {
            stmt.bindString(15, process_value);
        }

        String deal_cause = entity.getDeal_cause();
        if (deal_cause != null) {
            stmt.bindString(16, deal_cause);
        }

        String check_time = entity.getCheck_time();
        if (check_time != null) {
            stmt.bindString(17, check_time);
        }

        String san_data = entity.getSan_data();
        if (san_data != null) {
            stmt.bindString(18, san_data);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(19, user_id);
        }

        String info_id = entity.getInfo_id();
        if (info_id != null) {
            stmt.bindString(20, info_id);
        }

        String value = entity.getValue();
        if (value != null) {
            // Index 21 is the last placeholder, so the statement being filled needs 21 parameters
            // in table column order.
            stmt.bindString(21, value);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for a plain Android
     * SQLiteStatement. The two must stay identical, or rows written through one path will differ
     * from rows written through the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DominData entity) {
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

        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(13, amount);
        }

        String info_type = entity.getInfo_type();
        if (info_type != null) {
            stmt.bindString(14, info_type);
        }

        String process_value = entity.getProcess_value();
        if (process_value != null) {
            stmt.bindString(15, process_value);
        }

        String deal_cause = entity.getDeal_cause();
        if (deal_cause != null) {
            stmt.bindString(16, deal_cause);
        }

        String check_time = entity.getCheck_time();
        if (check_time != null) {
            stmt.bindString(17, check_time);
        }

        String san_data = entity.getSan_data();
        if (san_data != null) {
            stmt.bindString(18, san_data);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(19, user_id);
        }

        String info_id = entity.getInfo_id();
        if (info_id != null) {
            stmt.bindString(20, info_id);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(21, value);
        }
    }

    /**
     * Returns null both for a null entity and for an entity not yet inserted, so the result alone
     * cannot tell these two cases apart.
     */
    @Override
    public Long getKey(DominData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, whether the caller set it or updateKeyAfterInsert wrote it
     * back.
     */
    @Override
    public boolean hasKey(DominData entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * offset is where this table's columns start in the cursor, and it is non-zero when they
     * follow other columns. The isNull check is needed because getLong returns 0 for a NULL
     * column, which would turn a missing id into 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from 21 consecutive cursor columns starting at offset, in createTable
     * order. Each NULL column becomes a null field rather than an empty string or 0.
     */
    @Override
    public DominData readEntity(Cursor cursor, int offset) {
        // The arguments are positional and all but the first are String, so swapping two of them
        // still compiles but silently puts values in the wrong fields; the order must match the
        // DominData constructor.
        DominData entity = new DominData( //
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
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // amount
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // info_type
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // process_value
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // deal_cause
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // check_time
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // san_data
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // user_id
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // info_id
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // value
        );
        return entity;
    }

    /**
     * rowId is the rowid SQLite assigned to the inserted row. Writing it onto the entity makes
     * getKey and hasKey reflect the stored row.
     */
    @Override
    public final Long updateKeyAfterInsert(DominData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Query descriptors, each giving the ordinal, Java type, field name, primary-key flag and
     * column name. Each ordinal must equal that column's position in createTable and readEntity.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and its column is _id rather than an
         * upper-case name.
         */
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
        public final static Property Amount = new Property(12, String.class, "amount", false,
                "AMOUNT");
        public final static Property Info_type = new Property(13, String.class, "info_type", false,
                "INFO_TYPE");
        public final static Property Process_value = new Property(14, String.class, "process_value", false,
                "PROCESS_VALUE");
        public final static Property Deal_cause = new Property(15, String.class, "deal_cause", false,
                "DEAL_CAUSE");
        public final static Property Check_time = new Property(16, String.class, "check_time", false,
                "CHECK_TIME");
        public final static Property San_data = new Property(17, String.class, "san_data", false,
                "SAN_DATA");
        public final static Property User_id = new Property(18, String.class, "user_id", false,
                "USER_ID");
        public final static Property Info_id = new Property(19, String.class, "info_id", false,
                "INFO_ID");
        public final static Property Value = new Property(20, String.class, "value", false,
                "VALUE");
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, DominData entity, int offset) {
        // Decodes the row into a new DominData with the two-argument readEntity and passes it,
        // with the target, to EntityFields.copy. Column decoding therefore lives in one method,
        // and this overload follows any change made there.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

}

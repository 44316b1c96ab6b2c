/*
 * Maps StationCache objects to and from rows of the STATION_CACHE SQLite table for the greenDAO
 * framework. The table has one autoincrement integer key column and 36 nullable TEXT columns. The
 * Properties ordinals, the column order in createTable, the 1-based bind indices in both
 * bindValues overloads and the cursor offsets in readEntity all follow one column order, so they
 * must be changed together. Inserts leave a null id unbound so SQLite assigns the row id, and
 * updateKeyAfterInsert then writes that id back into the entity. Reads go through readEntity,
 * which builds a new StationCache from the cursor columns starting at a given offset.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.StationCache;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Typed with Long as the key type because the only primary-key property, Id, is a nullable Long
 * mapped to the "_id" column.
 */
public class StationCacheDao extends AbstractDao<StationCache, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable; the SQL strings repeat
     * the literal instead of using this constant, so a rename has to touch all three.
     */
    public static final String TABLENAME = "STATION_CACHE";

    /**
     * Properties of entity StationCache.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties{
        /**
         * Each Property takes, in order, the ordinal, the Java type, the entity property name,
         * whether it is the primary key, and the column name. Id is the only one with true, and
         * its ordinal 0 is the cursor offset readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every non-key property is declared as String and stored as TEXT, so code that queries
         * through these properties compares and sorts text, not numbers.
         */
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Info_type = new Property(2, String.class, "info_type", false, "INFO_TYPE");
        public final static Property Deal_device_code = new Property(3, String.class, "deal_device_code", false, "DEAL_DEVICE_CODE");
        public final static Property Deal_seq_group_no = new Property(4, String.class, "deal_seq_group_no", false, "DEAL_SEQ_GROUP_NO");
        public final static Property Deal_seq_no = new Property(5, String.class, "deal_seq_no", false, "DEAL_SEQ_NO");
        public final static Property Deal_station = new Property(6, String.class, "deal_station", false, "DEAL_STATION");
        public final static Property Deal_type = new Property(7, String.class, "deal_type", false, "DEAL_TYPE");
        public final static Property Main_type = new Property(8, String.class, "main_type", false, "MAIN_TYPE");
        public final static Property Sub_type = new Property(9, String.class, "sub_type", false, "SUB_TYPE");
        public final static Property Area_code = new Property(10, String.class, "area_code", false, "AREA_CODE");
        public final static Property Sam_code = new Property(11, String.class, "sam_code", false, "SAM_CODE");
        public final static Property Logical_code = new Property(12, String.class, "logical_code", false, "LOGICAL_CODE");
        public final static Property Read_count = new Property(13, String.class, "read_count", false, "READ_COUNT");
        /**
         * Amounts, balances and counts are text too, so ordering by this column is lexical: for
         * example "100" sorts before "20" because the character '1' is lower than '2', so numeric
         * ordering needs a cast in the query or parsing in Java.
         */
        public final static Property Deal_amount = new Property(14, String.class, "deal_amount", false, "DEAL_AMOUNT");
        public final static Property Balance = new Property(15, String.class, "balance", false, "BALANCE");
        public final static Property Deal_time = new Property(16, String.class, "deal_time", false, "DEAL_TIME");
        public final static Property Last_deal_dev_code = new Property(17, String.class, "last_deal_dev_code", false, "LAST_DEAL_DEV_CODE");
        public final static Property Last_deal_sq_no = new Property(18, String.class, "last_deal_sq_no", false, "LAST_DEAL_SQ_NO");
        public final static Property Last_deal_amount = new Property(19, String.class, "last_deal_amount", false, "LAST_DEAL_AMOUNT");
        public final static Property Last_deal_time = new Property(20, String.class, "last_deal_time", false, "LAST_DEAL_TIME");
        public final static Property Tac = new Property(21, String.class, "tac", false, "TAC");
        public final static Property Degrade_mode = new Property(22, String.class, "degrade_mode", false, "DEGRADE_MODE");
        public final static Property In_gate_station = new Property(23, String.class, "in_gate_station", false, "IN_GATE_STATION");
        public final static Property In_gate_dev = new Property(24, String.class, "in_gate_dev", false, "IN_GATE_DEV");
        public final static Property In_gate_time = new Property(25, String.class, "in_gate_time", false, "IN_GATE_TIME");
        public final static Property Pay_type = new Property(26, String.class, "pay_type", false, "PAY_TYPE");
        public final static Property Pay_card_no = new Property(27, String.class, "pay_card_no", false, "PAY_CARD_NO");
        public final static Property Destination_station = new Property(28, String.class, "destination_station", false, "DESTINATION_STATION");
        public final static Property Deal_cause = new Property(29, String.class, "deal_cause", false, "DEAL_CAUSE");
        public final static Property Deal_total_amount = new Property(30, String.class, "deal_total_amount", false, "DEAL_TOTAL_AMOUNT");
        public final static Property Deposit = new Property(31, String.class, "deposit", false, "DEPOSIT");
        public final static Property Deal_fee = new Property(32, String.class, "deal_fee", false, "DEAL_FEE");
        public final static Property Expiry_date = new Property(33, String.class, "expiry_date", false, "EXPIRY_DATE");
        public final static Property Last_expiry_date = new Property(34, String.class, "last_expiry_date", false, "LAST_EXPIRY_DATE");
        public final static Property Oper_id = new Property(35, String.class, "oper_id", false, "OPER_ID");
        /**
         * The last ordinal is 36, so the table has 37 columns; bind indices run from 1 to 37 and
         * cursor offsets from offset+0 to offset+36.
         */
        public final static Property Work_sq_no = new Property(36, String.class, "work_sq_no", false, "WORK_SQ_NO");
    }


    /**
     * Takes the table configuration and session and passes them unchanged to AbstractDao, which
     * provides the generic insert, query, update and delete operations that call the methods
     * below.
     */
    public StationCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains "IF NOT EXISTS ", so calling it again on a
        // database that already has the table does nothing instead of failing; with false a second
        // call raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the row layout the rest of the class relies on. "_id" is INTEGER
        // PRIMARY KEY AUTOINCREMENT, so a NULL key on insert gets a new row id that is never a
        // reused one, and every other column is TEXT with no NOT NULL constraint, which is why
        // each field may be left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"STATION_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"INFO_TYPE\" TEXT," + // 2: info_type
                "\"DEAL_DEVICE_CODE\" TEXT," + // 3: deal_device_code
                "\"DEAL_SEQ_GROUP_NO\" TEXT," + // 4: deal_seq_group_no
                "\"DEAL_SEQ_NO\" TEXT," + // 5: deal_seq_no
                "\"DEAL_STATION\" TEXT," + // 6: deal_station
                "\"DEAL_TYPE\" TEXT," + // 7: deal_type
                "\"MAIN_TYPE\" TEXT," + // 8: main_type
                "\"SUB_TYPE\" TEXT," + // 9: sub_type
                "\"AREA_CODE\" TEXT," + // 10: area_code
                "\"SAM_CODE\" TEXT," + // 11: sam_code
                "\"LOGICAL_CODE\" TEXT," + // 12: logical_code
                "\"READ_COUNT\" TEXT," + // 13: read_count
                "\"DEAL_AMOUNT\" TEXT," + // 14: deal_amount
                "\"BALANCE\" TEXT," + // 15: balance
                "\"DEAL_TIME\" TEXT," + // 16: deal_time
                "\"LAST_DEAL_DEV_CODE\" TEXT," + // 17: last_deal_dev_code
                "\"LAST_DEAL_SQ_NO\" TEXT," + // 18: last_deal_sq_no
                "\"LAST_DEAL_AMOUNT\" TEXT," + // 19: last_deal_amount
                "\"LAST_DEAL_TIME\" TEXT," + // 20: last_deal_time
                "\"TAC\" TEXT," + // 21: tac
                "\"DEGRADE_MODE\" TEXT," + // 22: degrade_mode
                "\"IN_GATE_STATION\" TEXT," + // 23: in_gate_station
                "\"IN_GATE_DEV\" TEXT," + // 24: in_gate_dev
                "\"IN_GATE_TIME\" TEXT," + // 25: in_gate_time
                "\"PAY_TYPE\" TEXT," + // 26: pay_type
                "\"PAY_CARD_NO\" TEXT," + // 27: pay_card_no
                "\"DESTINATION_STATION\" TEXT," + // 28: destination_station
                "\"DEAL_CAUSE\" TEXT," + // 29: deal_cause
                "\"DEAL_TOTAL_AMOUNT\" TEXT," + // 30: deal_total_amount
                "\"DEPOSIT\" TEXT," + // 31: deposit
                "\"DEAL_FEE\" TEXT," + // 32: deal_fee
                "\"EXPIRY_DATE\" TEXT," + // 33: expiry_date
                "\"LAST_EXPIRY_DATE\" TEXT," + // 34: last_expiry_date
                "\"OPER_ID\" TEXT," + // 35: oper_id
                "\"WORK_SQ_NO\" TEXT);"); // 36: work_sq_no
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does nothing; with false it raises
        // an SQL error, and when the table is present all cached rows are deleted with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATION_CACHE\"";
        db.execSQL(sql);
    }

    /**
     * Fills the prepared insert or update statement from the entity; parameter n is column n-1 of
     * the table, because SQLite bind indices start at 1 while property ordinals start at 0.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, StationCache entity) {
        // Clearing first resets every parameter to NULL, which matters because the statement
        // object may be reused: a field that is null on this entity is simply not bound, and
        // without the clear it would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id is left unbound and therefore inserted as NULL, which makes SQLite assign the
        // next row id; a non-null id is bound as index 1 and written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // From here on each String field follows the same rule: a null value is skipped and stored
        // as SQL NULL, a non-null value is bound as text at its ordinal plus one, so an empty
        // string stays an empty string rather than NULL.
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String info_type = entity.getInfo_type();
        if (info_type != null) {
            stmt.bindString(3, info_type);
        }
 
        String deal_device_code = entity.getDeal_device_code();
        if (deal_device_code != null) {
            stmt.bindString(4, deal_device_code);
        }
 
        String deal_seq_group_no = entity.getDeal_seq_group_no();
        if (deal_seq_group_no != null) {
            stmt.bindString(5, deal_seq_group_no);
        }
 
        String deal_seq_no = entity.getDeal_seq_no();
        if (deal_seq_no != null) {
            stmt.bindString(6, deal_seq_no);
        }
 
        String deal_station = entity.getDeal_station();
        if (deal_station != null) {
            stmt.bindString(7, deal_station);
        }
 
        String deal_type = entity.getDeal_type();
        if (deal_type != null) {
            stmt.bindString(8, deal_type);
        }
 
        String main_type = entity.getMain_type();
        if (main_type != null) {
            stmt.bindString(9, main_type);
        }
 
        String sub_type = entity.getSub_type();
        if (sub_type != null) {
            stmt.bindString(10, sub_type);
        }
 
        String area_code = entity.getArea_code();
        if (area_code != null) {
            stmt.bindString(11, area_code);
        }
 
        String sam_code = entity.getSam_code();
        if (sam_code != null) {
            stmt.bindString(12, sam_code);
        }
 
        String logical_code = entity.getLogical_code();
        if (logical_code != null) {
            stmt.bindString(13, logical_code);
        }
 
        String read_count = entity.getRead_count();
        if (read_count != null) {
            stmt.bindString(14, read_count);
        }
 
        String deal_amount = entity.getDeal_amount();
        if (deal_amount != null) {
            stmt.bindString(15, deal_amount);
        }
 
        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(16, balance);
        }
 
        String deal_time = entity.getDeal_time();
        if (deal_time != null) {
            stmt.bindString(17, deal_time);
        }
 
        String last_deal_dev_code = entity.getLast_deal_dev_code();
        if (last_deal_dev_code != null) {
            stmt.bindString(18, last_deal_dev_code);
        }
 
        String last_deal_sq_no = entity.getLast_deal_sq_no();
        if (last_deal_sq_no != null) {
            stmt.bindString(19, last_deal_sq_no);
        }
 
        String last_deal_amount = entity.getLast_deal_amount();
        if (last_deal_amount != null) {
            stmt.bindString(20, last_deal_amount);
        }
 
        String last_deal_time = entity.getLast_deal_time();
        if (last_deal_time != null) {
            stmt.bindString(21, last_deal_time);
        }
 
        String tac = entity.getTac();
        if (tac != null) {
            stmt.bindString(22, tac);
        }
 
        String degrade_mode = entity.getDegrade_mode();
        if (degrade_mode != null) {
            stmt.bindString(23, degrade_mode);
        }
 
        String in_gate_station = entity.getIn_gate_station();
        if (in_gate_station != null) {
            stmt.bindString(24, in_gate_station);
        }
 
        String in_gate_dev = entity.getIn_gate_dev();
        if (in_gate_dev != null) {
            stmt.bindString(25, in_gate_dev);
        }
 
        String in_gate_time = entity.getIn_gate_time();
        if (in_gate_time != null) {
            stmt.bindString(26, in_gate_time);
        }
 
        String pay_type = entity.getPay_type();
        if (pay_type != null) {
            stmt.bindString(27, pay_type);
        }
 
        String pay_card_no = entity.getPay_card_no();
        if (pay_card_no != null) {
            stmt.bindString(28, pay_card_no);
        }
 
        String destination_station = entity.getDestination_station();
        if (destination_station != null) {
            stmt.bindString(29, destination_station);
        }
 
        String deal_cause = entity.getDeal_cause();
        if (deal_cause != null) {
            stmt.bindString(30, deal_cause);
        }
 
        String deal_total_amount = entity.getDeal_total_amount();
        if (deal_total_amount != null) {
            stmt.bindString(31, deal_total_amount);
        }
 
        String deposit = entity.getDeposit();
        if (deposit != null) {
            stmt.bindString(32, deposit);
        }
 
        String deal_fee = entity.getDeal_fee();
        if (deal_fee != null) {
            stmt.bindString(33, deal_fee);
        }
 
        String expiry_date = entity.getExpiry_date();
        if (expiry_date != null) {
            stmt.bindString(34, expiry_date);
        }
 
        String last_expiry_date = entity.getLast_expiry_date();
        if (last_expiry_date != null) {
            stmt.bindString(35, last_expiry_date);
        }
 
        String oper_id = entity.getOper_id();
        if (oper_id != null) {
            stmt.bindString(36, oper_id);
        }
 
        // The last column, ordinal 36, binds at index 37; a new column appended to the table needs
        // its bind added here and in the SQLiteStatement overload at index 38.
        String work_sq_no = entity.getWork_sq_no();
        if (work_sq_no != null) {
            stmt.bindString(37, work_sq_no);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but against the Android SQLiteStatement type
     * directly; both bodies must stay identical in order and indices or the two paths would store
     * different rows for the same entity.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, StationCache entity) {
        // Resets all parameters to NULL so skipped null fields cannot inherit values from an
        // earlier execution of this statement.
        stmt.clearBindings();
 
        // As in the other overload, leaving a null id unbound lets the autoincrement key assign
        // the id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String info_type = entity.getInfo_type();
        if (info_type != null) {
            stmt.bindString(3, info_type);
        }
 
        String deal_device_code = entity.getDeal_device_code();
        if (deal_device_code != null) {
            stmt.bindString(4, deal_device_code);
        }
 
        String deal_seq_group_no = entity.getDeal_seq_group_no();
        if (deal_seq_group_no != null) {
            stmt.bindString(5, deal_seq_group_no);
        }
 
        String deal_seq_no = entity.getDeal_seq_no();
        if (deal_seq_no != null) {
            stmt.bindString(6, deal_seq_no);
        }
 
        String deal_station = entity.getDeal_station();
        if (deal_station != null) {
            stmt.bindString(7, deal_station);
        }
 
        String deal_type = entity.getDeal_type();
        if (deal_type != null) {
            stmt.bindString(8, deal_type);
        }
 
        String main_type = entity.getMain_type();
        if (main_type != null) {
            stmt.bindString(9, main_type);
        }
 
        String sub_type = entity.getSub_type();
        if (sub_type != null) {
            stmt.bindString(10, sub_type);
        }
 
        String area_code = entity.getArea_code();
        if (area_code != null) {
            stmt.bindString(11, area_code);
        }
 
        String sam_code = entity.getSam_code();
        if (sam_code != null) {
            stmt.bindString(12, sam_code);
        }
 
        String logical_code = entity.getLogical_code();
        if (logical_code != null) {
            stmt.bindString(13, logical_code);
        }
 
        String read_count = entity.getRead_count();
        if (read_count != null) {
            stmt.bindString(14, read_count);
        }
 
        String deal_amount = entity.getDeal_amount();
        if (deal_amount != null) {
            stmt.bindString(15, deal_amount);
        }
 
        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(16, balance);
        }
 
        String deal_time = entity.getDeal_time();
        if (deal_time != null) {
            stmt.bindString(17, deal_time);
        }
 
        String last_deal_dev_code = entity.getLast_deal_dev_code();
        if (last_deal_dev_code != null) {
            stmt.bindString(18, last_deal_dev_code);
        }
 
        String last_deal_sq_no = entity.getLast_deal_sq_no();
        if (last_deal_sq_no != null) {
            stmt.bindString(19, last_deal_sq_no);
        }
 
        String last_deal_amount = entity.getLast_deal_amount();
        if (last_deal_amount != null) {
            stmt.bindString(20, last_deal_amount);
        }
 
        String last_deal_time = entity.getLast_deal_time();
        if (last_deal_time != null) {
            stmt.bindString(21, last_deal_time);
        }
 
        String tac = entity.getTac();
        if (tac != null) {
            stmt.bindString(22, tac);
        }
 
        String degrade_mode = entity.getDegrade_mode();
        if (degrade_mode != null) {
            stmt.bindString(23, degrade_mode);
        }
 
        String in_gate_station = entity.getIn_gate_station();
        if (in_gate_station != null) {
            stmt.bindString(24, in_gate_station);
        }
 
        String in_gate_dev = entity.getIn_gate_dev();
        if (in_gate_dev != null) {
            stmt.bindString(25, in_gate_dev);
        }
 
        String in_gate_time = entity.getIn_gate_time();
        if (in_gate_time != null) {
            stmt.bindString(26, in_gate_time);
        }
 
        String pay_type = entity.getPay_type();
        if (pay_type != null) {
            stmt.bindString(27, pay_type);
        }
 
        String pay_card_no = entity.getPay_card_no();
        if (pay_card_no != null) {
            stmt.bindString(28, pay_card_no);
        }
 
        String destination_station = entity.getDestination_station();
        if (destination_station != null) {
            stmt.bindString(29, destination_station);
        }
 
        String deal_cause = entity.getDeal_cause();
        if (deal_cause != null) {
            stmt.bindString(30, deal_cause);
        }
 
        String deal_total_amount = entity.getDeal_total_amount();
        if (deal_total_amount != null) {
            stmt.bindString(31, deal_total_amount);
        }
 
        String deposit = entity.getDeposit();
        if (deposit != null) {
            stmt.bindString(32, deposit);
        }
 
        String deal_fee = entity.getDeal_fee();
        if (deal_fee != null) {
            stmt.bindString(33, deal_fee);
        }
 
        String expiry_date = entity.getExpiry_date();
        if (expiry_date != null) {
            stmt.bindString(34, expiry_date);
        }
 
        String last_expiry_date = entity.getLast_expiry_date();
        if (last_expiry_date != null) {
            stmt.bindString(35, last_expiry_date);
        }
 
        String oper_id = entity.getOper_id();
        if (oper_id != null) {
            stmt.bindString(36, oper_id);
        }
 
        // Index 37 here must match the bind index in the first overload and the column position of
        // WORK_SQ_NO in createTable.
        String work_sq_no = entity.getWork_sq_no();
        if (work_sq_no != null) {
            stmt.bindString(37, work_sq_no);
        }
    }

    /**
     * Reads only the key column, at the offset where this entity's columns begin in the cursor; a
     * NULL in that column gives null rather than the 0 that getLong would return.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check is needed because Cursor.getLong returns a primitive, so a NULL key
        // would otherwise read as 0 and look like a real id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new StationCache from one cursor row whose columns for this table start at offset,
     * which is 0 for a plain query and larger when these columns follow others in the row.
     */
    @Override
    public StationCache readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally in column order, so the constructor parameters must
        // follow the same order; each nullable column becomes null instead of the value getString
        // or getLong would give for SQL NULL, for example with offset 3 the id is read from cursor
        // column 3 and work_sq_no from column 39.
        StationCache entity = new StationCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // info_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deal_device_code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deal_seq_group_no
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deal_seq_no
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deal_station
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deal_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // main_type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sub_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // area_code
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sam_code
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // logical_code
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // read_count
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // deal_amount
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // balance
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // deal_time
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // last_deal_dev_code
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // last_deal_sq_no
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // last_deal_amount
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // last_deal_time
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tac
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // degrade_mode
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // in_gate_station
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // in_gate_dev
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // in_gate_time
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // pay_type
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // pay_card_no
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // destination_station
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // deal_cause
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // deal_total_amount
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // deposit
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // deal_fee
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // expiry_date
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // last_expiry_date
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // oper_id
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36) // work_sq_no
        );
        // The returned object is new on each call and is not linked to any previously loaded
        // instance of the same row.
        return entity;
    }
    
    /**
     * Runs after an insert with the row id SQLite returned; writing it into the entity means a
     * later update or delete of the same object targets the row just created.
     */
    @Override
    public final Long updateKeyAfterInsert(StationCache entity, long rowId) {
        // The long row id is boxed to Long for the entity's id field.
        entity.setId(rowId);
        // Returns the same id so the caller receives the key that was just stored in the entity.
        return rowId;
    }
    
    /**
     * Unlike hasKey, this accepts a null entity and returns null for it; for a non-null entity it
     * returns the id, which is null until the entity has been inserted or given an id.
     */
    @Override
    public Long getKey(StationCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells the framework that rows of this table can be updated in place through
     * the entity, using the key from getKey to find the row.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Requires a non-null entity, since it calls getId without a check; a false result means the
     * entity has no id yet, as for a new entity before its first insert.
     */
    @Override
    public boolean hasKey(StationCache entity) {
        return entity.getId() != null;
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, StationCache entity, int offset) {
        // Builds a temporary entity from the row with the offset-based readEntity and passes it
        // with the target entity to EntityFields.copy, so each call allocates one extra
        // StationCache and depends on the same column order as the method above.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

}

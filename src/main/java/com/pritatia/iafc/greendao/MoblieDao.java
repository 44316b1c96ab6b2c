/*
 * Maps Moblie objects to the SQLite table MOBLIE through greenDAO, using a nullable integer key
 * and five text columns. The static createTable and dropTable create and remove the table.
 * AbstractDao uses bindValues to write an entity, readKey and readEntity to read rows back, and
 * updateKeyAfterInsert to store the id SQLite assigns. Column order is shared by all methods:
 * ordinal n is CREATE TABLE position n, bind index n+1 and cursor column offset+n.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.Moblie;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOBLIE".
*/
public class MoblieDao extends AbstractDao<Moblie, Long> {

    /**
     * The library's queries use this name; createTable and dropTable repeat it literally, so all
     * three change together.
     */
    public static final String TABLENAME = "MOBLIE";

    /**
     * Properties of entity Moblie.
     */
    public static class Properties {
        /**
         * Primary key in column _id; the remaining five properties are Strings in upper-case
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mobile_type = new Property(1, String.class, "mobile_type", false, "MOBILE_TYPE");
        public final static Property Mobile_code = new Property(2, String.class, "mobile_code", false, "MOBILE_CODE");
        public final static Property Mobile_name = new Property(3, String.class, "mobile_name", false, "MOBILE_NAME");
        public final static Property Version_no = new Property(4, String.class, "version_no", false, "VERSION_NO");
        /**
         * Last ordinal, 5, so bind indexes run 1 to 6 and cursor columns offset to offset+5.
         */
        public final static Property Trade_type = new Property(5, String.class, "trade_type", false, "TRADE_TYPE");
    }


    public MoblieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, SQLite fails when MOBLIE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting NULL into _id makes AUTOINCREMENT pick a new id that is never reused; every
        // text column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MOBLIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MOBILE_TYPE\" TEXT," + // 1: mobile_type
                "\"MOBILE_CODE\" TEXT," + // 2: mobile_code
                "\"MOBILE_NAME\" TEXT," + // 3: mobile_name
                "\"VERSION_NO\" TEXT," + // 4: version_no
                "\"TRADE_TYPE\" TEXT);"); // 5: trade_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing false makes SQLite raise an error if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOBLIE\"";
        db.execSQL(sql);
    }

    /**
     * Binds by ordinal plus one; for example, mobile_name (ordinal 3) goes to index 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Moblie entity) {
        // Resets every parameter to NULL, so fields skipped for being null do not keep values from
        // a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id set, _id stays NULL and SQLite generates the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mobile_type = entity.getMobile_type();
        if (mobile_type != null) {
            stmt.bindString(2, mobile_type);
        }
 
        String mobile_code = entity.getMobile_code();
        if (mobile_code != null) {
            stmt.bindString(3, mobile_code);
        }
 
        String mobile_name = entity.getMobile_name();
        if (mobile_name != null) {
            stmt.bindString(4, mobile_name);
        }
 
        String version_no = entity.getVersion_no();
        if (version_no != null) {
            stmt.bindString(5, version_no);
        }
 
        String trade_type = entity.getTrade_type();
        if (trade_type != null) {
            stmt.bindString(6, trade_type);
        }
    }

    /**
     * Same bindings for Android's SQLiteStatement; both overloads must keep matching indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Moblie entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mobile_type = entity.getMobile_type();
        if (mobile_type != null) {
            stmt.bindString(2, mobile_type);
        }
 
        String mobile_code = entity.getMobile_code();
        if (mobile_code != null) {
            stmt.bindString(3, mobile_code);
        }
 
        String mobile_name = entity.getMobile_name();
        if (mobile_name != null) {
            stmt.bindString(4, mobile_name);
        }
 
        String version_no = entity.getVersion_no();
        if (version_no != null) {
            stmt.bindString(5, version_no);
        }
 
        String trade_type = entity.getTrade_type();
        if (trade_type != null) {
            stmt.bindString(6, trade_type);
        }
    }

    /** Reads the primary key at the given cursor offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id becomes null, not the 0 that getLong returns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity starting at the given cursor offset. */
    @Override
    public Moblie readEntity(Cursor cursor, int offset) {
        // Order must match the Moblie constructor; at offset 4, trade_type is read from column 9.
        Moblie entity = new Moblie( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobile_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobile_code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobile_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // version_no
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // trade_type
        );
        return entity;
    }
    
    /** Stores the generated row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(Moblie entity, long rowId) {
        // Stores the generated row id in the object and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(Moblie entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity already has a key. */
    @Override
    public boolean hasKey(Moblie entity) {
        // save uses this test, a non-null id, to pick update rather than insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh for Moblie.
        return true;
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, Moblie entity, int offset) {
        // Creates a fresh entity from the row, then passes it with the target to
        // EntityFields.copy, so only one method encodes the column order.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

}

/*
 * Maps LineAndStation objects to the SQLite table LINE_AND_STATION through greenDAO, using a
 * nullable integer key and five text columns. The static createTable and dropTable handle the
 * schema. AbstractDao calls bindValues when writing, readKey and readEntity when reading cursor
 * rows, and updateKeyAfterInsert to store the new row id. Property ordinal n fixes the CREATE
 * TABLE position, bind index n+1 and cursor column offset+n, so every method must change together
 * when a column is added.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.LineAndStation;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LINE_AND_STATION".
*/
public class LineAndStationDao extends AbstractDao<LineAndStation, Long> {

    /**
     * Used by the library for its own queries, while createTable and dropTable spell the name out,
     * so a rename touches all three.
     */
    public static final String TABLENAME = "LINE_AND_STATION";

    /**
     * Properties of entity LineAndStation.
     */
    public static class Properties {
        /**
         * The only primary-key property, stored in _id; the five others are Strings in upper-case
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Version_name = new Property(1, String.class, "version_name", false, "VERSION_NAME");
        public final static Property Version_no = new Property(2, String.class, "version_no", false, "VERSION_NO");
        public final static Property Down_url = new Property(3, String.class, "down_url", false, "DOWN_URL");
        public final static Property Create_time = new Property(4, String.class, "create_time", false, "CREATE_TIME");
        /**
         * Ordinal 5 is the last, so one entity spans cursor columns offset through offset+5 and
         * bind indexes 1 to 6.
         */
        public final static Property Rul = new Property(5, String.class, "rul", false, "RUL");
    }


    public LineAndStationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Plain CREATE TABLE fails in SQLite if the table exists; IF NOT EXISTS makes a repeat
        // call harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL _id on insert lets AUTOINCREMENT assign a fresh, never reused id; the text
        // columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LINE_AND_STATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VERSION_NAME\" TEXT," + // 1: version_name
                "\"VERSION_NO\" TEXT," + // 2: version_no
                "\"DOWN_URL\" TEXT," + // 3: down_url
                "\"CREATE_TIME\" TEXT," + // 4: create_time
                "\"RUL\" TEXT);"); // 5: rul
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false SQLite reports an error when LINE_AND_STATION is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINE_AND_STATION\"";
        db.execSQL(sql);
    }

    /**
     * Index k receives ordinal k-1; for example, down_url (ordinal 3) is bound at index 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LineAndStation entity) {
        // Clears values left from an earlier entity, so each null field skipped below is written
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id stays NULL, leaving SQLite to choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String version_name = entity.getVersion_name();
        if (version_name != null) {
            stmt.bindString(2, version_name);
        }
 
        String version_no = entity.getVersion_no();
        if (version_no != null) {
            stmt.bindString(3, version_no);
        }
 
        String down_url = entity.getDown_url();
        if (down_url != null) {
            stmt.bindString(4, down_url);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(5, create_time);
        }
 
        String rul = entity.getRul();
        if (rul != null) {
            stmt.bindString(6, rul);
        }
    }

    /**
     * Twin of the overload above for Android's SQLiteStatement; keep the indexes of both
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LineAndStation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String version_name = entity.getVersion_name();
        if (version_name != null) {
            stmt.bindString(2, version_name);
        }
 
        String version_no = entity.getVersion_no();
        if (version_no != null) {
            stmt.bindString(3, version_no);
        }
 
        String down_url = entity.getDown_url();
        if (down_url != null) {
            stmt.bindString(4, down_url);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(5, create_time);
        }
 
        String rul = entity.getRul();
        if (rul != null) {
            stmt.bindString(6, rul);
        }
    }

    /** Reads the primary key at the given cursor offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id instead of the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity starting at the given cursor offset. */
    @Override
    public LineAndStation readEntity(Cursor cursor, int offset) {
        // Positional constructor call: argument order must match LineAndStation's constructor, and
        // with offset 2, rul is read from column 7.
        LineAndStation entity = new LineAndStation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // version_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // version_no
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // down_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // create_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // rul
        );
        return entity;
    }
    
    /** Stores the generated row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(LineAndStation entity, long rowId) {
        // Puts the assigned row id into the object and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(LineAndStation entity) {
        // Null-tolerant: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity already has a key. */
    @Override
    public boolean hasKey(LineAndStation entity) {
        // Only a non-null id counts as a key; save relies on this to choose update over insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True permits update and refresh for this entity.
        return true;
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, LineAndStation entity, int offset) {
        // Reads a fresh entity, then hands it with the target to EntityFields.copy, reusing the
        // single column mapping above.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

}

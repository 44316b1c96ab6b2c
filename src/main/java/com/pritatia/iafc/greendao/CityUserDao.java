/*
 * Maps CityUser objects to rows of the SQLite table CITY_USER through greenDAO, using a nullable
 * integer key and thirteen text columns. The static createTable and dropTable run the schema
 * statements. The library's AbstractDao calls bindValues to fill insert and update statements,
 * readKey and readEntity to turn cursor rows back into objects, and updateKeyAfterInsert to store
 * a new row id in the inserted entity. Everything relies on one column order: property ordinal n
 * is the nth column in CREATE TABLE, bind parameter n+1 and cursor column offset+n. A new column
 * therefore has to be added at the same position in every method.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.CityUser;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_USER".
*/
public class CityUserDao extends AbstractDao<CityUser, Long> {

    /**
     * The library builds its own queries from this name, while createTable and dropTable write it
     * out literally, so a rename has to change all three places.
     */
    public static final String TABLENAME = "CITY_USER";

    /**
     * Properties of entity CityUser.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property marked as primary key and maps to the SQLite column _id;
         * every other property is a String stored under its upper-case column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property City_no = new Property(1, String.class, "city_no", false, "CITY_NO");
        public final static Property City_name = new Property(2, String.class, "city_name", false, "CITY_NAME");
        public final static Property Open_type = new Property(3, String.class, "open_type", false, "OPEN_TYPE");
        public final static Property City_user_id = new Property(4, String.class, "city_user_id", false, "CITY_USER_ID");
        public final static Property RequestMessage = new Property(5, String.class, "requestMessage", false, "REQUEST_MESSAGE");
        public final static Property Channel_type = new Property(6, String.class, "channel_type", false, "CHANNEL_TYPE");
        public final static Property Agreement_no = new Property(7, String.class, "agreement_no", false, "AGREEMENT_NO");
        public final static Property AgreeStatus = new Property(8, String.class, "agreeStatus", false, "AGREE_STATUS");
        public final static Property City_sub_no = new Property(9, String.class, "city_sub_no", false, "CITY_SUB_NO");
        public final static Property City_sub_name = new Property(10, String.class, "city_sub_name", false, "CITY_SUB_NAME");
        public final static Property Default_pay = new Property(11, String.class, "default_pay", false, "DEFAULT_PAY");
        public final static Property Visible = new Property(12, String.class, "visible", false, "VISIBLE");
        /**
         * Ordinal 13 is the last, so a row holds 14 columns and reading one entity uses cursor
         * columns offset through offset+13.
         */
        public final static Property User_id = new Property(13, String.class, "user_id", false, "USER_ID");
    }


    /**
     * Both arguments go unchanged to AbstractDao, which drives every query and statement through
     * the overrides below.
     */
    public CityUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement is a plain CREATE TABLE, which SQLite rejects when
        // CITY_USER already exists; true makes a repeated call do nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out a new, never reused row id whenever _id is inserted
        // as NULL; no text column is NOT NULL, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CITY_NO\" TEXT," + // 1: city_no
                "\"CITY_NAME\" TEXT," + // 2: city_name
                "\"OPEN_TYPE\" TEXT," + // 3: open_type
                "\"CITY_USER_ID\" TEXT," + // 4: city_user_id
                "\"REQUEST_MESSAGE\" TEXT," + // 5: requestMessage
                "\"CHANNEL_TYPE\" TEXT," + // 6: channel_type
                "\"AGREEMENT_NO\" TEXT," + // 7: agreement_no
                "\"AGREE_STATUS\" TEXT," + // 8: agreeStatus
                "\"CITY_SUB_NO\" TEXT," + // 9: city_sub_no
                "\"CITY_SUB_NAME\" TEXT," + // 10: city_sub_name
                "\"DEFAULT_PAY\" TEXT," + // 11: default_pay
                "\"VISIBLE\" TEXT," + // 12: visible
                "\"USER_ID\" TEXT);"); // 13: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is missing, so pass true
        // whenever the table may not exist yet.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_USER\"";
        db.execSQL(sql);
    }

    /**
     * Fills the prepared statement that writes one entity: index k takes the property with ordinal
     * k-1, so city_user_id (ordinal 4) goes to index 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CityUser entity) {
        // A statement can be reused across entities, so clearing first resets every parameter to
        // NULL; a field skipped below for being null is then written as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so an insert writes _id as NULL and SQLite picks the key; a
        // set id is written as it is.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String city_no = entity.getCity_no();
        if (city_no != null) {
            stmt.bindString(2, city_no);
        }
 
        String city_name = entity.getCity_name();
        if (city_name != null) {
            stmt.bindString(3, city_name);
        }
 
        String open_type = entity.getOpen_type();
        if (open_type != null) {
            stmt.bindString(4, open_type);
        }
 
        String city_user_id = entity.getCity_user_id();
        if (city_user_id != null) {
            stmt.bindString(5, city_user_id);
        }
 
        String requestMessage = entity.getRequestMessage();
        if (requestMessage != null) {
            stmt.bindString(6, requestMessage);
        }
 
        String channel_type = entity.getChannel_type();
        if (channel_type != null) {
            stmt.bindString(7, channel_type);
        }
 
        String agreement_no = entity.getAgreement_no();
        if (agreement_no != null) {
            stmt.bindString(8, agreement_no);
        }
 
        String agreeStatus = entity.getAgreeStatus();
        if (agreeStatus != null) {
            stmt.bindString(9, agreeStatus);
        }
 
        String city_sub_no = entity.getCity_sub_no();
        if (city_sub_no != null) {
            stmt.bindString(10, city_sub_no);
        }
 
        String city_sub_name = entity.getCity_sub_name();
        if (city_sub_name != null) {
            stmt.bindString(11, city_sub_name);
        }
 
        String default_pay = entity.getDefault_pay();
        if (default_pay != null) {
            stmt.bindString(12, default_pay);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(13, visible);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            // Index 14 is the highest, and the number of bound positions has to equal the 14
            // columns in createTable.
            stmt.bindString(14, user_id);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's own SQLiteStatement; the
     * two must bind identical indexes, so a column change is made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CityUser entity) {
        // Resets all 14 parameters to NULL, for the same reason as in the other overload, so the
        // null fields skipped below end up as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String city_no = entity.getCity_no();
        if (city_no != null) {
            stmt.bindString(2, city_no);
        }
 
        String city_name = entity.getCity_name();
        if (city_name != null) {
            stmt.bindString(3, city_name);
        }
 
        String open_type = entity.getOpen_type();
        if (open_type != null) {
            stmt.bindString(4, open_type);
        }
 
        String city_user_id = entity.getCity_user_id();
        if (city_user_id != null) {
            stmt.bindString(5, city_user_id);
        }
 
        String requestMessage = entity.getRequestMessage();
        if (requestMessage != null) {
            stmt.bindString(6, requestMessage);
        }
 
        String channel_type = entity.getChannel_type();
        if (channel_type != null) {
            stmt.bindString(7, channel_type);
        }
 
        String agreement_no = entity.getAgreement_no();
        if (agreement_no != null) {
            stmt.bindString(8, agreement_no);
        }
 
        String agreeStatus = entity.getAgreeStatus();
        if (agreeStatus != null) {
            stmt.bindString(9, agreeStatus);
        }
 
        String city_sub_no = entity.getCity_sub_no();
        if (city_sub_no != null) {
            stmt.bindString(10, city_sub_no);
        }
 
        String city_sub_name = entity.getCity_sub_name();
        if (city_sub_name != null) {
            stmt.bindString(11, city_sub_name);
        }
 
        String default_pay = entity.getDefault_pay();
        if (default_pay != null) {
            stmt.bindString(12, default_pay);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(13, visible);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(14, user_id);
        }
    }

    /** Reads the primary key at the given cursor offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, 0 for a plain query on
        // this table; a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity starting at the given cursor offset. */
    @Override
    public CityUser readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match the CityUser constructor; with
        // offset 5, id comes from column 5 and user_id from column 18. The isNull checks keep a
        // NULL column as Java null, so a missing id does not become 0.
        CityUser entity = new CityUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // city_no
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // open_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city_user_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // requestMessage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // channel_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // agreement_no
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // agreeStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // city_sub_no
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // city_sub_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // default_pay
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // visible
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // user_id
        );
        return entity;
    }
    
    /** Stores the generated row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(CityUser entity, long rowId) {
        // Writes the id SQLite assigned back into the inserted object, so a later hasKey or update
        // sees it; the same value is returned to the library as this row's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(CityUser entity) {
        // Accepts a null entity and answers null, so callers need no check of their own.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity already has a key. */
    @Override
    public boolean hasKey(CityUser entity) {
        // greenDAO's save uses this to choose update over insert; only a null id counts as
        // keyless.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the library's update and refresh operations run for this entity
        // type.
        return true;
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, CityUser entity, int offset) {
        // Builds a new CityUser from the row with the positional readEntity, then passes it and
        // the target to EntityFields.copy, so the column-to-field mapping is kept in one place.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

}

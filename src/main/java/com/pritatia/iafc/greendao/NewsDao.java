/*
 * Maps News objects to the SQLite table NEWS for greenDAO's AbstractDao. The static createTable
 * and dropTable calls manage the schema. The bindValues overloads write an entity's fields into a
 * prepared statement. The readEntity and readKey methods rebuild values from a cursor row, and
 * updateKeyAfterInsert writes the new row id back into the entity. The column order in
 * createTable, the Properties ordinals, the bind positions and the cursor indices must all agree:
 * ordinal n is bound at position n+1 and read at index n.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.entity.News;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class NewsDao extends AbstractDao<News, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable; renaming one means renaming
     * all three.
     */
    public static final String TABLENAME = "NEWS";

    /**
     * Each Property gives the ordinal, Java type, property name, primary-key flag and column name,
     * in that order.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TitleName = new Property(1, String.class, "title_name", false, "TITLE_NAME");
        public final static Property PublishTime = new Property(2, String.class, "publish_time", false, "PUBLISH_TIME");
        public final static Property IntroduceInfo = new Property(3, String.class, "introduce_info", false, "INTRODUCE_INFO");
        public final static Property NewsType = new Property(4, String.class, "news_type", false, "NEWS_TYPE");
        public final static Property NewsUrl = new Property(5, String.class, "news_url", false, "NEWS_URL");
        public final static Property NewsPhotoUrl = new Property(6, String.class, "news_photo_url", false, "NEWS_PHOTO_URL");
    };


    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建表 */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder constraint = new StringBuilder();
        // Without IF NOT EXISTS, the create fails when the table already exists.
        constraint.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"NEWS\" (");
        // When no id is bound, SQLite assigns one, and AUTOINCREMENT stops ids of deleted rows
        // from being reused.
        constraint.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
        constraint.append("\"TITLE_NAME\" TEXT,"); // 1: title_name
        constraint.append("\"PUBLISH_TIME\" TEXT,"); // 2: publish_time
        constraint.append("\"INTRODUCE_INFO\" TEXT,"); // 3: introduce_info
        constraint.append("\"NEWS_TYPE\" TEXT,"); // 4: news_type
        constraint.append("\"NEWS_URL\" TEXT,"); // 5: news_url
        // The last column also closes the column list, so any new column must be added before it
        // with a trailing comma.
        constraint.append("\"NEWS_PHOTO_URL\" TEXT);"); // 6: news_photo_url
        db.execSQL(constraint.toString());
    }

    /** 删除表 */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "NEWS".
        String dropTableString = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"";
        db.execSQL(dropTableString);
    }

    /** Binds the entity's non-null columns to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, News entity) {
        // A statement can be reused across entities, and bindings persist until cleared, so this
        // stops a value from the previous entity leaking into a position skipped here for null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, so it reaches SQLite as NULL and the insert gets a
        // new id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title_name = entity.getTitle_name();
        if (title_name != null) {
            stmt.bindString(2, title_name);
        }
 
        String publish_time = entity.getPublish_time();
        if (publish_time != null) {
            stmt.bindString(3, publish_time);
        }
 
        String introduce_info = entity.getIntroduce_info();
        if (introduce_info != null) {
            stmt.bindString(4, introduce_info);
        }
 
        String news_type = entity.getNews_type();
        if (news_type != null) {
            stmt.bindString(5, news_type);
        }
 
        String news_url = entity.getNews_url();
        if (news_url != null) {
            stmt.bindString(6, news_url);
        }
 
        String news_photo_url = entity.getNews_photo_url();
        if (news_photo_url != null) {
            stmt.bindString(7, news_photo_url);
        }
    }

    /** Binds the entity's non-null columns to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, News entity) {
        // Mirrors the SQLiteStatement overload position for position, so a column change must be
        // made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title_name = entity.getTitle_name();
        if (title_name != null) {
            stmt.bindString(2, title_name);
        }
 
        String publish_time = entity.getPublish_time();
        if (publish_time != null) {
            stmt.bindString(3, publish_time);
        }
 
        String introduce_info = entity.getIntroduce_info();
        if (introduce_info != null) {
            stmt.bindString(4, introduce_info);
        }
 
        String news_type = entity.getNews_type();
        if (news_type != null) {
            stmt.bindString(5, news_type);
        }
 
        String news_url = entity.getNews_url();
        if (news_url != null) {
            stmt.bindString(6, news_url);
        }
 
        String news_photo_url = entity.getNews_photo_url();
        if (news_photo_url != null) {
            stmt.bindString(7, news_photo_url);
        }
    }

    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final Long getKey(News entity) {
        // Handles a null entity by returning null. hasKey has no such check and throws.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Whether the entity already has a key. */
    @Override    
    public final boolean hasKey(News entity) {
        // An id of 0 still counts as a key; only null marks an entity without one.
        return entity.getId() != null;
    }

    /** Builds an entity from the cursor's current row. */
    @Override
    public final News readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order 0 to 6, and isNull is checked first so
        // that SQL NULL becomes a Java null.
        News entity = new News(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // title_name
            cursor.isNull(2) ? null : cursor.getString(2), // publish_time
            cursor.isNull(3) ? null : cursor.getString(3), // introduce_info
            cursor.isNull(4) ? null : cursor.getString(4), // news_type
            cursor.isNull(5) ? null : cursor.getString(5), // news_url
            cursor.isNull(6) ? null : cursor.getString(6) // news_photo_url
        );
        return entity;
    }

    /** Stores the inserted row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(News entity, long rowId) {
        // Stores the new row id, after which hasKey is true for this entity.
        entity.setId(rowId);
        // The same row id is returned, boxed as Long.
        return rowId;
    }

    /** Reads the key from the cursor's current row. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id, the same index that readEntity uses for id.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, News entity, int offset) {
        // Builds a fresh News from the row, then passes it with the target entity to
        // EntityFields.copy.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao use the three-argument readEntity to refresh existing
        // News objects.
        return true;
    }

}

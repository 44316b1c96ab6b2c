/*
 * Maps ShanghaiQRcode objects to rows of SHANGHAI_QRCODE through the hooks that greenDAO's
 * AbstractDao calls to insert, read and refresh. One column order runs through all of them. The
 * Property ordinals, the CREATE TABLE column list, the bind indexes (ordinal plus one), the cursor
 * positions (offset plus ordinal) and the order of the entity constructor's arguments must all
 * agree, so adding or moving a column means changing each of them. Every column except _id is TEXT
 * and may hold NULL.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.ShanghaiQRcode;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHANGHAI_QRCODE": 上海乘车码账户
 */
public class ShanghaiQRcodeDao extends AbstractDao<ShanghaiQRcode, Long> {

    public static final String TABLENAME = "SHANGHAI_QRCODE";

    /**
     * Each Property gives a column's zero-based ordinal, its Java type, the entity property name,
     * whether it is the primary key, and the SQL column name; only Id is marked as the key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * METRO_UID has no UNIQUE constraint in createTable, so several rows may hold the same
         * metroUid.
         */
        public final static Property MetroUid = new Property(1, String.class, "metroUid", false, "METRO_UID");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property AccountToken = new Property(3, String.class, "accountToken", false, "ACCOUNT_TOKEN");
        public final static Property AccountCertCode = new Property(4, String.class, "accountCertCode", false, "ACCOUNT_CERT_CODE");
        public final static Property Factor = new Property(5, String.class, "factor", false, "FACTOR");
        public final static Property ProcessKey = new Property(6, String.class, "processKey", false, "PROCESS_KEY");
        public final static Property CardType = new Property(7, String.class, "cardType", false, "CARD_TYPE");
        public final static Property ChannelMac = new Property(8, String.class, "channelMac", false, "CHANNEL_MAC");
        public final static Property DataMac = new Property(9, String.class, "dataMac", false, "DATA_MAC");
        /**
         * RefreshInterval is a String property, so its column is TEXT and SQL ordering on it
         * compares text: "10" sorts before "9".
         */
        public final static Property RefreshInterval = new Property(10, String.class, "refreshInterval", false, "REFRESH_INTERVAL");
        public final static Property Remark = new Property(11, String.class, "remark", false, "REMARK");
        public final static Property Desc = new Property(12, String.class, "desc", false, "DESC");
        public final static Property Qr_code = new Property(13, String.class, "qr_code", false, "QR_CODE");
        public final static Property City_no = new Property(14, String.class, "city_no", false, "CITY_NO");
        public final static Property City_sub_no = new Property(15, String.class, "city_sub_no", false, "CITY_SUB_NO");
    }

    public ShanghaiQRcodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert when no id is
        // bound, and the id of a deleted row is never handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"SHANGHAI_QRCODE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"METRO_UID\" TEXT," +
                "\"MOBILE\" TEXT," +
                "\"ACCOUNT_TOKEN\" TEXT," +
                "\"ACCOUNT_CERT_CODE\" TEXT," +
                "\"FACTOR\" TEXT," +
                "\"PROCESS_KEY\" TEXT," +
                "\"CARD_TYPE\" TEXT," +
                "\"CHANNEL_MAC\" TEXT," +
                "\"DATA_MAC\" TEXT," +
                "\"REFRESH_INTERVAL\" TEXT," +
                "\"REMARK\" TEXT," +
                "\"DESC\" TEXT," +
                "\"QR_CODE\" TEXT," +
                "\"CITY_NO\" TEXT," +
                "\"CITY_SUB_NO\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with every stored account; with ifExists false, a missing
        // table makes the statement fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHANGHAI_QRCODE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShanghaiQRcode entity) {
        // Clearing first makes each parameter left unbound below go in as NULL, whatever an
        // earlier use of this statement bound there.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the insert writes NULL and SQLite picks the next row
            // id, which updateKeyAfterInsert then stores on the entity.
            stmt.bindLong(1, id);
        }
        String metroUid = entity.getMetroUid();
        if (metroUid != null) {
            // SQL parameters count from 1, so each value binds at its Property ordinal plus one:
            // metroUid, ordinal 1, goes to parameter 2.
            stmt.bindString(2, metroUid);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String accountToken = entity.getAccountToken();
        if (accountToken != null) {
            stmt.bindString(4, accountToken);
        }
        String accountCertCode = entity.getAccountCertCode();
        if (accountCertCode != null) {
            stmt.bindString(5, accountCertCode);
        }
        String factor = entity.getFactor();
        if (factor != null) {
            stmt.bindString(6, factor);
        }
        String processKey = entity.getProcessKey();
        if (processKey != null) {
            stmt.bindString(7, processKey);
        }
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(8, cardType);
        }
        String channelMac = entity.getChannelMac();
        if (channelMac != null) {
            stmt.bindString(9, channelMac);
        }
        String dataMac = entity.getDataMac();
        if (dataMac != null) {
            stmt.bindString(10, dataMac);
        }
        String refreshInterval = entity.getRefreshInterval();
        if (refreshInterval != null) {
            stmt.bindString(11, refreshInterval);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(13, desc);
        }
        String qr_code = entity.getQr_code();
        if (qr_code != null) {
            // qr_code has ordinal 13 and binds at 14; every column is TEXT, so an index shifted by
            // one would store a value in the neighbouring column without any error.
            stmt.bindString(14, qr_code);
        }
        String city_no = entity.getCity_no();
        if (city_no != null) {
            stmt.bindString(15, city_no);
        }
        String city_sub_no = entity.getCity_sub_no();
        if (city_sub_no != null) {
            // city_sub_no is the last parameter, 16, matching the 16 columns in CREATE TABLE.
            stmt.bindString(16, city_sub_no);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShanghaiQRcode entity) {
        // Binds the same fields for Android's own SQLiteStatement; AbstractDao may use either
        // statement type, so a change in one overload must be made in the other at the same index.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String metroUid = entity.getMetroUid();
        if (metroUid != null) {
            stmt.bindString(2, metroUid);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String accountToken = entity.getAccountToken();
        if (accountToken != null) {
            stmt.bindString(4, accountToken);
        }
        String accountCertCode = entity.getAccountCertCode();
        if (accountCertCode != null) {
            stmt.bindString(5, accountCertCode);
        }
        String factor = entity.getFactor();
        if (factor != null) {
            stmt.bindString(6, factor);
        }
        String processKey = entity.getProcessKey();
        if (processKey != null) {
            stmt.bindString(7, processKey);
        }
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(8, cardType);
        }
        String channelMac = entity.getChannelMac();
        if (channelMac != null) {
            stmt.bindString(9, channelMac);
        }
        String dataMac = entity.getDataMac();
        if (dataMac != null) {
            stmt.bindString(10, dataMac);
        }
        String refreshInterval = entity.getRefreshInterval();
        if (refreshInterval != null) {
            stmt.bindString(11, refreshInterval);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(13, desc);
        }
        String qr_code = entity.getQr_code();
        if (qr_code != null) {
            stmt.bindString(14, qr_code);
        }
        String city_no = entity.getCity_no();
        if (city_no != null) {
            stmt.bindString(15, city_no);
        }
        String city_sub_no = entity.getCity_sub_no();
        if (city_sub_no != null) {
            stmt.bindString(16, city_sub_no);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, more when
        // other columns come before them. A NULL _id reads as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShanghaiQRcode readEntity(Cursor cursor, int offset) {
        // Column k is read at offset + k and passed by position, so the constructor's parameter
        // order must stay in Property order; with offset 0, city_sub_no comes from column 15.
        return new ShanghaiQRcode(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // metroUid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountToken
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accountCertCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // factor
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // processKey
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cardType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // channelMac
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dataMac
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // refreshInterval
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // remark
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // desc
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // qr_code
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // city_no
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // city_sub_no
        );
    }

    @Override
    protected final void readEntity(Cursor cursor, ShanghaiQRcode entity, int offset) {
        // Refresh reads the row into a new entity and copies all its fields onto the given object,
        // so the object takes the stored values, its id included.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    protected final Long updateKeyAfterInsert(ShanghaiQRcode entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so a later update or delete of the
        // same object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShanghaiQRcode entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ShanghaiQRcode entity) {
        // Any non-null id counts as a key, whether or not a matching row exists; entity must not
        // be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares entity objects changeable in place, which updateKeyAfterInsert and the
        // refreshing readEntity rely on.
        return true;
    }
}

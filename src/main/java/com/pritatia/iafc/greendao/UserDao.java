/*
 * Maps User objects to rows of USER through the hooks that greenDAO's AbstractDao calls:
 * bindValues when writing, readKey and readEntity when reading, and updateKeyAfterInsert after an
 * insert. Thirty-five columns share one order. Property ordinal k is column k in CREATE TABLE, SQL
 * parameter k + 1, and cursor column offset + k, and the User constructor takes its arguments in
 * that same order. Only _id is an INTEGER; the other 34 columns, NOPAY_AMOUNT, NOPAY_NUM and
 * CREATE_TIME among them, are TEXT and are stored, compared and ordered as text.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.User;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER": 用户与签约渠道
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Each Property gives a column's zero-based ordinal, its Java type, the entity property name,
     * whether it is the primary key, and the SQL column name. Conditions built from these
     * constants use the SQL name, and only Id is marked as the key.
     */
    public static class Properties {
        /**
         * Id maps to _id, the column name that Android cursor adapters expect, and is a Long, so
         * an unsaved User can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * User_id is a text column separate from the _id key, and createTable gives it no UNIQUE
         * constraint, so several rows may share one user_id.
         */
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property Tele_no = new Property(3, String.class, "tele_no", false, "TELE_NO");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Voucher_id = new Property(5, String.class, "voucher_id", false, "VOUCHER_ID");
        public final static Property Token_type = new Property(6, String.class, "token_type", false, "TOKEN_TYPE");
        public final static Property Token_vouch = new Property(7, String.class, "token_vouch", false, "TOKEN_VOUCH");
        public final static Property Login_flag = new Property(8, String.class, "login_flag", false, "LOGIN_FLAG");
        public final static Property Login_type = new Property(9, String.class, "login_type", false, "LOGIN_TYPE");
        /**
         * Nopay_amount and Nopay_num are String properties in TEXT columns, so ordering by
         * NOPAY_NUM compares text and puts "12" before "3".
         */
        public final static Property Nopay_amount = new Property(10, String.class, "nopay_amount", false, "NOPAY_AMOUNT");
        public final static Property Nopay_num = new Property(11, String.class, "nopay_num", false, "NOPAY_NUM");
        public final static Property Random = new Property(12, String.class, "random", false, "RANDOM");
        public final static Property RequestMessage = new Property(13, String.class, "requestMessage", false, "REQUEST_MESSAGE");
        public final static Property Channel_type = new Property(14, String.class, "channel_type", false, "CHANNEL_TYPE");
        public final static Property Agreement_no = new Property(15, String.class, "agreement_no", false, "AGREEMENT_NO");
        public final static Property Activate_type = new Property(16, String.class, "activate_type", false, "ACTIVATE_TYPE");
        public final static Property Default_pay = new Property(17, String.class, "default_pay", false, "DEFAULT_PAY");
        public final static Property Visible = new Property(18, String.class, "visible", false, "VISIBLE");
        public final static Property Create_time = new Property(19, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Card_no = new Property(20, String.class, "card_no", false, "CARD_NO");
        public final static Property Card_id = new Property(21, String.class, "card_id", false, "CARD_ID");
        /**
         * Qr_code has ordinal 22, so it is SQL parameter 23 in bindValues and cursor column offset
         * + 22 in readEntity.
         */
        public final static Property Qr_code = new Property(22, String.class, "qr_code", false, "QR_CODE");
        public final static Property Cert_cn = new Property(23, String.class, "cert_cn", false, "CERT_CN");
        public final static Property Cert_name = new Property(24, String.class, "cert_name", false, "CERT_NAME");
        public final static Property Cert_no = new Property(25, String.class, "cert_no", false, "CERT_NO");
        public final static Property Cert_password = new Property(26, String.class, "cert_password", false, "CERT_PASSWORD");
        public final static Property Cert_tag = new Property(27, String.class, "cert_tag", false, "CERT_TAG");
        public final static Property Certification_status = new Property(28, String.class, "certification_status", false, "CERTIFICATION_STATUS");
        public final static Property Real_name_flag = new Property(29, String.class, "real_name_flag", false, "REAL_NAME_FLAG");
        public final static Property Renewal_flag = new Property(30, String.class, "renewal_flag", false, "RENEWAL_FLAG");
        public final static Property Contract_flag = new Property(31, String.class, "contract_flag", false, "CONTRACT_FLAG");
        public final static Property Force_download_flag = new Property(32, String.class, "force_download_flag", false, "FORCE_DOWNLOAD_FLAG");
        public final static Property Embedded_flag = new Property(33, String.class, "embedded_flag", false, "EMBEDDED_FLAG");
        /**
         * Pay_channel is the last Property, at ordinal 34, which fixes the table at 35 columns and
         * the highest bind index at 35; a new column would take ordinal 35 and parameter 36.
         */
        public final static Property Pay_channel = new Property(34, String.class, "pay_channel", false, "PAY_CHANNEL");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // each time the database opens without failing once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column list must follow the Property ordinals. _id as INTEGER PRIMARY KEY
        // AUTOINCREMENT lets SQLite assign an id on insert when none is bound, and it never reuses
        // the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"TOKEN\" TEXT," +
                "\"TELE_NO\" TEXT," +
                "\"NAME\" TEXT," +
                "\"VOUCHER_ID\" TEXT," +
                "\"TOKEN_TYPE\" TEXT," +
                "\"TOKEN_VOUCH\" TEXT," +
                "\"LOGIN_FLAG\" TEXT," +
                "\"LOGIN_TYPE\" TEXT," +
                "\"NOPAY_AMOUNT\" TEXT," +
                "\"NOPAY_NUM\" TEXT," +
                "\"RANDOM\" TEXT," +
                "\"REQUEST_MESSAGE\" TEXT," +
                "\"CHANNEL_TYPE\" TEXT," +
                "\"AGREEMENT_NO\" TEXT," +
                "\"ACTIVATE_TYPE\" TEXT," +
                "\"DEFAULT_PAY\" TEXT," +
                "\"VISIBLE\" TEXT," +
                "\"CREATE_TIME\" TEXT," +
                "\"CARD_NO\" TEXT," +
                "\"CARD_ID\" TEXT," +
                "\"QR_CODE\" TEXT," +
                "\"CERT_CN\" TEXT," +
                "\"CERT_NAME\" TEXT," +
                "\"CERT_NO\" TEXT," +
                "\"CERT_PASSWORD\" TEXT," +
                "\"CERT_TAG\" TEXT," +
                "\"CERTIFICATION_STATUS\" TEXT," +
                "\"REAL_NAME_FLAG\" TEXT," +
                "\"RENEWAL_FLAG\" TEXT," +
                "\"CONTRACT_FLAG\" TEXT," +
                "\"FORCE_DOWNLOAD_FLAG\" TEXT," +
                "\"EMBEDDED_FLAG\" TEXT," +
                "\"PAY_CHANNEL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with every stored User row; with ifExists false, a missing
        // table makes execSQL raise an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first makes every parameter left unbound below go in as NULL, whatever an
        // earlier use of this statement had bound at that index.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so _id is written as NULL and SQLite assigns the next row
            // id; updateKeyAfterInsert then copies that id onto the entity.
            stmt.bindLong(1, id);
        }
        String user_id = entity.getUser_id();
        if (user_id != null) {
            // SQL parameters count from 1, so each value binds at its Property ordinal plus one:
            // user_id, ordinal 1, goes to parameter 2.
            stmt.bindString(2, user_id);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }
        String tele_no = entity.getTele_no();
        if (tele_no != null) {
            stmt.bindString(4, tele_no);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String voucher_id = entity.getVoucher_id();
        if (voucher_id != null) {
            stmt.bindString(6, voucher_id);
        }
        String token_type = entity.getToken_type();
        if (token_type != null) {
            stmt.bindString(7, token_type);
        }
        String token_vouch = entity.getToken_vouch();
        if (token_vouch != null) {
            stmt.bindString(8, token_vouch);
        }
        String login_flag = entity.getLogin_flag();
        if (login_flag != null) {
            stmt.bindString(9, login_flag);
        }
        String login_type = entity.getLogin_type();
        if (login_type != null) {
            stmt.bindString(10, login_type);
        }
        String nopay_amount = entity.getNopay_amount();
        if (nopay_amount != null) {
            // nopay_amount is bound as the exact string the entity holds; nothing here checks or
            // converts it.
            stmt.bindString(11, nopay_amount);
        }
        String nopay_num = entity.getNopay_num();
        if (nopay_num != null) {
            stmt.bindString(12, nopay_num);
        }
        String random = entity.getRandom();
        if (random != null) {
            stmt.bindString(13, random);
        }
        String requestMessage = entity.getRequestMessage();
        if (requestMessage != null) {
            stmt.bindString(14, requestMessage);
        }
        String channel_type = entity.getChannel_type();
        if (channel_type != null) {
            stmt.bindString(15, channel_type);
        }
        String agreement_no = entity.getAgreement_no();
        if (agreement_no != null) {
            stmt.bindString(16, agreement_no);
        }
        String activate_type = entity.getActivate_type();
        if (activate_type != null) {
            stmt.bindString(17, activate_type);
        }
        String default_pay = entity.getDefault_pay();
        if (default_pay != null) {
            stmt.bindString(18, default_pay);
        }
        String visible = entity.getVisible();
        if (visible != null) {
            // visible is kept as text like the other flag columns, so a query on it must compare
            // it against a string.
            stmt.bindString(19, visible);
        }
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(20, create_time);
        }
        String card_no = entity.getCard_no();
        if (card_no != null) {
            stmt.bindString(21, card_no);
        }
        String card_id = entity.getCard_id();
        if (card_id != null) {
            stmt.bindString(22, card_id);
        }
        String qr_code = entity.getQr_code();
        if (qr_code != null) {
            // qr_code has ordinal 22 and binds at 23. Every one of these columns is TEXT, so an
            // index shifted by one would put a value into the neighbouring column without any
            // error.
            stmt.bindString(23, qr_code);
        }
        String cert_cn = entity.getCert_cn();
        if (cert_cn != null) {
            stmt.bindString(24, cert_cn);
        }
        String cert_name = entity.getCert_name();
        if (cert_name != null) {
            stmt.bindString(25, cert_name);
        }
        String cert_no = entity.getCert_no();
        if (cert_no != null) {
            stmt.bindString(26, cert_no);
        }
        String cert_password = entity.getCert_password();
        if (cert_password != null) {
            stmt.bindString(27, cert_password);
        }
        String cert_tag = entity.getCert_tag();
        if (cert_tag != null) {
            stmt.bindString(28, cert_tag);
        }
        String certification_status = entity.getCertification_status();
        if (certification_status != null) {
            stmt.bindString(29, certification_status);
        }
        String real_name_flag = entity.getReal_name_flag();
        if (real_name_flag != null) {
            stmt.bindString(30, real_name_flag);
        }
        String renewal_flag = entity.getRenewal_flag();
        if (renewal_flag != null) {
            stmt.bindString(31, renewal_flag);
        }
        String contract_flag = entity.getContract_flag();
        if (contract_flag != null) {
            stmt.bindString(32, contract_flag);
        }
        String force_download_flag = entity.getForce_download_flag();
        if (force_download_flag != null) {
            stmt.bindString(33, force_download_flag);
        }
        String embedded_flag = entity.getEmbedded_flag();
        if (embedded_flag != null) {
            stmt.bindString(34, embedded_flag);
        }
        String pay_channel = entity.getPay_channel();
        if (pay_channel != null) {
            // pay_channel is the last parameter, 35, matching the 35 columns in CREATE TABLE.
            stmt.bindString(35, pay_channel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Binds the same fields for Android's own SQLiteStatement. AbstractDao may use either
        // statement type, so any change in the overload above must be made here too, at the same
        // index.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }
        String tele_no = entity.getTele_no();
        if (tele_no != null) {
            stmt.bindString(4, tele_no);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String voucher_id = entity.getVoucher_id();
        if (voucher_id != null) {
            stmt.bindString(6, voucher_id);
        }
        String token_type = entity.getToken_type();
        if (token_type != null) {
            stmt.bindString(7, token_type);
        }
        String token_vouch = entity.getToken_vouch();
        if (token_vouch != null) {
            stmt.bindString(8, token_vouch);
        }
        String login_flag = entity.getLogin_flag();
        if (login_flag != null) {
            stmt.bindString(9, login_flag);
        }
        String login_type = entity.getLogin_type();
        if (login_type != null) {
            stmt.bindString(10, login_type);
        }
        String nopay_amount = entity.getNopay_amount();
        if (nopay_amount != null) {
            stmt.bindString(11, nopay_amount);
        }
        String nopay_num = entity.getNopay_num();
        if (nopay_num != null) {
            stmt.bindString(12, nopay_num);
        }
        String random = entity.getRandom();
        if (random != null) {
            stmt.bindString(13, random);
        }
        String requestMessage = entity.getRequestMessage();
        if (requestMessage != null) {
            stmt.bindString(14, requestMessage);
        }
        String channel_type = entity.getChannel_type();
        if (channel_type != null) {
            stmt.bindString(15, channel_type);
        }
        String agreement_no = entity.getAgreement_no();
        if (agreement_no != null) {
            stmt.bindString(16, agreement_no);
        }
        String activate_type = entity.getActivate_type();
        if (activate_type != null) {
            stmt.bindString(17, activate_type);
        }
        String default_pay = entity.getDefault_pay();
        if (default_pay != null) {
            stmt.bindString(18, default_pay);
        }
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(19, visible);
        }
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(20, create_time);
        }
        String card_no = entity.getCard_no();
        if (card_no != null) {
            stmt.bindString(21, card_no);
        }
        String card_id = entity.getCard_id();
        if (card_id != null) {
            stmt.bindString(22, card_id);
        }
        String qr_code = entity.getQr_code();
        if (qr_code != null) {
            stmt.bindString(23, qr_code);
        }
        String cert_cn = entity.getCert_cn();
        if (cert_cn != null) {
            stmt.bindString(24, cert_cn);
        }
        String cert_name = entity.getCert_name();
        if (cert_name != null) {
            stmt.bindString(25, cert_name);
        }
        String cert_no = entity.getCert_no();
        if (cert_no != null) {
            stmt.bindString(26, cert_no);
        }
        String cert_password = entity.getCert_password();
        if (cert_password != null) {
            stmt.bindString(27, cert_password);
        }
        String cert_tag = entity.getCert_tag();
        if (cert_tag != null) {
            stmt.bindString(28, cert_tag);
        }
        String certification_status = entity.getCertification_status();
        if (certification_status != null) {
            stmt.bindString(29, certification_status);
        }
        String real_name_flag = entity.getReal_name_flag();
        if (real_name_flag != null) {
            stmt.bindString(30, real_name_flag);
        }
        String renewal_flag = entity.getRenewal_flag();
        if (renewal_flag != null) {
            stmt.bindString(31, renewal_flag);
        }
        String contract_flag = entity.getContract_flag();
        if (contract_flag != null) {
            stmt.bindString(32, contract_flag);
        }
        String force_download_flag = entity.getForce_download_flag();
        if (force_download_flag != null) {
            stmt.bindString(33, force_download_flag);
        }
        String embedded_flag = entity.getEmbedded_flag();
        if (embedded_flag != null) {
            stmt.bindString(34, embedded_flag);
        }
        String pay_channel = entity.getPay_channel();
        if (pay_channel != null) {
            stmt.bindString(35, pay_channel);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset itself. A NULL _id reads as
        // null rather than as a number, so a row without a key is told apart from one with id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Column k is read at offset + k and passed by position, so the constructor's parameter
        // order must stay in Property order. With offset 0, pay_channel comes from column 34; with
        // offset 10, as when other columns come first in a joined row, _id is read at column 10
        // and pay_channel at 44.
        return new User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // token
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tele_no
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // voucher_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // token_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // token_vouch
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // login_flag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // login_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nopay_amount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nopay_num
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // random
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // requestMessage
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // channel_type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // agreement_no
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // activate_type
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // default_pay
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // visible
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // create_time
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // card_no
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // card_id
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // qr_code
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // cert_cn
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // cert_name
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // cert_no
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // cert_password
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // cert_tag
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // certification_status
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // real_name_flag
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // renewal_flag
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // contract_flag
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // force_download_flag
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // embedded_flag
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // pay_channel
        );
    }

    @Override
    protected final void readEntity(Cursor cursor, User entity, int offset) {
        // Refresh reads the row into a new User and copies every field onto the given object by
        // reflection, so any unsaved change on that object is replaced by the stored values, its
        // id included.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so a later update or delete of the
        // same object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // Any non-null id counts as a key, whether or not a matching row exists; entity must not
        // be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares User objects changeable in place, which updateKeyAfterInsert and the refreshing
        // readEntity rely on when they write into them.
        return true;
    }
}

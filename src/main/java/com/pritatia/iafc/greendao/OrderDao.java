/*
 * Maps an Order entity to and from the quoted "ORDER" SQLite table for the greenDAO AbstractDao
 * base class. createTable and dropTable manage the schema, and the two bindValues overloads copy
 * an Order's 49 fields into statement parameters 1 to 49 in table-column order. readEntity reads
 * them back from cursor columns offset+0 to offset+48. The key methods treat the Long _id column
 * as the primary key and write a new row id back after an insert. The schema, both binders,
 * readEntity and Properties share one column order, so changing or adding a column means changing
 * all of them together.
 */
package com.pritatia.iafc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pritatia.iafc.greendao.entity.Order;

import app.db.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by the Long id that sits in column 0. The DaoSession and DaoConfig passed to the
 * constructor go straight to AbstractDao, which holds the session state and calls the overrides
 * below.
 */
public class OrderDao extends AbstractDao<Order, Long> {
    /**
     * Unquoted table name as a constant; the SQL in createTable and dropTable writes its own
     * quoted copy, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "ORDER";

    /**
     * Adds no state of its own; all configuration passes through to the base class unchanged.
     */
    public OrderDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    /**
     * Builds one CREATE TABLE statement and runs it with execSQL. With ifNotExists true, an
     * existing table is left as it is; with false, SQLite raises an error if "ORDER" already
     * exists. The column order here fixes the positions used by bindValues, readEntity and the
     * Properties ordinals.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        // ORDER is an SQL keyword, so the table name must stay in double quotes here and in every
        // other statement that names it.
        sb.append("\"ORDER\" (");
        // In SQLite, an INTEGER PRIMARY KEY is the rowid itself, and AUTOINCREMENT keeps ids from
        // being reused after deletes. Binding NULL to it on insert makes SQLite pick the next id,
        // which updateKeyAfterInsert later copies back into the entity.
        sb.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sb.append("\"TRADE_NO\" TEXT,");
        sb.append("\"START_STATION\" TEXT,");
        sb.append("\"END_STATION\" TEXT,");
        sb.append("\"CN_STARTNAME\" TEXT,");
        sb.append("\"CN_ENDNAME\" TEXT,");
        sb.append("\"REAL_AMOUNT\" TEXT,");
        sb.append("\"TICK_CODE\" TEXT,");
        sb.append("\"AMOUNT\" TEXT,");
        sb.append("\"TICK_TOTAL\" TEXT,");
        sb.append("\"TICK_REAL\" TEXT,");
        sb.append("\"TICK_PRICE\" TEXT,");
        sb.append("\"STATUS\" TEXT,");
        sb.append("\"CREATETIME\" TEXT,");
        sb.append("\"UPDATETIME\" TEXT,");
        sb.append("\"PAY_CHANNEL\" TEXT,");
        sb.append("\"MAX_PRICE\" TEXT,");
        sb.append("\"MIN_PRICE\" TEXT,");
        sb.append("\"ORDER_CHANNEL\" TEXT,");
        sb.append("\"START_TIME\" TEXT,");
        sb.append("\"END_TIME\" TEXT,");
        sb.append("\"TN\" TEXT,");
        sb.append("\"PAY_STATE\" TEXT,");
        sb.append("\"CERT_URL\" TEXT,");
        sb.append("\"ORDER_NO\" TEXT,");
        sb.append("\"RESP_RESULT\" TEXT,");
        sb.append("\"DISCOUNT_AMOUNT\" TEXT,");
        sb.append("\"GW_TRANS_TIME\" TEXT,");
        sb.append("\"SUPPLEMENT_FLAG\" TEXT,");
        sb.append("\"DELAY_FLAG\" TEXT,");
        sb.append("\"LAST_PAY_RESULT\" TEXT,");
        sb.append("\"BOM_TIME_OUT\" TEXT,");
        sb.append("\"BOM_TIME_FREE\" TEXT,");
        sb.append("\"ORG_TRADE_NO\" TEXT,");
        sb.append("\"QRCODE_OFFLINE_NUM\" TEXT,");
        sb.append("\"MAP_VERSION\" TEXT,");
        sb.append("\"MAP_URL\" TEXT,");
        sb.append("\"SMART_CUSTOMER_URL\" TEXT,");
        sb.append("\"COMMON_PROBLEM_URL\" TEXT,");
        sb.append("\"TWO_WAY_CERT_URL\" TEXT,");
        sb.append("\"APP_VERSION\" TEXT,");
        sb.append("\"REAL_NAME_SWITCH\" TEXT,");
        sb.append("\"REAL_NAME_TIME\" TEXT,");
        sb.append("\"NEWS_PARAM\" TEXT,");
        sb.append("\"STATIC_CODE_UPDATE_TIME\" TEXT,");
        // The two boolean fields are the only NOT NULL columns. The binders always write 1 or 0 to
        // them, and readEntity reads them with no null check.
        sb.append("\"LOST_FOUND\" INTEGER NOT NULL ,");
        sb.append("\"CUSTOMER_ORDER\" INTEGER NOT NULL ,");
        sb.append("\"SYN_CODE_CHECK_TIME\" TEXT,");
        // The last column also closes the column list and the statement.
        sb.append("\"SYN_CODE_CHECK_MAC_TIME\" TEXT);");
        db.execSQL(sb.toString());
    }

    /**
     * With ifExists false, dropping a missing table makes SQLite raise an error; with true, the
     * call does nothing in that case.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"ORDER\"");
        db.execSQL(sb.toString());
    }

    /**
     * Fills an insert or update statement through greenDAO's DatabaseStatement wrapper. Parameters
     * count from 1, while cursor columns and Property ordinals count from 0. For example,
     * LOST_FOUND is bind index 46, cursor column offset+45 and Property ordinal 45. Each bind
     * index must match its column's place in createTable.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Order entity) {
        // Clearing first resets every parameter to NULL. The null checks below can then just skip
        // a field, because without the clear, a value bound for the last entity would stay in a
        // reused statement.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so an insert lets SQLite assign the next _id; a set
        // id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // Each text field follows the same rule: bound when non-null, otherwise left NULL by the
        // clear above. An empty string is not null and is stored as an empty TEXT value.
        String trade_no = entity.getTrade_no();
        if (trade_no != null) {
            stmt.bindString(2, trade_no);
        }
        String start_station = entity.getStart_station();
        if (start_station != null) {
            stmt.bindString(3, start_station);
        }
        String end_station = entity.getEnd_station();
        if (end_station != null) {
            stmt.bindString(4, end_station);
        }
        String cn_startname = entity.getCn_startname();
        if (cn_startname != null) {
            stmt.bindString(5, cn_startname);
        }
        String cn_endname = entity.getCn_endname();
        if (cn_endname != null) {
            stmt.bindString(6, cn_endname);
        }
        String real_amount = entity.getReal_amount();
        if (real_amount != null) {
            stmt.bindString(7, real_amount);
        }
        String tick_code = entity.getTick_code();
        if (tick_code != null) {
            stmt.bindString(8, tick_code);
        }
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(9, amount);
        }
        String tick_total = entity.getTick_total();
        if (tick_total != null) {
            stmt.bindString(10, tick_total);
        }
        String tick_real = entity.getTick_real();
        if (tick_real != null) {
            stmt.bindString(11, tick_real);
        }
        String tick_price = entity.getTick_price();
        if (tick_price != null) {
            stmt.bindString(12, tick_price);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(14, createtime);
        }
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(15, updatetime);
        }
        String pay_channel = entity.getPay_channel();
        if (pay_channel != null) {
            stmt.bindString(16, pay_channel);
        }
        String max_price = entity.getMax_price();
        if (max_price != null) {
            stmt.bindString(17, max_price);
        }
        String min_price = entity.getMin_price();
        if (min_price != null) {
            stmt.bindString(18, min_price);
        }
        String order_channel = entity.getOrder_channel();
        if (order_channel != null) {
            stmt.bindString(19, order_channel);
        }
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(20, start_time);
        }
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(21, end_time);
        }
        String tn = entity.getTn();
        if (tn != null) {
            stmt.bindString(22, tn);
        }
        String pay_state = entity.getPay_state();
        if (pay_state != null) {
            stmt.bindString(23, pay_state);
        }
        String cert_url = entity.getCert_url();
        if (cert_url != null) {
            stmt.bindString(24, cert_url);
        }
        String order_no = entity.getOrder_no();
        if (order_no != null) {
            stmt.bindString(25, order_no);
        }
        String resp_result = entity.getResp_result();
        if (resp_result != null) {
            stmt.bindString(26, resp_result);
        }
        String discount_amount = entity.getDiscount_amount();
        if (discount_amount != null) {
            stmt.bindString(27, discount_amount);
        }
        String gw_trans_time = entity.getGw_trans_time();
        if (gw_trans_time != null) {
            stmt.bindString(28, gw_trans_time);
        }
        String supplement_flag = entity.getSupplement_flag();
        if (supplement_flag != null) {
            stmt.bindString(29, supplement_flag);
        }
        String delay_flag = entity.getDelay_flag();
        if (delay_flag != null) {
            stmt.bindString(30, delay_flag);
        }
        String last_pay_result = entity.getLast_pay_result();
        if (last_pay_result != null) {
            stmt.bindString(31, last_pay_result);
        }
        String bom_time_out = entity.getBom_time_out();
        if (bom_time_out != null) {
            stmt.bindString(32, bom_time_out);
        }
        String bom_time_free = entity.getBom_time_free();
        if (bom_time_free != null) {
            stmt.bindString(33, bom_time_free);
        }
        String org_trade_no = entity.getOrg_trade_no();
        if (org_trade_no != null) {
            stmt.bindString(34, org_trade_no);
        }
        String qrcode_offline_num = entity.getQrcode_offline_num();
        if (qrcode_offline_num != null) {
            stmt.bindString(35, qrcode_offline_num);
        }
        String map_version = entity.getMap_version();
        if (map_version != null) {
            stmt.bindString(36, map_version);
        }
        String map_url = entity.getMap_url();
        if (map_url != null) {
            stmt.bindString(37, map_url);
        }
        String smart_customer_url = entity.getSmart_customer_url();
        if (smart_customer_url != null) {
            stmt.bindString(38, smart_customer_url);
        }
        String common_problem_url = entity.getCommon_problem_url();
        if (common_problem_url != null) {
            stmt.bindString(39, common_problem_url);
        }
        String two_way_cert_url = entity.getTwo_way_cert_url();
        if (two_way_cert_url != null) {
            stmt.bindString(40, two_way_cert_url);
        }
        String app_version = entity.getApp_version();
        if (app_version != null) {
            stmt.bindString(41, app_version);
        }
        String real_name_switch = entity.getReal_name_switch();
        if (real_name_switch != null) {
            stmt.bindString(42, real_name_switch);
        }
        String real_name_time = entity.getReal_name_time();
        if (real_name_time != null) {
            stmt.bindString(43, real_name_time);
        }
        String news_param = entity.getNews_param();
        if (news_param != null) {
            stmt.bindString(44, news_param);
        }
        String static_code_update_time = entity.getStatic_code_update_time();
        if (static_code_update_time != null) {
            stmt.bindString(45, static_code_update_time);
        }
        // The booleans have no null branch: true binds as 1 and false as 0, which meets the NOT
        // NULL rule on both columns.
        stmt.bindLong(46, entity.getLost_found() ? 1 : 0);
        stmt.bindLong(47, entity.getCustomer_order() ? 1 : 0);
        // After the two boolean parameters, the last two text columns take bind indices 48 and 49,
        // one more than their cursor and Property positions 47 and 48.
        String syn_code_check_time = entity.getSyn_code_check_time();
        if (syn_code_check_time != null) {
            stmt.bindString(48, syn_code_check_time);
        }
        String syn_code_check_mac_time = entity.getSyn_code_check_mac_time();
        if (syn_code_check_mac_time != null) {
            stmt.bindString(49, syn_code_check_mac_time);
        }
    }

    /**
     * Builds a new Order from the row that starts at cursor column offset. Its 49 values are
     * passed to the Order constructor in table order, so that constructor's parameter order must
     * match createTable exactly. Each text column gives null when the cell is NULL. With offset 0,
     * _id is column 0; with offset 3, _id is column 3 and LOST_FOUND is column 48. A nonzero
     * offset lets this read an Order whose columns start later in a wider row.
     */
    @Override
    public Order readEntity(Cursor cursor, int offset) {
        // Holds the value given to customer_order when its stored short is nonzero.
        boolean z = true;
        // _id becomes a boxed Long or null. Columns offset+45 and offset+46 become booleans
        // through getShort: 0 gives false and any other value gives true, so a stored 1 reads back
        // as true.
        return new Order(!cursor.isNull(offset + 0) ? Long.valueOf(cursor.getLong(offset + 0)) : null, !cursor.isNull(offset + 1) ? cursor.getString(offset + 1) : null, !cursor.isNull(offset + 2) ? cursor.getString(offset + 2) : null, !cursor.isNull(offset + 3) ? cursor.getString(offset + 3) : null, !cursor.isNull(offset + 4) ? cursor.getString(offset + 4) : null, !cursor.isNull(offset + 5) ? cursor.getString(offset + 5) : null, !cursor.isNull(offset + 6) ? cursor.getString(offset + 6) : null, !cursor.isNull(offset + 7) ? cursor.getString(offset + 7) : null, !cursor.isNull(offset + 8) ? cursor.getString(offset + 8) : null, !cursor.isNull(offset + 9) ? cursor.getString(offset + 9) : null, !cursor.isNull(offset + 10) ? cursor.getString(offset + 10) : null, !cursor.isNull(offset + 11) ? cursor.getString(offset + 11) : null, !cursor.isNull(offset + 12) ? cursor.getString(offset + 12) : null, !cursor.isNull(offset + 13) ? cursor.getString(offset + 13) : null, !cursor.isNull(offset + 14) ? cursor.getString(offset + 14) : null, !cursor.isNull(offset + 15) ? cursor.getString(offset + 15) : null, !cursor.isNull(offset + 16) ? cursor.getString(offset + 16) : null, !cursor.isNull(offset + 17) ? cursor.getString(offset + 17) : null, !cursor.isNull(offset + 18) ? cursor.getString(offset + 18) : null, !cursor.isNull(offset + 19) ? cursor.getString(offset + 19) : null, !cursor.isNull(offset + 20) ? cursor.getString(offset + 20) : null, !cursor.isNull(offset + 21) ? cursor.getString(offset + 21) : null, !cursor.isNull(offset + 22) ? cursor.getString(offset + 22) : null, !cursor.isNull(offset + 23) ? cursor.getString(offset + 23) : null, !cursor.isNull(offset + 24) ? cursor.getString(offset + 24) : null, !cursor.isNull(offset + 25) ? cursor.getString(offset + 25) : null, !cursor.isNull(offset + 26) ? cursor.getString(offset + 26) : null, !cursor.isNull(offset + 27) ? cursor.getString(offset + 27) : null, !cursor.isNull(offset + 28) ? cursor.getString(offset + 28) : null, !cursor.isNull(offset + 29) ? cursor.getString(offset + 29) : null, !cursor.isNull(offset + 30) ? cursor.getString(offset + 30) : null, !cursor.isNull(offset + 31) ? cursor.getString(offset + 31) : null, !cursor.isNull(offset + 32) ? cursor.getString(offset + 32) : null, !cursor.isNull(offset + 33) ? cursor.getString(offset + 33) : null, !cursor.isNull(offset + 34) ? cursor.getString(offset + 34) : null, !cursor.isNull(offset + 35) ? cursor.getString(offset + 35) : null, !cursor.isNull(offset + 36) ? cursor.getString(offset + 36) : null, !cursor.isNull(offset + 37) ? cursor.getString(offset + 37) : null, !cursor.isNull(offset + 38) ? cursor.getString(offset + 38) : null, !cursor.isNull(offset + 39) ? cursor.getString(offset + 39) : null, !cursor.isNull(offset + 40) ? cursor.getString(offset + 40) : null, !cursor.isNull(offset + 41) ? cursor.getString(offset + 41) : null, !cursor.isNull(offset + 42) ? cursor.getString(offset + 42) : null, !cursor.isNull(offset + 43) ? cursor.getString(offset + 43) : null, !cursor.isNull(offset + 44) ? cursor.getString(offset + 44) : null, cursor.getShort(offset + 45) != 0, cursor.getShort(offset + 46) == 0 ? false : z, !cursor.isNull(offset + 47) ? cursor.getString(offset + 47) : null, !cursor.isNull(offset + 48) ? cursor.getString(offset + 48) : null);
    }

    /**
     * Same binding as the DatabaseStatement overload, but on a plain Android SQLiteStatement. The
     * two bodies must stay in the same order; a change made to only one would let the two
     * statement paths write different columns.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Order entity) {
        // As in the other overload, this clears leftover values so that a null field really stores
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String trade_no = entity.getTrade_no();
        if (trade_no != null) {
            stmt.bindString(2, trade_no);
        }
        String start_station = entity.getStart_station();
        if (start_station != null) {
            stmt.bindString(3, start_station);
        }
        String end_station = entity.getEnd_station();
        if (end_station != null) {
            stmt.bindString(4, end_station);
        }
        String cn_startname = entity.getCn_startname();
        if (cn_startname != null) {
            stmt.bindString(5, cn_startname);
        }
        String cn_endname = entity.getCn_endname();
        if (cn_endname != null) {
            stmt.bindString(6, cn_endname);
        }
        String real_amount = entity.getReal_amount();
        if (real_amount != null) {
            stmt.bindString(7, real_amount);
        }
        String tick_code = entity.getTick_code();
        if (tick_code != null) {
            stmt.bindString(8, tick_code);
        }
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(9, amount);
        }
        String tick_total = entity.getTick_total();
        if (tick_total != null) {
            stmt.bindString(10, tick_total);
        }
        String tick_real = entity.getTick_real();
        if (tick_real != null) {
            stmt.bindString(11, tick_real);
        }
        String tick_price = entity.getTick_price();
        if (tick_price != null) {
            stmt.bindString(12, tick_price);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(14, createtime);
        }
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(15, updatetime);
        }
        String pay_channel = entity.getPay_channel();
        if (pay_channel != null) {
            stmt.bindString(16, pay_channel);
        }
        String max_price = entity.getMax_price();
        if (max_price != null) {
            stmt.bindString(17, max_price);
        }
        String min_price = entity.getMin_price();
        if (min_price != null) {
            stmt.bindString(18, min_price);
        }
        String order_channel = entity.getOrder_channel();
        if (order_channel != null) {
            stmt.bindString(19, order_channel);
        }
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(20, start_time);
        }
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(21, end_time);
        }
        String tn = entity.getTn();
        if (tn != null) {
            stmt.bindString(22, tn);
        }
        String pay_state = entity.getPay_state();
        if (pay_state != null) {
            stmt.bindString(23, pay_state);
        }
        String cert_url = entity.getCert_url();
        if (cert_url != null) {
            stmt.bindString(24, cert_url);
        }
        String order_no = entity.getOrder_no();
        if (order_no != null) {
            stmt.bindString(25, order_no);
        }
        String resp_result = entity.getResp_result();
        if (resp_result != null) {
            stmt.bindString(26, resp_result);
        }
        String discount_amount = entity.getDiscount_amount();
        if (discount_amount != null) {
            stmt.bindString(27, discount_amount);
        }
        String gw_trans_time = entity.getGw_trans_time();
        if (gw_trans_time != null) {
            stmt.bindString(28, gw_trans_time);
        }
        String supplement_flag = entity.getSupplement_flag();
        if (supplement_flag != null) {
            stmt.bindString(29, supplement_flag);
        }
        String delay_flag = entity.getDelay_flag();
        if (delay_flag != null) {
            stmt.bindString(30, delay_flag);
        }
        String last_pay_result = entity.getLast_pay_result();
        if (last_pay_result != null) {
            stmt.bindString(31, last_pay_result);
        }
        String bom_time_out = entity.getBom_time_out();
        if (bom_time_out != null) {
            stmt.bindString(32, bom_time_out);
        }
        String bom_time_free = entity.getBom_time_free();
        if (bom_time_free != null) {
            stmt.bindString(33, bom_time_free);
        }
        String org_trade_no = entity.getOrg_trade_no();
        if (org_trade_no != null) {
            stmt.bindString(34, org_trade_no);
        }
        String qrcode_offline_num = entity.getQrcode_offline_num();
        if (qrcode_offline_num != null) {
            stmt.bindString(35, qrcode_offline_num);
        }
        String map_version = entity.getMap_version();
        if (map_version != null) {
            stmt.bindString(36, map_version);
        }
        String map_url = entity.getMap_url();
        if (map_url != null) {
            stmt.bindString(37, map_url);
        }
        String smart_customer_url = entity.getSmart_customer_url();
        if (smart_customer_url != null) {
            stmt.bindString(38, smart_customer_url);
        }
        String common_problem_url = entity.getCommon_problem_url();
        if (common_problem_url != null) {
            stmt.bindString(39, common_problem_url);
        }
        String two_way_cert_url = entity.getTwo_way_cert_url();
        if (two_way_cert_url != null) {
            stmt.bindString(40, two_way_cert_url);
        }
        String app_version = entity.getApp_version();
        if (app_version != null) {
            stmt.bindString(41, app_version);
        }
        String real_name_switch = entity.getReal_name_switch();
        if (real_name_switch != null) {
            stmt.bindString(42, real_name_switch);
        }
        String real_name_time = entity.getReal_name_time();
        if (real_name_time != null) {
            stmt.bindString(43, real_name_time);
        }
        String news_param = entity.getNews_param();
        if (news_param != null) {
            stmt.bindString(44, news_param);
        }
        String static_code_update_time = entity.getStatic_code_update_time();
        if (static_code_update_time != null) {
            stmt.bindString(45, static_code_update_time);
        }
        // Writes 1 or 0, which readEntity turns back into true or false through its nonzero test.
        stmt.bindLong(46, entity.getLost_found() ? 1 : 0);
        stmt.bindLong(47, entity.getCustomer_order() ? 1 : 0);
        String syn_code_check_time = entity.getSyn_code_check_time();
        if (syn_code_check_time != null) {
            stmt.bindString(48, syn_code_check_time);
        }
        String syn_code_check_mac_time = entity.getSyn_code_check_mac_time();
        if (syn_code_check_mac_time != null) {
            stmt.bindString(49, syn_code_check_mac_time);
        }
    }

    /**
     * Returns a constant true for every Order, so this answer never depends on which entity the
     * base class is handling.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Gives null for a null entity and for an entity not yet inserted, so callers can't tell those
     * two cases apart from the result alone.
     */
    @Override
    public Long getKey(Order entity) {
        // This guard is what lets a null argument return null rather than throw.
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * Unlike getKey, this calls entity.getId() with no null check, so the caller must pass a
     * non-null Order; a null one throws NullPointerException. An entity whose id is null reports
     * no key.
     */
    @Override
    public boolean hasKey(Order entity) {
        return entity.getId() != null;
    }

    /**
     * Called with the row id SQLite returned for a new row. Because _id is the INTEGER PRIMARY
     * KEY, that row id is the _id value, so storing it makes the entity match its row. For
     * example, an insert that gets row id 42 sets the id to 42 and returns 42.
     */
    @Override
    public final Long updateKeyAfterInsert(Order entity, long rowId) {
        // Overwrites any id already on the entity, including one bound explicitly before the
        // insert.
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * Reads only the key, taken from the column at offset itself, the same place readEntity reads
     * _id. A NULL cell gives null instead of a Long with value 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return !cursor.isNull(offset) ? Long.valueOf(cursor.getLong(offset)) : null;
    }

    /**
     * Query metadata for each column. The Property arguments are ordinal, Java type, field name,
     * primary-key flag and column name. The fields are in alphabetical order, not column order,
     * and the ordinals are what tie each one to its cursor column. Keep them equal to the column's
     * zero-based position in createTable.
     */
    public static class Properties {
        /**
         * For example, AMOUNT is the ninth column in createTable, so its ordinal is 8 and its bind
         * index is 9.
         */
        public static final Property Amount = new Property(8, String.class, "amount", false, "AMOUNT");
        public static final Property App_version = new Property(40, String.class, "app_version", false, "APP_VERSION");
        public static final Property Bom_time_free = new Property(32, String.class, "bom_time_free", false, "BOM_TIME_FREE");
        public static final Property Bom_time_out = new Property(31, String.class, "bom_time_out", false, "BOM_TIME_OUT");
        public static final Property Cert_url = new Property(23, String.class, "cert_url", false, "CERT_URL");
        public static final Property Cn_endname = new Property(5, String.class, "cn_endname", false, "CN_ENDNAME");
        public static final Property Cn_startname = new Property(4, String.class, "cn_startname", false, "CN_STARTNAME");
        public static final Property Common_problem_url = new Property(38, String.class, "common_problem_url", false, "COMMON_PROBLEM_URL");
        public static final Property Createtime = new Property(13, String.class, "createtime", false, "CREATETIME");
        /**
         * Boolean.TYPE marks a primitive boolean. CUSTOMER_ORDER sits at ordinal 46, matching
         * readEntity's offset+46 and bindValues' index 47.
         */
        public static final Property Customer_order = new Property(46, Boolean.TYPE, "customer_order", false, "CUSTOMER_ORDER");
        public static final Property Delay_flag = new Property(29, String.class, "delay_flag", false, "DELAY_FLAG");
        public static final Property Discount_amount = new Property(26, String.class, "discount_amount", false, "DISCOUNT_AMOUNT");
        public static final Property End_station = new Property(3, String.class, "end_station", false, "END_STATION");
        public static final Property End_time = new Property(20, String.class, "end_time", false, "END_TIME");
        public static final Property Gw_trans_time = new Property(27, String.class, "gw_trans_time", false, "GW_TRANS_TIME");
        /**
         * The only property flagged as primary key. Its column name is "_id" in lower case, not a
         * name derived from the field, so queries on it must use that spelling.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Last_pay_result = new Property(30, String.class, "last_pay_result", false, "LAST_PAY_RESULT");
        /**
         * LOST_FOUND at ordinal 45 is the first of the two primitive boolean columns, which are
         * backed by NOT NULL INTEGER cells.
         */
        public static final Property Lost_found = new Property(45, Boolean.TYPE, "lost_found", false, "LOST_FOUND");
        public static final Property Map_url = new Property(36, String.class, "map_url", false, "MAP_URL");
        public static final Property Map_version = new Property(35, String.class, "map_version", false, "MAP_VERSION");
        public static final Property Max_price = new Property(16, String.class, "max_price", false, "MAX_PRICE");
        public static final Property Min_price = new Property(17, String.class, "min_price", false, "MIN_PRICE");
        public static final Property News_param = new Property(43, String.class, "news_param", false, "NEWS_PARAM");
        public static final Property Order_channel = new Property(18, String.class, "order_channel", false, "ORDER_CHANNEL");
        public static final Property Order_no = new Property(24, String.class, "order_no", false, "ORDER_NO");
        public static final Property Org_trade_no = new Property(33, String.class, "org_trade_no", false, "ORG_TRADE_NO");
        public static final Property Pay_channel = new Property(15, String.class, "pay_channel", false, "PAY_CHANNEL");
        public static final Property Pay_state = new Property(22, String.class, "pay_state", false, "PAY_STATE");
        public static final Property Qrcode_offline_num = new Property(34, String.class, "qrcode_offline_num", false, "QRCODE_OFFLINE_NUM");
        public static final Property Real_amount = new Property(6, String.class, "real_amount", false, "REAL_AMOUNT");
        public static final Property Real_name_switch = new Property(41, String.class, "real_name_switch", false, "REAL_NAME_SWITCH");
        public static final Property Real_name_time = new Property(42, String.class, "real_name_time", false, "REAL_NAME_TIME");
        public static final Property Resp_result = new Property(25, String.class, "resp_result", false, "RESP_RESULT");
        public static final Property Smart_customer_url = new Property(37, String.class, "smart_customer_url", false, "SMART_CUSTOMER_URL");
        public static final Property Start_station = new Property(2, String.class, "start_station", false, "START_STATION");
        public static final Property Start_time = new Property(19, String.class, "start_time", false, "START_TIME");
        public static final Property Static_code_update_time = new Property(44, String.class, "static_code_update_time", false, "STATIC_CODE_UPDATE_TIME");
        public static final Property Status = new Property(12, String.class, "status", false, "STATUS");
        public static final Property Supplement_flag = new Property(28, String.class, "supplement_flag", false, "SUPPLEMENT_FLAG");
        public static final Property Syn_code_check_mac_time = new Property(48, String.class, "syn_code_check_mac_time", false, "SYN_CODE_CHECK_MAC_TIME");
        public static final Property Syn_code_check_time = new Property(47, String.class, "syn_code_check_time", false, "SYN_CODE_CHECK_TIME");
        public static final Property Tick_code = new Property(7, String.class, "tick_code", false, "TICK_CODE");
        public static final Property Tick_price = new Property(11, String.class, "tick_price", false, "TICK_PRICE");
        public static final Property Tick_real = new Property(10, String.class, "tick_real", false, "TICK_REAL");
        public static final Property Tick_total = new Property(9, String.class, "tick_total", false, "TICK_TOTAL");
        public static final Property Tn = new Property(21, String.class, "tn", false, "TN");
        public static final Property Trade_no = new Property(1, String.class, "trade_no", false, "TRADE_NO");
        public static final Property Two_way_cert_url = new Property(39, String.class, "two_way_cert_url", false, "TWO_WAY_CERT_URL");
        public static final Property Updatetime = new Property(14, String.class, "updatetime", false, "UPDATETIME");
    }

    /** Reads a row into an existing entity. */
    @Override
    protected final void readEntity(Cursor cursor, Order entity, int offset) {
        // Fills an existing Order rather than returning a new one. It reads a fresh Order with the
        // two-argument readEntity and hands that result with the target entity to
        // EntityFields.copy, so each call builds one temporary Order. Column positions and null
        // handling are the same as in that method.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

}

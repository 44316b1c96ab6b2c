/*
 * Tests the greenDAO schema through the database file name the app uses. Each open call makes a
 * new DevOpenHelper and session on that same file, so a second session reads rows the first one
 * wrote. One test inserts two users that differ only by channel and finds one by channel. The
 * other writes Order and LineAndStation rows, reads them back through a new session, and checks
 * that refresh overwrites a changed field from the row.
 */
package com.pritatia.iafc.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritatia.iafc.greendao.entity.LineAndStation;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.greendao.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.db.dao.DaoMaster;
import app.db.dao.DaoSession;

/** The app's database wim_qrcode.db as DatabaseManager opens it: the tables and columns the DAOs write and read back. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    static DaoSession open() {
        // Every call opens the same named file, which is what lets a later session read rows
        // written by an earlier one.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "wim_qrcode.db", null);
        return new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    @Test
    public void signChannelsAreStoredAndFoundByTheirColumns() {
        UserDao userDao = open().getUserDao();
        User apmp = new User();
        apmp.setUser_id("U10001");
        apmp.setChannel_type("APMP");
        User wx = new User();
        wx.setUser_id("U10001");
        wx.setChannel_type("WX");
        // Both inserts must succeed with the same user id, so rows differ here only by channel
        // type.
        userDao.insert(apmp);
        userDao.insert(wx);

        // Filtering on the channel column returns only the WX row, one of the two.
        List<User> found = userDao.queryBuilder().where(UserDao.Properties.Channel_type.eq("WX")).build().list();
        assertEquals(1, found.size());
        assertEquals("U10001", found.get(0).getUser_id());
    }

    @Test
    public void theColumnsAddedToOrderAndLineAndStationSurviveARoundTrip() {
        DaoSession session = open();
        Order order = new Order();
        order.setTrade_no("T1");
        order.setNews_param("notice-3");
        order.setLost_found(true);
        session.getOrderDao().insert(order);
        LineAndStation line = new LineAndStation();
        line.setVersion_no("7");
        line.setRul("rule-7");
        session.getLineAndStationDao().insert(line);

        // A new session has its own identity scope, so the reads below come from the database
        // rather than from the objects inserted above.
        DaoSession other = open();
        Order read = other.getOrderDao().queryBuilder().where(OrderDao.Properties.Trade_no.eq("T1")).unique();
        assertEquals("notice-3", read.getNews_param());
        assertTrue(read.getLost_found());
        // get(0) works because this test wrote the only LineAndStation row.
        assertEquals("rule-7", other.getLineAndStationDao().loadAll().get(0).getRul());

        // refresh reads the row back into the same object (greenDAO's readEntity(cursor, entity, offset)).
        read.setNews_param("changed here");
        // The local change is overwritten by the stored value.
        other.getOrderDao().refresh(read);
        assertEquals("notice-3", read.getNews_param());
    }
}

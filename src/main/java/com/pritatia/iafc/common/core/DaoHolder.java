/*
 * Fetches the shared DaoSession from the DatabaseManager singleton at construction and copies its
 * DAOs into fields. Because getDaoSession initialises lazily, creating a holder may open the
 * database. Every holder refers to the same session's DAOs.
 */
package com.pritatia.iafc.common.core;

import com.pritatia.iafc.greendao.CityUserDao;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.DominDataDao;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.QRcodeDao;
import com.pritatia.iafc.greendao.UserDao;

public final class DaoHolder
{

    private DatabaseManager databaseManager;
    private DaoSession daoSession;
    private DominDataDao dominDataDao;
    public UserDao userDao;
    public CityUserDao cityUserDao;
    public QRcodeDao qrcodeDao;
    public OrderDao orderDao;

    public DaoHolder()
    {
        databaseManager = DatabaseManager.getInstance();
        daoSession = databaseManager.getDaoSession();
        dominDataDao = daoSession.dominDataDao;
        userDao = daoSession.userDao;
        cityUserDao= daoSession.cityUserDao;
        qrcodeDao=daoSession.qRcodeDao;
        orderDao=daoSession.orderDao;
    }
}

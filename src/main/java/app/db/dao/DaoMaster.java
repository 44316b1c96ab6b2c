/*
 * Sets up a greenDAO schema of fifteen entity tables and hands out sessions over one database.
 * createAllTables and dropAllTables call each DAO's static table method in the same order, and the
 * constructor registers the same fifteen DAO classes, filling the configuration map that
 * newSession passes to DaoSession. OpenHelper ties the database file to SCHEMA_VERSION and creates
 * every table on first open; DevOpenHelper rebuilds on upgrade by dropping every table, so stored
 * rows are lost when the version rises. A new entity has to be added to all three lists and to
 * DaoSession.
 */
package app.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pritatia.iafc.greendao.CardDao;
import com.pritatia.iafc.greendao.CityUserDao;
import com.pritatia.iafc.greendao.DominDataDao;
import com.pritatia.iafc.greendao.LineAndStationDao;
import com.pritatia.iafc.greendao.MoblieDao;
import com.pritatia.iafc.greendao.MoblieModeDao;
import com.pritatia.iafc.greendao.NewsDao;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.QRcodeDao;
import com.pritatia.iafc.greendao.ShanghaiQRcodeDao;
import com.pritatia.iafc.greendao.StationCacheDao;
import com.pritatia.iafc.greendao.StationDao;
import com.pritatia.iafc.greendao.TimeDao;
import com.pritatia.iafc.greendao.TransferStationDao;
import com.pritatia.iafc.greendao.UserDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 操作greenDao存储的总入口，包含了最基本的创建形式
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * 数据库表结构的版本
     */
    public static final int SCHEMA_VERSION = 65;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is handed to each DAO; onCreate passes false, so a table that already exists
        // makes creation fail instead of being kept.
        CardDao.createTable(db, ifNotExists);
        CityUserDao.createTable(db, ifNotExists);
        DominDataDao.createTable(db, ifNotExists);
        LineAndStationDao.createTable(db, ifNotExists);
        MoblieDao.createTable(db, ifNotExists);
        MoblieModeDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        OrderDao.createTable(db, ifNotExists);
        QRcodeDao.createTable(db, ifNotExists);
        ShanghaiQRcodeDao.createTable(db, ifNotExists);
        StationDao.createTable(db, ifNotExists);
        StationCacheDao.createTable(db, ifNotExists);
        TimeDao.createTable(db, ifNotExists);
        TransferStationDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, as DevOpenHelper passes, a table absent from the older schema is
        // skipped instead of raising an SQL error.
        CardDao.dropTable(db, ifExists);
        CityUserDao.dropTable(db, ifExists);
        DominDataDao.dropTable(db, ifExists);
        LineAndStationDao.dropTable(db, ifExists);
        MoblieDao.dropTable(db, ifExists);
        MoblieModeDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        OrderDao.dropTable(db, ifExists);
        QRcodeDao.dropTable(db, ifExists);
        ShanghaiQRcodeDao.dropTable(db, ifExists);
        StationDao.dropTable(db, ifExists);
        StationCacheDao.dropTable(db, ifExists);
        TimeDao.dropTable(db, ifExists);
        TransferStationDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION lets the platform compare it with the version stored in the
            // file and call onUpgrade when the stored one is lower, for example 64 against 65.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only for a database that has no tables yet.
            createAllTables(db, false);
        }
    }

    /** 升级时删除所有表并重新创建 */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come before onCreate, which creates without IF NOT EXISTS and would
            // fail on any surviving table; after an upgrade from 64 to 65, every table is empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database type so both constructors share one
        // path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registerDaoClass adds a configuration keyed by DAO class; DaoSession looks each one
        // up by class and clones it, so a DAO left out here makes that lookup null and the session
        // constructor throw.
        registerDaoClass(CardDao.class);
        registerDaoClass(CityUserDao.class);
        registerDaoClass(DominDataDao.class);
        registerDaoClass(LineAndStationDao.class);
        registerDaoClass(MoblieDao.class);
        registerDaoClass(MoblieModeDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(OrderDao.class);
        registerDaoClass(QRcodeDao.class);
        registerDaoClass(ShanghaiQRcodeDao.class);
        registerDaoClass(StationDao.class);
        registerDaoClass(StationCacheDao.class);
        registerDaoClass(TimeDao.class);
        registerDaoClass(TransferStationDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities per session, so loading the same key twice through this
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the scope; for example, IdentityScopeType.None turns off entity
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
}

/*
 * Creates the SQLite schema for fifteen entity tables at schema version 59 and hands out
 * DaoSession objects that all share one database. OpenHelper creates every table when the database
 * file is new. DevOpenHelper handles a version change by dropping all fifteen tables and creating
 * them again, so stored rows are lost. The DaoMaster constructor wraps an Android SQLiteDatabase
 * and registers the same fifteen DAO classes in its config map; each newSession call builds a
 * session from that map.
 */
package com.pritatia.iafc.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 59): knows all DAOs.
*/
public final class DaoMaster extends AbstractDaoMaster {

    /**
     * onCreate is final, so every subclass creates the same set of tables; subclasses only decide
     * how onUpgrade behaves.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The 59 here must match the version passed in the DaoMaster constructor. Raising it
            // makes devices that hold an older database file run onUpgrade on their next open.
            super(context, name, 59);
        }

        @Override
        public final void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 59");
            // Each createTable call adds one table. A new entity DAO needs a line here, one in
            // onUpgrade and one in the DaoMaster constructor, or its table or its config will be
            // missing.
            CardDao.createTable(db);
            CityUserDao.createTable(db);
            DominDataDao.createTable(db);
            LineAndStationDao.createTable(db);
            MoblieDao.createTable(db);
            MoblieModeDao.createTable(db);
            NewsDao.createTable(db);
            OrderDao.createTable(db);
            QRcodeDao.createTable(db);
            ShanghaiQRcodeDao.createTable(db);
            StationDao.createTable(db);
            StationCacheDao.createTable(db);
            TimeDao.createTable(db);
            TransferStationDao.createTable(db);
            UserDao.createTable(db);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        @Override
        public final void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The data is wiped, not migrated. With oldVersion 58 and newVersion 59, every table
            // below is dropped and then onCreate builds empty ones.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            CardDao.dropTable(db);
            CityUserDao.dropTable(db);
            DominDataDao.dropTable(db);
            LineAndStationDao.dropTable(db);
            MoblieDao.dropTable(db);
            MoblieModeDao.dropTable(db);
            NewsDao.dropTable(db);
            OrderDao.dropTable(db);
            QRcodeDao.dropTable(db);
            ShanghaiQRcodeDao.dropTable(db);
            StationDao.dropTable(db);
            StationCacheDao.dropTable(db);
            TimeDao.dropTable(db);
            TransferStationDao.dropTable(db);
            UserDao.dropTable(db);
            // Recreation comes last, so the tables exist again before the upgraded database is
            // handed back.
            onCreate(db);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    /**
     * registerDaoClass builds one DaoConfig per class, keyed by that class; every session later
     * looks its configs up in this map.
     */
    private DaoMaster(Database db) {
        super(db, 59);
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
    
    /**
     * The default session uses the Session identity scope, so within one session, loading the same
     * key twice yields the same entity object.
     */
    public final DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick the scope; for example, IdentityScopeType.None keeps no cache of loaded
     * entities.
     */
    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

/*
 * Lazily created singleton that owns the greenDAO database "wim_qrcode.db" and its DaoSession.
 * Callers use getDaoSession, which opens the database with the application context on first use.
 * clear detaches all cached entities so that later queries reread the database.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import app.db.dao.DaoMaster;
import app.db.dao.DaoSession;

public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getSimpleName();
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;

    /**
     * 采用内部类的方法来生成单例，达到懒加载的目的，同时保证线程安全
     */
    private static final class SingletonHolder {
        private static final DatabaseManager INSTANCE = new DatabaseManager();
    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DatabaseManager() {
    }

    /**
     * 初始化数据库信息
     */
    public final void init(Context context) {
        // greenDAO's DevOpenHelper creates missing tables, and when the schema version rises it
        // drops and recreates all tables, discarding stored rows.
        DatabaseHelper devOpenHelper = new DatabaseHelper(context);
        database = devOpenHelper.getWritableDatabase();//获取数据库
        daoMaster = new DaoMaster(database);
        // Calling init again replaces the session, and DAOs obtained earlier stay bound to the
        // previous one.
        daoSession = daoMaster.newSession();
    }

    /** 清除会话中缓存的实体，之后的查询都从数据库读取 */
    public final void clear() {
        // Goes through getDaoSession, so clearing before any init first opens the database.
        for (org.greenrobot.greendao.AbstractDao<?, ?> dao : getDaoSession().getAllDaos()) {
            dao.detachAll();
        }
    }

    public final DaoSession getDaoSession() {
        if (daoSession == null) {
            init(MockLauncherApplicationAgent.getApplication().getApplicationContext());//初始化
        }
        return daoSession;
    }

    /**
     * 判断是否有存在数据库，如果没有则创建
     */
    public final class DatabaseHelper extends DaoMaster.DevOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "wim_qrcode.db", null);
        }
    }
}

/*
 * Gives one unit of work its own DAO for each of the fifteen entity types, all bound to the
 * database the DaoMaster was opened with. The constructor copies each shared config from the
 * master's map and sets this session's identity scope on the copy. It then builds the DAO from
 * that copy and registers the DAO under its entity class. Because the copies belong to one
 * session, entity caches are not shared between sessions, but the database is. Some DAOs are
 * public fields; the others are private and this class gives them no getter.
 */
package com.pritatia.iafc.greendao;

import com.pritatia.iafc.greendao.entity.Card;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.greendao.entity.DominData;
import com.pritatia.iafc.greendao.entity.LineAndStation;
import com.pritatia.iafc.greendao.entity.Moblie;
import com.pritatia.iafc.greendao.entity.MoblieMode;
import com.pritatia.iafc.greendao.entity.News;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.greendao.entity.QRcode;
import com.pritatia.iafc.greendao.entity.ShanghaiQRcode;
import com.pritatia.iafc.greendao.entity.Station;
import com.pritatia.iafc.greendao.entity.StationCache;
import com.pritatia.iafc.greendao.entity.Time;
import com.pritatia.iafc.greendao.entity.TransferStation;
import com.pritatia.iafc.greendao.entity.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs, so the identity cache each one holds
     * belongs to this session alone.
     */
    private final DaoConfig cardDaoConfig;
    private final DaoConfig cityUserDaoConfig;
    private final DaoConfig dominDataDaoConfig;
    private final DaoConfig lineAndStationDaoConfig;
    private final DaoConfig moblieDaoConfig;
    private final DaoConfig moblieModeDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig orderDaoConfig;
    private final DaoConfig qRcodeDaoConfig;
    private final DaoConfig shanghaiQRcodeDaoConfig;
    private final DaoConfig stationDaoConfig;
    private final DaoConfig stationCacheDaoConfig;
    private final DaoConfig timeDaoConfig;
    private final DaoConfig transferStationDaoConfig;
    private final DaoConfig userDaoConfig;

    /**
     * Each DAO works through its matching config above. Whether the field is public or private
     * decides which DAOs callers can reach directly from the session.
     */
    private final CardDao cardDao;
    public final CityUserDao cityUserDao;
    public final DominDataDao dominDataDao;
    public final LineAndStationDao lineAndStationDao;
    private final MoblieDao moblieDao;
    public final MoblieModeDao moblieModeDao;
    private final NewsDao newsDao;
    public final OrderDao orderDao;
    public final QRcodeDao qRcodeDao;
    private final ShanghaiQRcodeDao shanghaiQRcodeDao;
    public final StationDao stationDao;
    public final StationCacheDao stationCacheDao;
    private final TimeDao timeDao;
    public final TransferStationDao transferStationDao;
    public final UserDao userDao;

    /**
     * daoConfigMap must hold an entry for each of the fifteen DAO classes. A missing key makes get
     * return null, and the clone call then throws NullPointerException before any DAO is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched. Without it, initIdentityScope would attach
        // this session's cache to a config that every later session shares.
        cardDaoConfig = daoConfigMap.get(CardDao.class).clone();
        // With type Session, an identity cache is created for this config; with None, no cache is
        // kept.
        cardDaoConfig.initIdentityScope(type);

        cityUserDaoConfig = daoConfigMap.get(CityUserDao.class).clone();
        cityUserDaoConfig.initIdentityScope(type);

        dominDataDaoConfig = daoConfigMap.get(DominDataDao.class).clone();
        dominDataDaoConfig.initIdentityScope(type);

        lineAndStationDaoConfig = daoConfigMap.get(LineAndStationDao.class).clone();
        lineAndStationDaoConfig.initIdentityScope(type);

        moblieDaoConfig = daoConfigMap.get(MoblieDao.class).clone();
        moblieDaoConfig.initIdentityScope(type);

        moblieModeDaoConfig = daoConfigMap.get(MoblieModeDao.class).clone();
        moblieModeDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        qRcodeDaoConfig = daoConfigMap.get(QRcodeDao.class).clone();
        qRcodeDaoConfig.initIdentityScope(type);

        shanghaiQRcodeDaoConfig = daoConfigMap.get(ShanghaiQRcodeDao.class).clone();
        shanghaiQRcodeDaoConfig.initIdentityScope(type);

        stationDaoConfig = daoConfigMap.get(StationDao.class).clone();
        stationDaoConfig.initIdentityScope(type);

        stationCacheDaoConfig = daoConfigMap.get(StationCacheDao.class).clone();
        stationCacheDaoConfig.initIdentityScope(type);

        timeDaoConfig = daoConfigMap.get(TimeDao.class).clone();
        timeDaoConfig.initIdentityScope(type);

        transferStationDaoConfig = daoConfigMap.get(TransferStationDao.class).clone();
        transferStationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all fifteen configs are cloned and scoped, and each DAO is
        // given this session as its owner.
        cardDao = new CardDao(cardDaoConfig, this);
        cityUserDao = new CityUserDao(cityUserDaoConfig, this);
        dominDataDao = new DominDataDao(dominDataDaoConfig, this);
        lineAndStationDao = new LineAndStationDao(lineAndStationDaoConfig, this);
        moblieDao = new MoblieDao(moblieDaoConfig, this);
        moblieModeDao = new MoblieModeDao(moblieModeDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);
        qRcodeDao = new QRcodeDao(qRcodeDaoConfig, this);
        shanghaiQRcodeDao = new ShanghaiQRcodeDao(shanghaiQRcodeDaoConfig, this);
        stationDao = new StationDao(stationDaoConfig, this);
        stationCacheDao = new StationCacheDao(stationCacheDaoConfig, this);
        timeDao = new TimeDao(timeDaoConfig, this);
        transferStationDao = new TransferStationDao(transferStationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registering maps each entity class to its DAO. This lets base-class calls such as insert
        // or load find the right DAO from an entity object alone.
        registerDao(Card.class, cardDao);
        registerDao(CityUser.class, cityUserDao);
        registerDao(DominData.class, dominDataDao);
        registerDao(LineAndStation.class, lineAndStationDao);
        registerDao(Moblie.class, moblieDao);
        registerDao(MoblieMode.class, moblieModeDao);
        registerDao(News.class, newsDao);
        registerDao(Order.class, orderDao);
        registerDao(QRcode.class, qRcodeDao);
        registerDao(ShanghaiQRcode.class, shanghaiQRcodeDao);
        registerDao(Station.class, stationDao);
        registerDao(StationCache.class, stationCacheDao);
        registerDao(Time.class, timeDao);
        registerDao(TransferStation.class, transferStationDao);
        // Registration comes after construction, so each call stores a fully built DAO rather than
        // a null field.
        registerDao(User.class, userDao);
    }

}

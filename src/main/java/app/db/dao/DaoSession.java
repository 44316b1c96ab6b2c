/*
 * Gives one session a DAO for each of fifteen entities over the database passed in. The
 * constructor takes the per-DAO configurations that DaoMaster registered, clones each so this
 * session gets its own identity scope, builds each DAO on its clone and on this session, and then
 * registers each DAO under its entity class. The DAOs are public final fields, and getters exist
 * for most of them.
 */
package app.db.dao;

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

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 会话继承 {@link AbstractDaoSession}，为每个实体持有一个 DAO
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each DAO is built once in the constructor and stays bound to this session and its identity
     * scope; the field and its getter return that same instance.
     */
    public final CardDao cardDao;
    public final CityUserDao cityUserDao;
    public final DominDataDao dominDataDao;
    public final LineAndStationDao lineAndStationDao;
    public final MoblieDao moblieDao;
    public final MoblieModeDao moblieModeDao;
    public final NewsDao newsDao;
    public final OrderDao orderDao;
    public final QRcodeDao qRcodeDao;
    public final ShanghaiQRcodeDao shanghaiQRcodeDao;
    public final StationDao stationDao;
    public final StationCacheDao stationCacheDao;
    public final TimeDao timeDao;
    public final TransferStationDao transferStationDao;
    public final UserDao userDao;

    /**
     * Per-session copies of DaoMaster's configurations, each holding the identity scope its DAO
     * caches entities in.
     */
    public final DaoConfig cardIdentityScope;
    public final DaoConfig cityUserIdentityScope;
    public final DaoConfig dominDataIdentityScope;
    public final DaoConfig lineAndStationIdentityScope;
    public final DaoConfig moblieIdentityScope;
    public final DaoConfig moblieModeIdentityScope;
    public final DaoConfig newsIdentityScope;
    public final DaoConfig orderIdentityScope;
    public final DaoConfig qRcodeIdentityScope;
    public final DaoConfig shanghaiQRcodeIdentityScope;
    public final DaoConfig stationIdentityScope;
    public final DaoConfig stationCacheIdentityScope;
    public final DaoConfig timeIdentityScope;
    public final DaoConfig transferStationIdentityScope;
    public final DaoConfig userIdentityScope;

    /**
     * daoConfigMap must hold an entry for every DAO class used below, as DaoMaster's constructor
     * provides; type decides how entities are cached.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        // The base session keeps db, so every DAO here works on the same database.
        super(db);

        // The clone keeps scopes apart: the map's configurations belong to DaoMaster and are
        // reused by every session it creates, so setting up a scope on the original would let
        // sessions share one cache.
        cardIdentityScope = daoConfigMap.get(CardDao.class).clone();
        // With IdentityScopeType.Session a new cache is attached; with None there is no cache, and
        // each load builds a new entity object.
        cardIdentityScope.initIdentityScope(type);

        cityUserIdentityScope = daoConfigMap.get(CityUserDao.class).clone();
        cityUserIdentityScope.initIdentityScope(type);

        dominDataIdentityScope = daoConfigMap.get(DominDataDao.class).clone();
        dominDataIdentityScope.initIdentityScope(type);

        lineAndStationIdentityScope = daoConfigMap.get(LineAndStationDao.class).clone();
        lineAndStationIdentityScope.initIdentityScope(type);

        moblieIdentityScope = daoConfigMap.get(MoblieDao.class).clone();
        moblieIdentityScope.initIdentityScope(type);

        moblieModeIdentityScope = daoConfigMap.get(MoblieModeDao.class).clone();
        moblieModeIdentityScope.initIdentityScope(type);

        newsIdentityScope = daoConfigMap.get(NewsDao.class).clone();
        newsIdentityScope.initIdentityScope(type);

        orderIdentityScope = daoConfigMap.get(OrderDao.class).clone();
        orderIdentityScope.initIdentityScope(type);

        qRcodeIdentityScope = daoConfigMap.get(QRcodeDao.class).clone();
        qRcodeIdentityScope.initIdentityScope(type);

        shanghaiQRcodeIdentityScope = daoConfigMap.get(ShanghaiQRcodeDao.class).clone();
        shanghaiQRcodeIdentityScope.initIdentityScope(type);

        stationIdentityScope = daoConfigMap.get(StationDao.class).clone();
        stationIdentityScope.initIdentityScope(type);

        stationCacheIdentityScope = daoConfigMap.get(StationCacheDao.class).clone();
        stationCacheIdentityScope.initIdentityScope(type);

        timeIdentityScope = daoConfigMap.get(TimeDao.class).clone();
        timeIdentityScope.initIdentityScope(type);

        transferStationIdentityScope = daoConfigMap.get(TransferStationDao.class).clone();
        transferStationIdentityScope.initIdentityScope(type);

        userIdentityScope = daoConfigMap.get(UserDao.class).clone();
        userIdentityScope.initIdentityScope(type);

        // DAOs are built only after every configuration has its scope, since each DAO takes its
        // configuration when it is constructed.
        cardDao = new CardDao(cardIdentityScope, this);
        cityUserDao = new CityUserDao(cityUserIdentityScope, this);
        dominDataDao = new DominDataDao(dominDataIdentityScope, this);
        lineAndStationDao = new LineAndStationDao(lineAndStationIdentityScope, this);
        moblieDao = new MoblieDao(moblieIdentityScope, this);
        moblieModeDao = new MoblieModeDao(moblieModeIdentityScope, this);
        newsDao = new NewsDao(newsIdentityScope, this);
        orderDao = new OrderDao(orderIdentityScope, this);
        qRcodeDao = new QRcodeDao(qRcodeIdentityScope, this);
        shanghaiQRcodeDao = new ShanghaiQRcodeDao(shanghaiQRcodeIdentityScope, this);
        stationDao = new StationDao(stationIdentityScope, this);
        stationCacheDao = new StationCacheDao(stationCacheIdentityScope, this);
        timeDao = new TimeDao(timeIdentityScope, this);
        transferStationDao = new TransferStationDao(transferStationIdentityScope, this);
        userDao = new UserDao(userIdentityScope, this);

        // Mapping each entity class to its DAO lets the base session's entity-only calls, such as
        // insert or delete, reach the right DAO; an entity class not registered here cannot be
        // handled by them.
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
        registerDao(User.class, userDao);
    }


    /**
     * Getters return the fields above; the Card, Moblie, ShanghaiQRcode and Time DAOs have no
     * getter and are read through their public fields.
     */
    public CityUserDao getCityUserDao() {
        return cityUserDao;
    }

    public DominDataDao getDominDataDao() {
        return dominDataDao;
    }

    public LineAndStationDao getLineAndStationDao() {
        return lineAndStationDao;
    }


    public MoblieModeDao getMoblieModeDao() {
        return moblieModeDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    /**
     * Repeated calls return the same OrderDao, so any Order it caches stays in this session's
     * scope.
     */
    public OrderDao getOrderDao() {
        return orderDao;
    }

    public QRcodeDao getQRcodeDao() {
        return qRcodeDao;
    }

    public StationCacheDao getStationCacheDao() {
        return stationCacheDao;
    }

    /**
     * StationDao and StationCacheDao are separate DAOs with separate scopes, so a Station and a
     * StationCache entity never share a cache.
     */
    public StationDao getStationDao() {
        return stationDao;
    }

    public TransferStationDao getTransferStationDao() {
        return transferStationDao;
    }

    /**
     * Under Session scope, a User loaded through this DAO is cached only here, so another session
     * loading the same key gets a separate object.
     */
    public UserDao getUserDao() {
        return userDao;
    }
}

/*
 * Holds the greenDAO data-access objects for favourites and history on one database connection.
 * The constructor clones each DAO's shared config, gives the clone an identity scope of the
 * requested type, builds the DAO on it and registers it by entity class, so session-level calls
 * reach the right DAO. clear empties the cached entities of both scopes.
 */
package com.garvanex.translate.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig transFavorateDaoConfig;
    private final DaoConfig transHistoryDaoConfig;

    private final TransFavorateDao transFavorateDao;
    private final TransHistoryDao transHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold both DAO classes, or get returns null and clone fails; cloning keeps
        // this session's identity scope apart from other sessions built from the same map.
        transFavorateDaoConfig = daoConfigMap.get(TransFavorateDao.class).clone();
        transFavorateDaoConfig.initIdentityScope(type);

        transHistoryDaoConfig = daoConfigMap.get(TransHistoryDao.class).clone();
        transHistoryDaoConfig.initIdentityScope(type);

        transFavorateDao = new TransFavorateDao(transFavorateDaoConfig, this);
        transHistoryDao = new TransHistoryDao(transHistoryDaoConfig, this);

        registerDao(TransFavorate.class, transFavorateDao);
        registerDao(TransHistory.class, transHistoryDao);
    }
    
    public void clear() {
        transFavorateDaoConfig.clearIdentityScope();
        transHistoryDaoConfig.clearIdentityScope();
    }

    public TransFavorateDao getTransFavorateDao() {
        return transFavorateDao;
    }

    public TransHistoryDao getTransHistoryDao() {
        return transHistoryDao;
    }

}

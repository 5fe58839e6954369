/*
 * Wraps a greenDAO database named trans_db that holds translation history and favourites, reached
 * through a lazily created process-wide instance. Each public method opens a readable or writable
 * database through the DevOpenHelper, builds a fresh DaoMaster and DaoSession around it, and runs
 * one DAO operation. History and favourite queries are both filtered by an integer type and
 * ordered newest first by their Time property.
 */
package com.garvanex.translate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvanex.translate.bean.DaoMaster;
import com.garvanex.translate.bean.DaoSession;
import com.garvanex.translate.bean.TransFavorate;
import com.garvanex.translate.bean.TransFavorateDao;
import com.garvanex.translate.bean.TransHistory;
import com.garvanex.translate.bean.TransHistoryDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBManager {
    private final static String dbName = "trans_db";

    /**
     * Created once by getInstance; the context passed by the first caller is the one kept for the
     * life of the process.
     */
    private static DBManager mInstance;

    private Context context;
    private DaoMaster.DevOpenHelper openHelper;

    public DBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * 获取单例
     */
    public static DBManager getInstance(Context context) {

        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // one stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取可读数据库
     */
    private SQLiteDatabase getReadableDatabase() {
        // Recreates the helper if it is null; the SQLiteOpenHelper opens or creates the database
        // file on first use and returns the cached connection afterwards.
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        return openHelper.getReadableDatabase();
    }

    /**
     * 获取可写数据库
     */
    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        return openHelper.getWritableDatabase();
    }

    public void insertHistory(TransHistory history)
    {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        TransHistoryDao dao = daoSession.getTransHistoryDao();
        // insertOrReplace overwrites an existing row with the same key instead of failing on the
        // duplicate.
        dao.insertOrReplace(history);
    }

    public List<TransHistory> queryHistoryList(int type)
    {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        TransHistoryDao dao = daoSession.getTransHistoryDao();
        QueryBuilder<TransHistory> qb = dao.queryBuilder();
        // Returns the most recent 20 of the given type; e.g. with 25 rows of type 1, the 5 oldest
        // by Time are not returned.
        return qb.where(TransHistoryDao.Properties.Type.eq(type)).orderDesc(TransHistoryDao.Properties.Time).limit(20).list();
    }

    public void clearHistory()
    {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        TransHistoryDao dao = daoSession.getTransHistoryDao();
        dao.deleteAll();
    }

    public void insertFavorate(TransFavorate fav)
    {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        TransFavorateDao dao = daoSession.getTransFavorateDao();
        dao.insertOrReplace(fav);
    }

    public boolean isFavorate(String content)
    {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        TransFavorateDao dao = daoSession.getTransFavorateDao();
        QueryBuilder<TransFavorate> qb = dao.queryBuilder();
        // Matches on the Content column only, so any stored favourite with that text, of any type,
        // counts.
        return qb.where(TransFavorateDao.Properties.Content.eq(content)).count()>0;
    }

    public void deleteFavorate(String content)
    {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        TransFavorateDao dao = daoSession.getTransFavorateDao();
        // Builds an entity from the content with the other fields empty or zero, and greenDAO
        // deletes the row whose key matches that entity's key.
        dao.delete(new TransFavorate(content, "", 0, 0l));
    }

    public void deleteFavorateObject(TransFavorate fav)
    {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        TransFavorateDao dao = daoSession.getTransFavorateDao();
        dao.delete(fav);
    }


    public List<TransFavorate> queryFavList(int type)
    {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();

        TransFavorateDao dao = daoSession.getTransFavorateDao();
        QueryBuilder<TransFavorate> qb = dao.queryBuilder();
        // Unlike the history query, no row limit is applied.
        return qb.where(TransFavorateDao.Properties.Type.eq(type)).orderDesc(TransFavorateDao.Properties.Time).list();
    }

}

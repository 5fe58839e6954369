/*
 * Defines the greenDAO schema for the favorite and history tables. The static helpers create or
 * drop both tables together, and the constructor registers both DAO classes over one wrapped
 * SQLite database. Each newSession hands that database and the shared DAO configs to a DaoSession.
 * DevOpenHelper opens the database at SCHEMA_VERSION and builds the tables when the database is
 * first created.
 */
package com.garvanex.translate.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master for schema version 1: registers both DAOs and makes sessions over one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes DevOpenHelper run onUpgrade on existing databases, which drops both
     * tables.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        TransFavorateDao.createTable(db, ifNotExists);
        TransHistoryDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        TransFavorateDao.dropTable(db, ifExists);
        TransHistoryDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(TransFavorateDao.class);
        registerDaoClass(TransHistoryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form uses Session scope, so within one session a row loaded twice comes
        // back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first use; a schema upgrade drops and recreates them, losing the rows.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false creates the tables without IF NOT EXISTS; onCreate runs only for a new
            // database.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

/*
 * Maps TransFavorate objects to rows of TRANS_FAVORATE for greenDAO, with the source text as the
 * String primary key. createTable and dropTable manage the schema. bindValues writes an entity's
 * four fields into statement parameters 1 to 4 in column order, and readKey and the readEntity
 * pair read them back from a cursor, starting at a column offset. Because the key is the text
 * itself, the row id SQLite assigns on insert never becomes the key. The column layout is the same
 * as in TransHistoryDao.
 */
package com.garvanex.translate.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TRANS_FAVORATE".
*/
public class TransFavorateDao extends AbstractDao<TransFavorate, String> {

    public static final String TABLENAME = "TRANS_FAVORATE";

    /**
     * Properties of entity TransFavorate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 equal the column positions readEntity reads, and only Content is flagged
         * as the primary key.
         */
        public final static Property Content = new Property(0, String.class, "content", true, "CONTENT");
        public final static Property Trans = new Property(1, String.class, "trans", false, "TRANS");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }


    public TransFavorateDao(DaoConfig config) {
        super(config);
    }
    
    public TransFavorateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating over an existing table does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTENT is the primary key, so each source text has at most one row; TRANS is the only
        // column that accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANS_FAVORATE\" (" + //
                "\"CONTENT\" TEXT PRIMARY KEY NOT NULL ," + // 0: content
                "\"TRANS\" TEXT," + // 1: trans
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANS_FAVORATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransFavorate entity) {
        // Statements are reused, so clearing first makes a skipped null field bind as NULL instead
        // of keeping the previous entity's value.
        stmt.clearBindings();
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(1, content);
        }
 
        String trans = entity.getTrans();
        if (trans != null) {
            stmt.bindString(2, trans);
        }
        // type and time are primitives and are always bound.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransFavorate entity) {
        // Same binding for the platform SQLiteStatement path, which must stay in step with the one
        // above.
        stmt.clearBindings();
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(1, content);
        }
 
        String trans = entity.getTrans();
        if (trans != null) {
            stmt.bindString(2, trans);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, read as null when the cursor holds NULL there.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TransFavorate readEntity(Cursor cursor, int offset) {
        // Columns 0 to 3 must follow the CREATE TABLE order; type and time skip the null check
        // because their columns are NOT NULL.
        TransFavorate entity = new TransFavorate( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // content
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // trans
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TransFavorate entity, int offset) {
        // Fills an existing object in place rather than allocating a new one.
        entity.setContent(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTrans(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TransFavorate entity, long rowId) {
        return entity.getContent();
    }
    
    @Override
    public String getKey(TransFavorate entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getContent();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransFavorate entity) {
        // An entity counts as keyed only when its content text is set.
        return entity.getContent() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

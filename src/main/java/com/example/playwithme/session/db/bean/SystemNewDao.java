/*
 * Maps SystemNew objects to the SYSTEM_NEW table for greenDAO's AbstractDao, using the same
 * pattern as ChatDao with four columns. Statement parameters 1..4 and cursor columns
 * offset+0..offset+3 run in the order _id, TITLE, CONTENT, DATE, and Properties and createTable
 * must follow that order too. The key is the AUTOINCREMENT _id: it is left NULL on insert and
 * copied back into the entity by updateKeyAfterInsert.
 */
package com.example.playwithme.session.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SYSTEM_NEW.
 */
public class SystemNewDao extends AbstractDao<SystemNew, Long> {

    public static final String TABLENAME = "SYSTEM_NEW";

    /**
     * Properties of entity SystemNew.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0..3 must match the cursor offsets and the statement parameters minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
    };

    public SystemNewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns except the key are nullable. DATE holds epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'SYSTEM_NEW' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'DATE' INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYSTEM_NEW'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SystemNew entity) {
        // Needed so that a null title or content goes in as NULL rather than a value left bound
        // from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // With the id unbound, the AUTOINCREMENT column picks the next id. An id that is set is
        // inserted as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Epoch milliseconds; readEntity turns the same number back into a Date.
            stmt.bindLong(4, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the long in column offset+0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SystemNew readEntity(Cursor cursor, int offset) {
        // The isNull guards keep NULL columns as null fields instead of 0 or the epoch date.
        SystemNew entity = new SystemNew( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemNew entity, int offset) {
        // Overwrites every field of the given instance, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    @Override
    protected Long updateKeyAfterInsert(SystemNew entity, long rowId) {
        // After insert, the new row id is stored in the entity and returned as its key. In a new
        // table with no explicit ids, the fifth insert gets 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SystemNew entity) {
        if(entity != null) {
            // Returns null for a null entity or for one not yet inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class update existing rows, matched by id.
        return true;
    }

}

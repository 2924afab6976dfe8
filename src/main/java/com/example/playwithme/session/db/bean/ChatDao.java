/*
 * Maps Chat objects to rows of the CHAT table for greenDAO's AbstractDao base class. DaoMaster
 * calls the static createTable and dropTable. The base class calls the instance hooks: bindValues
 * fills an insert or update statement from an entity, readKey and both readEntity methods turn a
 * cursor row into a key or entity, and updateKeyAfterInsert copies the SQLite row id into the
 * entity. Statement parameters 1..6 and cursor columns offset+0..offset+5 follow the same order as
 * Properties and the CREATE TABLE, so a moved column must change in all of them.
 */
package com.example.playwithme.session.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CHAT.
 */
public class ChatDao extends AbstractDao<Chat, Long> {

    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the position used in bindValues
         * and readEntity. Id is flagged as the primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property User_type = new Property(2, Boolean.class, "user_type", false, "USER_TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
        public final static Property My_id = new Property(5, String.class, "my_id", false, "MY_ID");
    };

    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'CHAT' (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means a row inserted with a NULL id gets a fresh id that SQLite
        // never reuses from deleted rows. USER_TYPE and DATE are INTEGER columns holding 0/1 and
        // epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT," + // 1: user_id
                "'USER_TYPE' INTEGER," + // 2: user_type
                "'CONTENT' TEXT," + // 3: content
                "'DATE' INTEGER," + // 4: date
                "'MY_ID' TEXT);"); // 5: my_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Chat entity) {
        // Clearing first makes every field skipped below as null go in as SQL NULL, rather than
        // keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        Boolean user_type = entity.getUser_type();
        if (user_type != null) {
            // Booleans are stored as integers: true binds 1 and false binds 0. readEntity reverses
            // this with != 0.
            stmt.bindLong(3, user_type ? 1l: 0l);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Dates are stored as epoch milliseconds; for example, new Date(1000) binds 1000.
            stmt.bindLong(5, date.getTime());
        }

        String my_id = entity.getMy_id();
        if (my_id != null) {
            stmt.bindString(6, my_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. The key is the long at
        // offset+0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because the primitive getters cannot represent
        // NULL. Without the test, a missing value would come back as 0, false or the epoch date.
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // user_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // my_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Refreshes an existing instance in place. Every field is set, nulls included, so no stale
        // value survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Any nonzero stored value reads back as true, not only 1.
        entity.setUser_type(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setMy_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Chat entity, long rowId) {
        // Copies the new row id into the entity so that getKey finds the row for later updates and
        // deletes. The returned value becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Chat entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class update existing Chat rows, matched by the key from getKey.
        return true;
    }

}

/*
 * Maps Session objects to rows of the SESSION table for greenDAO's AbstractDao, keyed by the
 * String key_id. DaoMaster calls the static createTable and dropTable. The base class calls
 * bindValues to fill statement parameters 1..8, readKey and readEntity to read cursor columns
 * offset+0..offset+7, and getKey to find a row for update or delete. Parameter numbers, cursor
 * offsets, Properties ordinals and the CREATE TABLE column order all follow one sequence, so
 * adding or moving a column means changing all four together.
 */
package com.example.playwithme.session.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SESSION.
 */
public class SessionDao extends AbstractDao<Session, String> {

    public static final String TABLENAME = "SESSION";

    /**
     * Properties of entity Session.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag matches KEY_ID being the table key. Each ordinal
         * must equal the cursor offset used for that column in readEntity.
         */
        public final static Property Key_id = new Property(0, String.class, "key_id", true, "KEY_ID");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property My_id = new Property(2, String.class, "my_id", false, "MY_ID");
        public final static Property Img_url = new Property(3, String.class, "img_url", false, "IMG_URL");
        public final static Property Nick_name = new Property(4, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Check_num = new Property(5, Long.class, "check_num", false, "CHECK_NUM");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
    };

    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY_ID is TEXT PRIMARY KEY NOT NULL, so every Session needs its key_id set by the
        // caller. CHECK_NUM and DATE are INTEGER columns holding a Long and epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'SESSION' (" + //
                "'KEY_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: key_id
                "'USER_ID' TEXT," + // 1: user_id
                "'MY_ID' TEXT," + // 2: my_id
                "'IMG_URL' TEXT," + // 3: img_url
                "'NICK_NAME' TEXT," + // 4: nick_name
                "'CHECK_NUM' INTEGER," + // 5: check_num
                "'CONTENT' TEXT," + // 6: content
                "'DATE' INTEGER);"); // 7: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes every stored session. Without ifExists, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SESSION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Session entity) {
        // Clearing first makes any null field below go in as SQL NULL, rather than a value left
        // from a previous binding.
        stmt.clearBindings();

        String key_id = entity.getKey_id();
        // If key_id is null, parameter 1 stays NULL and the NOT NULL constraint makes the insert
        // fail.
        if (key_id != null) {
            stmt.bindString(1, key_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String my_id = entity.getMy_id();
        if (my_id != null) {
            stmt.bindString(3, my_id);
        }

        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(4, img_url);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(5, nick_name);
        }

        Long check_num = entity.getCheck_num();
        if (check_num != null) {
            // Bound as a plain long; when it is null, parameter 6 stays NULL.
            stmt.bindLong(6, check_num);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds: new Date(1000) binds 1000, and readEntity rebuilds an
            // equal Date from it.
            stmt.bindLong(8, date.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the string in column offset+0; it is null only when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Session readEntity(Cursor cursor, int offset) {
        // Every column goes through isNull because getLong cannot express NULL. A NULL CHECK_NUM
        // therefore becomes null rather than 0.
        Session entity = new Session( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // my_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nick_name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // check_num
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        // Refreshes an existing instance in place. Every field is set, nulls included, so the
        // object matches the row exactly.
        entity.setKey_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMy_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNick_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Same isNull guard as in the constructor form, so a NULL count is kept as null.
        entity.setCheck_num(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }

    @Override
    protected String updateKeyAfterInsert(Session entity, long rowId) {
        // Nothing is written back: the caller already supplied the key, and the SQLite rowId is
        // ignored because it is not this table's key.
        return entity.getKey_id();
    }

    @Override
    public String getKey(Session entity) {
        // Returns null for a null entity or for one whose key_id has not been set.
        if(entity != null) {
            return entity.getKey_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class update existing Session rows, matched by key_id.
        return true;
    }

}

/*
 * Bundles the greenDAO data-access objects for sessions, chats and system notices over one
 * SQLiteDatabase. The constructor clones each config from the shared map, then gives the copy an
 * identity scope of the requested type, so the entity cache belongs to this session alone. It then
 * builds each DAO and registers it against its entity class for the base session's generic
 * operations. clear empties those caches without touching the stored rows.
 */
package com.example.playwithme.session.db.bean;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig sessionDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig systemNewDaoConfig;

    private final SessionDao sessionDao;
    private final ChatDao chatDao;
    private final SystemNewDao systemNewDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first keeps initIdentityScope from changing the config that is still held in the
        // shared map.
        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        systemNewDaoConfig = daoConfigMap.get(SystemNewDao.class).clone();
        systemNewDaoConfig.initIdentityScope(type);

        sessionDao = new SessionDao(sessionDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        systemNewDao = new SystemNewDao(systemNewDaoConfig, this);

        registerDao(Session.class, sessionDao);
        registerDao(Chat.class, chatDao);
        registerDao(SystemNew.class, systemNewDao);
    }
    
    public void clear() {
        sessionDaoConfig.getIdentityScope().clear();
        chatDaoConfig.getIdentityScope().clear();
        systemNewDaoConfig.getIdentityScope().clear();
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public SystemNewDao getSystemNewDao() {
        return systemNewDao;
    }

}

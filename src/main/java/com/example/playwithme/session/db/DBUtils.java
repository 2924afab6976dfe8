/*
 * Stores chat messages, per-conversation session rows and system notices in a greenDAO SQLite
 * database, and reads them back for the chat screens. One static DaoSession is opened lazily by
 * get_session and shared by every method. Methods that take a Context open it themselves, while
 * uidIsSaved and delSessionND read the field directly and so need an earlier call to have opened
 * it. Each conversation is keyed by the peer's user id followed by the current user's id. Its
 * unread count is raised by insertDB, summed by get_allNum and reset to zero by clear_cheakNum.
 */
package com.example.playwithme.session.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.playwithme.session.ChatMessage;
import com.example.playwithme.session.db.bean.Chat;
import com.example.playwithme.session.db.bean.ChatDao;
import com.example.playwithme.session.db.bean.DaoMaster;
import com.example.playwithme.session.db.bean.DaoSession;
import com.example.playwithme.session.db.bean.Session;
import com.example.playwithme.session.db.bean.SessionDao;
import com.example.playwithme.session.db.bean.SystemNew;
import com.example.playwithme.session.db.bean.SystemNewDao;
import com.example.playwithme.utils.PreferencesUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBUtils {
	/**
	 * Once set, this field is never reset, so every later call reuses the database opened with the
	 * first context passed in.
	 */
	private static DaoSession daoSession = null;
	
	//打开数据库接口
	public static DaoSession get_session(Context context){
		// The helper, database and DaoMaster are created only on the first call; later calls
		// return the cached session.
		if(daoSession == null){
	        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "notes-db", null);
	        SQLiteDatabase db = helper.getWritableDatabase();
	        DaoMaster daoMaster = new DaoMaster(db);
	        daoSession = daoMaster.newSession();
		}
        return daoSession;
	}
	
	//查询用户是否被保存过
	public static boolean uidIsSaved(String user_id) {
		SessionDao mSessionDao = daoSession.getSessionDao();

		QueryBuilder<Session> qb = mSessionDao.queryBuilder();
		qb.where(SessionDao.Properties.User_id.eq(user_id));
		qb.buildCount().count();
		// Counts the session rows whose User_id matches; any count above zero means the user is
		// saved.
		return (qb.buildCount().count() > 0)?true:false;
	}
	
	//将聊天记录插入数据库，并新建或更新对应的Session
	public static void insertDB(Context context,ChatMessage chatMessage){
		daoSession = get_session(context);
		// The current user's id is read from preferences and stored both on the chat row and in
		// the session key.
		String my_id = PreferencesUtils.getValueFromSPMap(context, "uid");
		ChatDao mChatDao = daoSession.getChatDao();
    	Chat mChat = new Chat(null, chatMessage.userID, 
    			chatMessage.userType, chatMessage.chatMsg, 
    			chatMessage.date,my_id);
    	// Each incoming message becomes its own chat row before the session is looked up.
    	mChatDao.insert(mChat);

		SessionDao mSessionDao = daoSession.getSessionDao();
		// The session key is the peer id followed by the current user's id, so peer "12" and user
		// "7" give "127".
		List<Session> mList = 
    		mSessionDao.queryBuilder().where(SessionDao.Properties.Key_id.eq(chatMessage.userID+my_id)).list();
		if(mList.size() == 0){
			// A new session starts with an unread count of 0 when userType is true and 1 when it
			// is false.
			Long Check_num = 0L;
		    if(chatMessage.userType){
		    	Check_num =(long) 0;
			} else if(!chatMessage.userType){
				Check_num =(long) 1;
			}			
			Session mSession = new Session(chatMessage.userID+my_id, chatMessage.userID, my_id,
					chatMessage.headImgUrl, chatMessage.nickName, Check_num,
					chatMessage.chatMsg, chatMessage.date);
			   mSessionDao.insert(mSession);
		} else{
			// For an existing session, only a message with userType false raises the count, for
			// example from 3 to 4.
			long Check_num = mList.get(0).getCheck_num();
		    if(chatMessage.userType){
			} else if(!chatMessage.userType){
				Check_num = Check_num + 1;
			}
		    String Nick_name = mList.get(0).getNick_name();
		    // The stored nickname is discarded and replaced by the one carried on this message.
		    Nick_name = chatMessage.nickName;
		    // The rebuilt Session has the same key, so update overwrites the avatar, nickname,
		    // count, last message and date with this message's values.
		    Session mSession = new Session(chatMessage.userID+my_id, chatMessage.userID, my_id,
		    		chatMessage.headImgUrl, Nick_name, Check_num,
		    		chatMessage.chatMsg, chatMessage.date);
		    mSessionDao.update(mSession);
		}
	}
	
	//将SystemNew存入数据库
	public static void insertSystemNew(Context context,SystemNew mSystemNew){
		daoSession = get_session(context);
		SystemNewDao mSystemNewDao = daoSession.getSystemNewDao();
		mSystemNewDao.insert(mSystemNew);
	}

	//得到数据库里保存的相应用户的聊天记录，按时间升序
	public static List<Chat> getChatND(Context context, String user_id) {
		daoSession = get_session(context);
		ChatDao mChatDao = daoSession.getChatDao();
		// Matches on User_id alone and returns the rows oldest first by Date.
		return mChatDao.queryBuilder().where(ChatDao.Properties.User_id.eq(user_id))
				.orderAsc(ChatDao.Properties.Date).list();
	}


	//得到当前用户的Session列表，按时间降序
	public static List<Session> getSessionND(Context context, String my_id) {
		daoSession = get_session(context);
		SessionDao mSessionDao = daoSession.getSessionDao();
		// Returns the sessions owned by my_id with the newest Date first; an empty result is
		// returned as is.
		List<Session> mList = mSessionDao.queryBuilder().
                where(SessionDao.Properties.My_id.eq(my_id)).
                orderDesc(SessionDao.Properties.Date).list();

		if(mList.size() != 0){
			for (int i = 0; i < mList.size(); i++) {
				if(!mList.get(i).getMy_id().equals(my_id)){
					mList.remove(i);
				}
			}
			return mList;
		} else {
			return mList;
		}
	}
	
	//删除session和chat记录
	public static void delSessionND(String k_id) {
		// The shared session must already be open, and k_id must name an existing row, because the
		// loaded Session is dereferenced right away.
		SessionDao mSessionDao = daoSession.getSessionDao();
		Session session = mSessionDao.load(k_id);
		String user_id = session.getUser_id();
		String my_id = session.getMy_id();
		// The peer and owner ids are read before the delete because the row is gone afterwards.
		mSessionDao.deleteByKey(k_id);
		
		ChatDao mChatDao = daoSession.getChatDao();
		// Loads every chat row, then deletes one at a time those whose user and owner ids both
		// match the removed session.
		List<Chat> mList = mChatDao.queryBuilder().list();
		for (int i = 0; i < mList.size(); i++) {
			if(mList.get(i).getUser_id().equals(user_id) && mList.get(i).getMy_id().equals(my_id)){
				mChatDao.delete(mList.get(i));
			}
		}
	}
	
	//得到数据库里保存的全部SystemNew
	public static List<SystemNew> getSystemNewND(Context context) {
		daoSession = get_session(context);
		SystemNewDao mSystemNewDao = daoSession.getSystemNewDao();
		return mSystemNewDao.queryBuilder().list();
	}
	
	//获取未读消息总数
	public static int get_allNum(Context context, String my_id){
		List<Session> listSession = getSessionND(context, my_id);
		int allNum = 0;
		for (int i = 0; i < listSession.size(); i++) {
			// Each session's unread count is narrowed to int and added to the total; an empty list
			// yields 0.
			allNum = allNum + (int) listSession.get(i).getCheck_num().longValue();
		}
		return allNum;
	}

	//点进聊天界面清空未读消息数目
	public static void clear_cheakNum(Context context, String user_id,  String my_id) {
		daoSession = get_session(context);
		SessionDao mSessionDao = daoSession.getSessionDao();
		List<Session> mList = mSessionDao.queryBuilder().
                where(SessionDao.Properties.Key_id.eq(user_id+my_id)).list();
		if(mList.size() != 0){
			mList.get(0).setCheck_num((long) 0);
			mSessionDao.updateInTx(mList.get(0));
		}		
		
		return;
	}
	
	//清空数据库操作
	public static void clearDB(Context context) {
		daoSession = get_session(context);
		SessionDao mSessionDao = daoSession.getSessionDao();
		ChatDao mChatDao = daoSession.getChatDao();
		// Deletes all sessions and chats; SystemNew rows stay in place.
		mSessionDao.deleteAll();
		mChatDao.deleteAll();
	}
}

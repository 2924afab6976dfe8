/*
 * Checks the local chat store: two messages received from one peer make one session, whose unread
 * count, latest text and stored messages all follow each insert.
 */
package com.example.playwithme.session.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.example.playwithme.session.ChatMessage;
import com.example.playwithme.session.db.bean.Session;
import com.example.playwithme.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    @Test
    public void receivedMessagesOpenOneSessionAndCountUnread() {
        Context context = RuntimeEnvironment.getApplication();
        // Uid 101 is the logged-in user that sessions and unread totals are counted for.
        PreferencesUtils.putValueToSPMap(context, "uid", "101");
        DBUtils.clearDB(context); // DBUtils keeps its session in a static field

        DBUtils.insertDB(context, received("你好", 1000L));
        List<Session> sessions = DBUtils.getSessionND(context, "101");
        assertEquals(1, sessions.size());
        // The session key is the peer id followed by the uid: "202" plus "101" gives "202101".
        assertEquals("202101", sessions.get(0).getKey_id());
        assertEquals(1L, sessions.get(0).getCheck_num().longValue());

        DBUtils.insertDB(context, received("在吗", 2000L));
        sessions = DBUtils.getSessionND(context, "101");
        assertEquals(1, sessions.size());
        // A second message from the same peer updates the existing session rather than adding one,
        // so its count goes from 1 to 2 and its content becomes the newer text.
        assertEquals(2L, sessions.get(0).getCheck_num().longValue());
        assertEquals("在吗", sessions.get(0).getContent());
        // Chat rows are looked up by the peer's id and hold both messages.
        assertEquals(2, DBUtils.getChatND(context, "202").size());
        assertEquals(2, DBUtils.get_allNum(context, "101"));
    }

    // 与 LogingActivity.send_insert_db 的填法相同：收到的消息 userType 为 false
    private static ChatMessage received(String text, long sendTime) {
        ChatMessage message = new ChatMessage();
        message.userID = "202";
        message.chatMsg = text;
        message.nickName = "小明";
        message.headImgUrl = "/upload/head.png";
        message.userType = false;
        // The message time is built from milliseconds, and the later value is given to the second
        // message.
        message.date = new Date(sendTime);
        return message;
    }
}

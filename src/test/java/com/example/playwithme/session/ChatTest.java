/*
 * Checks chat from end to end, with user B driving the app and user A calling the server directly.
 * The first test has B online: a message from A raises B's home badge and shows as an unread row
 * in the message list. Opening that row shows the message and clears B's local unread count, and
 * B's reply reaches A's server inbox. The second test has A send while B is logged out: the
 * message waits on the server and lands in B's local database at login. Long-pressing the row and
 * confirming then deletes both the session and its chat rows.
 */
package com.example.playwithme.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playwithme.AppTest;
import com.example.playwithme.R;
import com.example.playwithme.activity.player_center.PlayerMessageActivity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.session.db.DBUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Chat;
import backend.Store;

/** Two users: B in the app, A over HTTP as A's own app would talk to the server. */
public class ChatTest extends AppTest {

    private static final String PW = "secret1";

    @Test
    public void pushedMessageRaisesBadgeOpensInChatAndIsAnswered() throws Exception {
        Store.Account a = account("13800001101", PW, 0, "阿甲");
        Store.Account b = account("13800001102", PW, 0, "阿乙");
        Activity home = login(b.mobile, PW, 0);
        // The online key is B's id followed by B's mobile as one string, since int plus String
        // concatenates; without this wait A could send before B's push connection exists.
        waitUntil(() -> Chat.online(b.id + b.mobile));

        api(a, UrlConfig.SEND_CHAT, "toMemberId", String.valueOf(b.id), "content", "你好");
        View target = home.findViewById(R.id.circle_center1);
        TextView badge = (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
        // The badge should read one more than the account's stored count at index 2; for example,
        // a stored 3 means the test waits for "4".
        String expected = String.valueOf(b.unread.get(2) + 1);
        waitUntil(() -> expected.equals(badge.getText().toString()));
        // Once the push has been handled the test expects nothing left waiting in B's server-side
        // inbox.
        assertTrue(inbox(b).isEmpty());

        PlayerMessageActivity messages = centre(home, 4, PlayerMessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.player_message_list);
        // The list is expected to settle at three rows, and row 1 is the one for A's conversation.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("阿甲", text(row, R.id.name));
        // A visible point_num marks that row as unread before it is opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.point_num).getVisibility());

        list.performItemClick(row, 1, 0);
        ChatActivity chat = next(messages, ChatActivity.class);
        assertEquals("阿甲", text(chat, R.id.chat_title));
        ListView history = (ListView) chat.findViewById(R.id.chat_list);
        assertEquals(1, history.getAdapter().getCount());
        View line = history.getAdapter().getView(0, null, history);
        assertEquals("你好", text(line, R.id.chat_content));
        // Opening the conversation must bring B's unread total in the local database back to zero.
        assertEquals(0, DBUtils.get_allNum(app(), String.valueOf(b.id)));

        type(chat, R.id.chat_edit, "在的");
        click(chat, R.id.chat_send);
        // History grows from one line to two only after the reply has been sent.
        waitUntil(() -> history.getAdapter().getCount() == 2);
        List<Store.Msg> got = inbox(a);
        assertEquals(1, got.size());
        assertEquals("在的", got.get(0).content);
        // The reply is recorded in A's inbox with B's id as its account, so A can tell who sent
        // it.
        assertEquals(String.valueOf(b.id), got.get(0).account);
    }

    @Test
    public void messageSentWhileLoggedOutArrivesAtLoginAndSessionIsDeleted() throws Exception {
        Store.Account a = account("13800001201", PW, 0, "阿丙");
        Store.Account b = account("13800001202", PW, 1, "阿丁");
        api(a, UrlConfig.SEND_CHAT, "toMemberId", String.valueOf(b.id), "content", "明天见");
        // B is not logged in, so the message stays in B's server inbox instead of being pushed.
        assertEquals(1, inbox(b).size());

        Activity home = login(b.mobile, PW, 1);
        // Logging in pulls the waiting message into the local database as one unread item, and the
        // next line checks that the server inbox was emptied.
        waitUntil(() -> DBUtils.get_allNum(app(), String.valueOf(b.id)) == 1);
        assertTrue(inbox(b).isEmpty());
        PlayerMessageActivity messages = menu(home, 3, PlayerMessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.player_message_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("明天见", text(row, R.id.jianjie_content));

        // The long-click listener is called directly with row 1, the same row that was checked
        // above.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        confirm();
        // The empty-state layout appearing shows that the list has no sessions left.
        waitUntil(() -> messages.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, DBUtils.getSessionND(app(), String.valueOf(b.id)).size());
        // Chat rows are keyed by the peer, so A's id must find none after the delete.
        assertEquals(0, DBUtils.getChatND(app(), String.valueOf(a.id)).size());
    }

    /**
     * The copy is taken under the Store class lock, the same lock the backend holds while a
     * handler runs, so the inbox cannot change halfway through the copy.
     */
    private static List<Store.Msg> inbox(Store.Account a) {
        synchronized (Store.class) {
            return new ArrayList<Store.Msg>(a.inbox);
        }
    }
}

/*
 * Drives the sliding-menu home screen as a logged-in user against the local backend. It covers the
 * who map with its nearby markers and type filter, the what tab's rows, the news tab's sessions
 * and pushed notices, and the left menu with the profile link and the back-key exit. Each test
 * first seeds the server store or the local chat database, then opens the home through home(),
 * which logs in and hosts the services the home asks for. Every account here is created with the
 * password "secret", which home() logs in with.
 */
package com.example.playwithme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.personal.PersonalActivity;
import com.example.playwithme.play_what.favour_activity.FavourActivity;
import com.example.playwithme.play_what.play_group.msquirrel.ui.GroupActivity;
import com.example.playwithme.play_what.star_all.StarAllListActivity;
import com.example.playwithme.session.ChatActivity;
import com.example.playwithme.session.ChatMessage;
import com.example.playwithme.session.db.DBUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.Backend;
import backend.Store;

/** The sliding-menu home: who / what / news and the left menu. */
public class MainActivityTest extends AppTest {

    /** Logs in and opens the home, which nothing in the app starts, and hosts the services it asks for. */
    private static MainActivity home(Store.Account a) throws Exception {
        // The login screen opens the role's own home and starts its services. Here it matters only
        // for the session and stored profile it leaves behind.
        login(a.mobile, "secret", a.roleType);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stop requests the new home made are handled before its start requests are hosted, so the
        // old push client leaves the broker before the next one subscribes.
        stopServices();
        runStartedServices();
        return main;
    }

    private static Store.Account near(String mobile, String nickName, double lon, double lat) {
        // Role 1 accounts are the companions that a player's map searches for.
        Store.Account a = account(mobile, "secret", 1, nickName);
        a.age = "22";
        a.introduce = nickName + "的简介";
        a.longitude = lon;
        a.latitude = lat;
        a.hasClient = 1;
        // Longitude picks the linked venue: 121.4740 is below 121.475 and gets venue 0, while
        // 121.4800 gets venue 6.
        a.client = Store.list("venues").get(lon < 121.475 ? 0 : 6).getAsJsonObject(); // venue types 1 and 2
        return a;
    }

    private static List<String> markers(ViewGroup map) {
        List<String> names = new ArrayList<>();
        // Child 0 of the map view holds one TextView label per marker, in the order the markers
        // were added.
        ViewGroup layer = (ViewGroup) map.getChildAt(0);
        for (int i = 0; i < layer.getChildCount(); i++) {
            names.add(((TextView) layer.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void whoShowsNearbyCompanionsOnTheMap() throws Exception {
        near("13800000381", "小美", 121.4740, 31.2300).logoUrl = "/upload/seed/head381.png";
        near("13800000382", "小丽", 121.4800, 31.2350);
        account("13800000383", "secret", 0, "小玩家"); // a player: not what a player looks for
        MainActivity main = home(account("13800000380", "secret", 0, "小who"));
        ViewGroup map = (ViewGroup) main.findViewById(R.id.who_map);
        // The fix is given after the home is open, so the map's first position arrives through the
        // simulated location device.
        fix(121.4737, 31.2304);
        waitUntil(() -> main.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The refresh button asks the server for companions near the fix. Both role-1 accounts
        // qualify; the player account does not.
        click(main, R.id.updata_iv);
        waitUntil(() -> markers(map).size() == 2);
        assertEquals(Arrays.asList("小美", "小丽"), markers(map));

        ((ViewGroup) map.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("小美", text(map, R.id.tv_nickName));
        assertEquals("22", text(map, R.id.tv_age));
        assertEquals("小美的简介", text(map, R.id.tv_introduct));
        waitPicture((ImageView) map.findViewById(R.id.badge), UrlConfig.IP + "/upload/seed/head381.png");

        // the filter lists the server's merchant types
        click(main, R.id.sift_tv);
        // The filter opens in a popup window, so its list is found through the latest popup rather
        // than the activity.
        ListView types = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_merchant_type);
        JsonArray all = Store.list("businessTypes");
        assertEquals(all.size(), types.getAdapter().getCount());
        assertEquals(all.get(0).getAsJsonObject().get("name").getAsString(),
                ((TextView) types.getAdapter().getView(0, null, types).findViewById(R.id.cb_type)).getText().toString());
        // and keeps the checked types, also on a row recycled from another type
        View recycled = types.getAdapter().getView(0, null, types);
        types.getAdapter().getView(1, recycled, types).findViewById(R.id.cb_type).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_tv).performClick();
        // With only the second type checked, one marker remains: the companion whose venue has
        // that type.
        waitUntil(() -> markers(map).size() == 1);
        assertEquals(Arrays.asList("小美"), markers(map));
    }

    @Test
    public void whatRowsOpenTheirScreens() throws Exception {
        MainActivity main = home(account("13800000039", "secret", 0, "小what"));
        click(main, R.id.but_play_what);
        // The what tab's views are attached only after the click, so the test waits for one before
        // tapping.
        waitUntil(() -> main.findViewById(R.id.ll_star_all) != null);
        click(main, R.id.ll_play_place);
        next(main, FavourActivity.class);
        click(main, R.id.ll_show_self);
        next(main, GroupActivity.class);
        click(main, R.id.ll_star_all);
        next(main, StarAllListActivity.class);
    }

    @Test
    public void newsListsSessionsAndSystemNotices() throws Exception {
        MainActivity main = home(account("13800000040", "secret", 0, "小news"));
        ChatMessage m = new ChatMessage();
        m.userID = "77";
        m.nickName = "小红";
        m.chatMsg = "在吗";
        m.headImgUrl = "/upload/seed/head.png";
        m.date = new Date();
        // Stored before the news tab opens, so the session list finds it when it is created.
        DBUtils.insertDB(main, m);
        click(main, R.id.but_news);
        waitUntil(() -> main.findViewById(R.id.lv_session) != null && main.findViewById(R.id.lv_system) != null);

        ListView sessions = (ListView) main.findViewById(R.id.lv_session);
        assertEquals("小红", text(row(sessions, 0), R.id.session_nickName));
        assertEquals("在吗", text(row(sessions, 0), R.id.session_chatMsg));
        // Position 1 is the first data row, after the list's single header row, matching
        // row(sessions, 0).
        sessions.performItemClick(null, 1, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("77", chat.getStringExtra("uid"));
        assertEquals("小红", chat.getStringExtra("nick_name"));

        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Each tap on the switch toggles the pager between its two pages.
        click(main, R.id.iv_switch);
        assertEquals(1, pager.getCurrentItem());
        ListView notices = (ListView) main.findViewById(R.id.lv_system);
        // Published on the channel the hosted push client subscribes to. The notice reaches the
        // system list only through that client.
        Backend.publish("public", "{\"title\":\"停服通知\",\"content\":\"今晚维护\"}");
        waitUntil(() -> notices.getAdapter().getCount() > 0);
        assertEquals("停服通知", text(row(notices, 0), R.id.system_title));
        assertEquals("今晚维护", text(row(notices, 0), R.id.system_content));
        click(main, R.id.iv_switch);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void menuSwitchesShowsUserOpensProfileAndBackTwiceExits() throws Exception {
        Store.Account me = account("13800000041", "secret", 0, "小菜单");
        me.logoUrl = "/upload/seed/me41.png";
        MainActivity main = home(me);
        assertEquals("小菜单", text(main, R.id.tv_nickName));
        ImageView head = (ImageView) main.findViewById(R.id.headimg);
        String photo = UrlConfig.IP + me.logoUrl;
        waitPicture(head, photo);
        assertEquals(main.getString(R.string.play_who), text(main, R.id.centen_titile));

        click(main, R.id.but_play_what);
        waitUntil(() -> main.getString(R.string.play_what).equals(text(main, R.id.centen_titile)));
        click(main, R.id.but_news);
        // The news tab replaces the title bar, so the title view disappears and the switch button
        // appears.
        waitUntil(() -> main.findViewById(R.id.iv_switch) != null && main.findViewById(R.id.centen_titile) == null);
        // Picking a tab closes the side menu, so its buttons stay hidden until the left menu
        // button opens it again.
        assertFalse(main.findViewById(R.id.but_news).isShown());
        click(main, R.id.but_left_menu);
        assertTrue(main.findViewById(R.id.but_news).isShown());
        click(main, R.id.but_play_who);
        waitUntil(() -> main.findViewById(R.id.who_map) != null);
        assertEquals(main.getString(R.string.play_who), text(main, R.id.centen_titile));

        click(main, R.id.headimg);
        next(main, PersonalActivity.class);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast and leaves the screen running; the second
        // one finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.quit_next), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}

/*
 * Drives the employee centre end to end under Robolectric. Each test seeds accounts and server
 * state through account and api, logs in with the type value 1, and opens a screen by its position
 * on the circle menu. It then checks what that screen loads from the backend. The positions used
 * are 0 profile, 1 shares, 2 gift orders, 3 messages, 4 settings, 5 nearby players, 6 own
 * activities and 7 bookings. Several tests call onRefresh directly and then switch tabs, checking
 * that a late answer for the tab left behind does not replace the rows of the tab now shown.
 */
package com.example.playwithme.activity.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.playwithme.AppTest;
import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.activity.play_where.PlayWhereDetailActivity;
import com.example.playwithme.activity.player_center.PersonalPhotoActivity;
import com.example.playwithme.activity.player_center.PlayerMessageActivity;
import com.example.playwithme.activity.player_center.PlayerSettingActivity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.personal.PersonalActivity;
import com.example.playwithme.personal.PersonalSetingActivity;
import com.example.playwithme.play_what.favour_activity.JoinActivity;
import com.example.playwithme.play_what.favour_activity.LaunchFavourActivity;
import com.example.playwithme.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.Store;
import backend.Venue;

/** The employee centre's circle menu and the screens it opens. */
public class EmployeeCentreTest extends AppTest {

    /**
     * Every account in this class is created and logged in with this one password.
     */
    private static final String PW = "secret1";

    @Test
    public void nearPlayersListedByStoredLocationAndOpenProfile() throws Exception {
        // The player gets a stored location through the API, while the employee's location comes
        // from the device fix, so the shown distance depends on both.
        Store.Account player = account("13800003201", PW, 0, "近处玩家");
        Store.Account emp = account("13800003202", PW, 1, "达人甲");
        api(player, UrlConfig.UPDATE_LOCAL, "longitude", "116.41", "latitude", "39.9");
        Activity home = login("13800003202", PW, 1);
        // The fix must reach the backend for the logged-in employee before the list is requested;
        // waiting on the stored longitude keeps the menu tap from racing that upload.
        fix(116.40, 39.90);
        waitUntil(() -> emp.longitude == 116.40);
        EmployeeNearPlayerActivity near = menu(home, 5, EmployeeNearPlayerActivity.class);
        ListView list = (ListView) near.findViewById(R.id.near_player_list);
        waitUntil(() -> rows(list) > 0);
        assertEquals("近处玩家", text(row(list, 0), R.id.near_player_name)); // the nearest first
        // The two points are 0.01° of longitude apart at latitude 39.9, which is about 111.3 km ×
        // cos 39.9° × 0.01 ≈ 0.854 km, shown to two places.
        assertEquals("0.85km", text(row(list, 0), R.id.near_player_distance));
        near.onRefresh(); // as a pull on the list does
        // A ListView whose adapter count changed without notice throws on its next layout, so the
        // counts must match right after onRefresh empties the data.
        assertEquals(list.getAdapter().getCount(), list.getCount()); // the list view was told of the clear
        waitUntil(() -> rows(list) > 0);
        clickRow(list, 0);
        PlayFindPersonalDataActivity profile = next(near, PlayFindPersonalDataActivity.class);
        waitUntil(() -> "近处玩家".equals(text(profile, R.id.tv_nickName)));

        // The detail screen is built straight from an Intent whose "list" extra is a map with the
        // keys img, name and intruduction, spelled as they stand.
        HashMap<String, Object> data = new HashMap<>();
        data.put("img", R.drawable.img_1);
        data.put("name", "小红");
        data.put("intruduction", "爱唱歌");
        Activity detail = Robolectric.buildActivity(EmployeeNearPlayerDetailActivity.class,
                new Intent().putExtra("list", data)).setup().get();
        assertEquals("小红", text(detail, R.id.tv_nickName));
        // Chat isn't offered from this screen; the only outcome is the toast.
        click(detail, R.id.near_personal_chat);
        assertEquals("Not available chat", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftsReceivedByPayStatusAndApplyForCash() throws Exception {
        // Two gifts are sent. The first is marked paid by hand and the second stays unpaid, so
        // each tab of the orders screen starts with one row.
        Store.Account player = account("13800003301", PW, 0, "送礼玩家");
        Store.Account emp = account("13800003302", PW, 1, "达人乙");
        api(player, UrlConfig.SEND_GIFT, "toMemberId", String.valueOf(emp.id), "detailStr", "1:1");
        // The gift just sent is the newest entry in the backend's order list.
        Venue.Order paid = Venue.orders.get(Venue.orders.size() - 1);
        paid.payStatus = 1; // the payment service's notice, which no screen sends
        api(player, UrlConfig.SEND_GIFT, "toMemberId", String.valueOf(emp.id), "detailStr", "2:2");
        Activity home = login("13800003302", PW, 1);
        EmployeeMyOrderActivity orders = menu(home, 2, EmployeeMyOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.play_record_list);
        // The tab shown first holds only the paid gift, priced 2.0元 and not yet cashed.
        waitUntil(() -> rows(list) == 1);
        assertEquals("送礼玩家", text(row(list, 0), R.id.name_content));
        assertEquals("2.0元", text(row(list, 0), R.id.price_content));
        assertEquals("未提现", text(row(list, 0), R.id.cash_state));
        row(list, 0).findViewById(R.id.apply_cash).performClick();
        assertEquals("是否申请提现？", confirm());
        waitToast("申请提现中。。。，请稍后");
        waitUntil(() -> rows(list) == 1 && "提现中".equals(text(row(list, 0), R.id.cash_state)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.apply_cash).getVisibility());
        // The cash request is checked on the backend order too: its castStatus is 1 afterwards.
        assertEquals(1, paid.castStatus);
        // The other tab lists the unpaid 2:2 gift at 11.0元.
        click(orders, R.id.launch);
        waitUntil(() -> rows(list) == 1 && "11.0元".equals(text(row(list, 0), R.id.price_content)));
        // Five more unpaid gifts make six on that tab, one more than a page.
        for (int i = 0; i < 5; i++) {
            api(player, UrlConfig.SEND_GIFT, "toMemberId", String.valueOf(emp.id), "detailStr", "2:2");
        }
        orders.onRefresh();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // A refresh shows the first page of five; loading more adds the sixth.
        waitUntil(() -> rows(list) == 5);
        more(list);
        waitUntil(() -> rows(list) == 6);
        // The last adapter position is the footer, which still offers more.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("查看更多", text(footer, R.id.xlistview_footer_hint));
        click(orders, R.id.cratic);
        waitUntil(() -> rows(list) == 1);
        orders.onRefresh(); // the paid tab's answer comes after the switch to the unpaid tab
        click(orders, R.id.launch);
        Thread.sleep(1000); // both answers are in before the looper runs
        // Five rows means the unpaid tab's own first page is shown, and the paid tab's single row
        // was not applied.
        waitUntil(() -> rows(list) == 5);
    }

    @Test
    public void activitiesLaunchedByMeListedAndOpened() throws Exception {
        account("13800003401", PW, 1, "达人丙");
        Activity home = login("13800003401", PW, 1);
        // With no activities yet, the first load ends with the no-more-data toast.
        EmployeePromotionalActivity mine = menu(home, 6, EmployeePromotionalActivity.class);
        waitToast("没有更多数据");
        click(mine, R.id.tv_favour);
        LaunchFavourActivity launch = next(mine, LaunchFavourActivity.class);
        type(launch, R.id.et_title, "周末桌游");
        type(launch, R.id.et_start_time, "2015年06月20日 19:30");
        type(launch, R.id.et_address, "桌游吧");
        type(launch, R.id.et_max_person, "6");
        type(launch, R.id.et_content, "一起玩狼人杀");
        click(launch, R.id.tv_commit);
        waitToast("发布成功");
        // After a successful publish, the list behind the form holds the new activity.
        ListView list = (ListView) mine.findViewById(R.id.favour_list);
        waitUntil(() -> rows(list) == 1);
        // The title row carries a fixed label with inner spaces before the subject.
        assertEquals("主    题：周末桌游", text(row(list, 0), R.id.tv_title));
        mine.onRefresh();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitUntil(() -> rows(list) == 1);
        clickRow(list, 0);
        JoinActivity join = next(mine, JoinActivity.class);
        // The join screen shows the same subject once its data arrives.
        waitUntil(() -> "周末桌游".equals(text(join, R.id.tv_title)));
    }

    @Test
    public void bookingsWithMeAcceptedAndRefused() throws Exception {
        Store.Account one = account("13800003501", PW, 0, "预约玩家一");
        Store.Account two = account("13800003502", PW, 0, "预约玩家二");
        Store.Account emp = account("13800003503", PW, 1, "达人丁");
        // Both players book the employee, so the pending tab starts with two.
        api(one, UrlConfig.APPOINTMENT, "toMemId", String.valueOf(emp.id));
        api(two, UrlConfig.APPOINTMENT, "toMemId", String.valueOf(emp.id));
        Activity home = login("13800003503", PW, 1);
        EmproyeeAppointActivity appoint = menu(home, 7, EmproyeeAppointActivity.class);
        // The screen opens on the confirmed tab, which is empty at first.
        waitUntil(() -> "暂无已确认的预约".equals(text(appoint, R.id.no_listView)));
        click(appoint, R.id.launch);
        ListView list = (ListView) appoint.findViewById(R.id.play_record_list);
        waitUntil(() -> rows(list) == 2);
        // Accepting removes the row from the pending tab; refusing the other one then empties it.
        row(list, 0).findViewById(R.id.accept).performClick();
        assertEquals("是否接受预约？", confirm());
        waitUntil(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.refuse).performClick();
        assertEquals("是否拒绝预约？", confirm());
        waitUntil(() -> "暂无预约！！！".equals(text(appoint, R.id.no_listView)));
        click(appoint, R.id.cratic);
        waitUntil(() -> rows(list) == 2);
        // Row order isn't fixed here, so both states are joined and searched.
        String states = text(row(list, 0), R.id.appoint_state) + text(row(list, 1), R.id.appoint_state);
        assertTrue(states, states.contains("已接受") && states.contains("已拒绝"));
        // Five new bookings from the same player are all still pending.
        for (int i = 0; i < 5; i++) {
            api(one, UrlConfig.APPOINTMENT, "toMemId", String.valueOf(emp.id));
        }
        View none = appoint.findViewById(R.id.layout_no_listView);
        click(appoint, R.id.cratic); // the first page holds the five pending ones only
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        // Loading more reaches the second page, where the accepted and refused bookings are.
        more(list);
        waitUntil(() -> rows(list) == 2);
        click(appoint, R.id.launch);
        // The pending tab shows its first page of five.
        waitUntil(() -> rows(list) == 5);
        appoint.onRefresh(); // the pending tab's answer comes after the switch to the confirmed tab
        click(appoint, R.id.cratic);
        Thread.sleep(1000); // both answers are in before the looper runs
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        // The confirmed tab's first page shows nothing, and the pending tab's late five did not
        // land in it.
        assertEquals(0, rows(list));
    }

    @Test
    public void signWithVenueFromProfile() throws Exception {
        account("13800003601", PW, 1, "达人戊");
        Activity home = login("13800003601", PW, 1);
        // The search key is taken from the first seeded venue.
        String venue = Store.list("venues").get(0).getAsJsonObject().get("shortName").getAsString();
        PersonalActivity personal = menu(home, 0, PersonalActivity.class);
        click(personal, R.id.title_right_text);
        PersonalSetingActivity seting = next(personal, PersonalSetingActivity.class);
        // An employee with no venue sees the prompt to sign.
        assertEquals("点击进行挂靠", text(seting, R.id.tv_companys));
        click(seting, R.id.company_layout);
        EmployeeApplySignActivity sign = next(seting, EmployeeApplySignActivity.class);
        ListView list = (ListView) sign.findViewById(R.id.play_record_list);
        // A broader key matches two venues; the full short name of one venue narrows the result to
        // it.
        type(sign, R.id.search_key, "桌游");
        click(sign, R.id.search_btn);
        waitUntil(() -> rows(list) == 2);
        type(sign, R.id.search_key, venue);
        click(sign, R.id.search_btn);
        waitUntil(() -> rows(list) == 1 && venue.equals(text(row(list, 0), R.id.name)));
        sign.onRefresh();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitUntil(() -> rows(list) == 1);
        clickRow(list, 0);
        PlayWhereDetailActivity detail = next(sign, PlayWhereDetailActivity.class);
        // Signing from the venue detail updates the settings screen left behind and stores the
        // name under client_name.
        click(detail, R.id.iv_order_1);
        waitToast("签约成功");
        waitUntil(() -> venue.equals(text(seting, R.id.tv_companys)));
        assertEquals(venue, PreferencesUtils.getValueFromSPMap(app(), "client_name"));
    }

    @Test
    public void menuOpensSharedCentreScreensWithEmployeeData() throws Exception {
        account("13800003701", PW, 1, "达人己");
        Activity home = login("13800003701", PW, 1);
        PersonalActivity personal = menu(home, 0, PersonalActivity.class);
        // The shared centre screens show the employee's own nickname.
        waitUntil(() -> "达人己".equals(text(personal, R.id.tv_name)));
        PersonalPhotoActivity shares = menu(home, 1, PersonalPhotoActivity.class);
        assertEquals("达人己", text(shares, R.id.tv_nickName));
        menu(home, 4, PlayerSettingActivity.class);
        // After settings opens, the unread notice count in preferences turns positive.
        waitUntil(() -> PreferencesUtils.getIntFromSPMap(app(), "note_num") > 0);
        // The messages item starts an activity, and the started Intent is built into a real
        // activity and run through to destroy.
        item(home, 3).performClick();
        Robolectric.buildActivity(PlayerMessageActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // leaving the messages redraws the badge: the unread notices light the messages item
        ImageView icon = (ImageView) item(home, 3).findViewById(R.id.id_circle_menu_item_image);
        // The icon's drawable is compared by the resource it was created from.
        waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.c_wdxx_1);
    }
}

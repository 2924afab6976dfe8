package com.example.playwithme.activity.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.example.playwithme.select_dialog.DeletePhotoDialog;
import com.example.playwithme.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import backend.Store;
import backend.Venue;

/** J32-J37: the employee centre's circle menu and the screens it opens. */
public class EmployeeCentreTest extends AppTest {

    private static final String PW = "secret1";

    @Test
    public void nearPlayersListedByStoredLocationAndOpenProfile() throws Exception {
        account("13800003201", PW, 0, "近处玩家");
        Store.Account emp = account("13800003202", PW, 1, "达人甲");
        call("13800003201", UrlConfig.UPDATE_LOCAL, "longitude", "116.41", "latitude", "39.9");
        Activity home = login("13800003202", PW, 1);
        fix(116.40, 39.90);
        waitUntil(() -> emp.longitude == 116.40);
        menu(home, 5);
        EmployeeNearPlayerActivity near = next(home, EmployeeNearPlayerActivity.class);
        ListView list = (ListView) near.findViewById(R.id.near_player_list);
        waitUntil(() -> rows(list) > 0);
        assertEquals("近处玩家", text(row(list, 0), R.id.near_player_name)); // the nearest first
        assertEquals("0.85km", text(row(list, 0), R.id.near_player_distance));
        clickRow(list, 0);
        PlayFindPersonalDataActivity profile = next(near, PlayFindPersonalDataActivity.class);
        waitUntil(() -> "近处玩家".equals(text(profile, R.id.tv_nickName)));

        HashMap<String, Object> data = new HashMap<>();
        data.put("img", R.drawable.img_1);
        data.put("name", "小红");
        data.put("intruduction", "爱唱歌");
        Activity detail = Robolectric.buildActivity(EmployeeNearPlayerDetailActivity.class,
                new Intent().putExtra("list", data)).setup().get();
        assertEquals("小红", text(detail, R.id.tv_nickName));
        click(detail, R.id.near_personal_chat);
        assertEquals("Not available chat", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftsReceivedByPayStatusAndApplyForCash() throws Exception {
        account("13800003301", PW, 0, "送礼玩家");
        Store.Account emp = account("13800003302", PW, 1, "达人乙");
        call("13800003301", UrlConfig.SEND_GIFT, "toMemberId", String.valueOf(emp.id), "detailStr", "1:1");
        Venue.Order paid = Venue.orders.get(Venue.orders.size() - 1);
        paid.payStatus = 1; // the payment service's notice, which no screen sends
        call("13800003301", UrlConfig.SEND_GIFT, "toMemberId", String.valueOf(emp.id), "detailStr", "2:2");
        Activity home = login("13800003302", PW, 1);
        menu(home, 2);
        EmployeeMyOrderActivity orders = next(home, EmployeeMyOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.play_record_list);
        waitUntil(() -> rows(list) == 1);
        assertEquals("送礼玩家", text(row(list, 0), R.id.name_content));
        assertEquals("2.0元", text(row(list, 0), R.id.price_content));
        assertEquals("未提现", text(row(list, 0), R.id.cash_state));
        row(list, 0).findViewById(R.id.apply_cash).performClick();
        confirm("是否申请提现？");
        waitToast("申请提现中。。。，请稍后");
        waitUntil(() -> rows(list) == 1 && "提现中".equals(text(row(list, 0), R.id.cash_state)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.apply_cash).getVisibility());
        assertEquals(1, paid.castStatus);
        click(orders, R.id.launch);
        waitUntil(() -> rows(list) == 1 && "11.0元".equals(text(row(list, 0), R.id.price_content)));
    }

    @Test
    public void activitiesLaunchedByMeListedAndOpened() throws Exception {
        account("13800003401", PW, 1, "达人丙");
        Activity home = login("13800003401", PW, 1);
        menu(home, 6);
        EmployeePromotionalActivity mine = next(home, EmployeePromotionalActivity.class);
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
        ListView list = (ListView) mine.findViewById(R.id.favour_list);
        waitUntil(() -> rows(list) == 1);
        assertEquals("主    题：周末桌游", text(row(list, 0), R.id.tv_title));
        clickRow(list, 0);
        JoinActivity join = next(mine, JoinActivity.class);
        waitUntil(() -> "周末桌游".equals(text(join, R.id.tv_title)));
    }

    @Test
    public void bookingsWithMeAcceptedAndRefused() throws Exception {
        account("13800003501", PW, 0, "预约玩家一");
        account("13800003502", PW, 0, "预约玩家二");
        Store.Account emp = account("13800003503", PW, 1, "达人丁");
        call("13800003501", UrlConfig.APPOINTMENT, "toMemId", String.valueOf(emp.id));
        call("13800003502", UrlConfig.APPOINTMENT, "toMemId", String.valueOf(emp.id));
        Activity home = login("13800003503", PW, 1);
        menu(home, 7);
        EmproyeeAppointActivity appoint = next(home, EmproyeeAppointActivity.class);
        waitUntil(() -> "暂无已确认的预约".equals(text(appoint, R.id.no_listView)));
        click(appoint, R.id.launch);
        ListView list = (ListView) appoint.findViewById(R.id.play_record_list);
        waitUntil(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.accept).performClick();
        confirm("是否接受预约？");
        waitUntil(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.refuse).performClick();
        confirm("是否拒绝预约？");
        waitUntil(() -> "暂无预约！！！".equals(text(appoint, R.id.no_listView)));
        click(appoint, R.id.cratic);
        waitUntil(() -> rows(list) == 2);
        String states = text(row(list, 0), R.id.appoint_state) + text(row(list, 1), R.id.appoint_state);
        assertTrue(states, states.contains("已接受") && states.contains("已拒绝"));
    }

    @Test
    public void signWithVenueFromProfile() throws Exception {
        account("13800003601", PW, 1, "达人戊");
        Activity home = login("13800003601", PW, 1);
        String venue = Store.list("venues").get(0).getAsJsonObject().get("shortName").getAsString();
        menu(home, 0);
        PersonalActivity personal = next(home, PersonalActivity.class);
        click(personal, R.id.title_right_text);
        PersonalSetingActivity seting = next(personal, PersonalSetingActivity.class);
        assertEquals("点击进行挂靠", text(seting, R.id.tv_companys));
        click(seting, R.id.company_layout);
        EmployeeApplySignActivity sign = next(seting, EmployeeApplySignActivity.class);
        type(sign, R.id.search_key, venue);
        click(sign, R.id.search_btn);
        ListView list = (ListView) sign.findViewById(R.id.play_record_list);
        waitUntil(() -> rows(list) > 0);
        assertEquals(venue, text(row(list, 0), R.id.name));
        clickRow(list, 0);
        PlayWhereDetailActivity detail = next(sign, PlayWhereDetailActivity.class);
        click(detail, R.id.iv_order_1);
        waitToast("签约成功");
        waitUntil(() -> venue.equals(text(seting, R.id.tv_companys)));
        assertEquals(venue, PreferencesUtils.getValueFromSPMap(app(), "client_name"));
    }

    @Test
    public void menuOpensSharedCentreScreensWithEmployeeData() throws Exception {
        account("13800003701", PW, 1, "达人己");
        Activity home = login("13800003701", PW, 1);
        menu(home, 0);
        PersonalActivity personal = next(home, PersonalActivity.class);
        waitUntil(() -> "达人己".equals(text(personal, R.id.tv_name)));
        menu(home, 1);
        PersonalPhotoActivity shares = next(home, PersonalPhotoActivity.class);
        assertEquals("达人己", text(shares, R.id.tv_nickName));
        menu(home, 4);
        next(home, PlayerSettingActivity.class);
        waitUntil(() -> PreferencesUtils.getIntFromSPMap(app(), "note_num") > 0);
        menu(home, 3);
        Robolectric.buildActivity(PlayerMessageActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // leaving the messages redraws the badge: the unread notices light the messages item
        ImageView icon = (ImageView) item(home, 3).findViewById(R.id.id_circle_menu_item_image);
        waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.c_wdxx_1);
    }

    private static View item(Activity home, int pos) {
        return ((ViewGroup) home.findViewById(R.id.id_menulayout)).getChildAt(pos + 1);
    }

    private static void menu(Activity home, int pos) {
        item(home, pos).performClick();
    }

    private static int rows(ListView l) {
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(ListView l, int i) {
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    private static void clickRow(ListView l, int i) {
        l.performItemClick(row(l, i), i + l.getHeaderViewsCount(), 0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Answers yes in the confirmation dialog the screen opened. */
    private static void confirm(String question) {
        DeletePhotoDialog d = (DeletePhotoDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, d.tv_del.getText().toString());
        d.delete_yes.performClick();
    }

    /** Acts as a player's phone: logs in over HTTP and makes one call with that session. */
    private static void call(String mobile, String path, String... kv) throws Exception {
        HttpURLConnection in = post(UrlConfig.LONGING_PLAY, null, "username", mobile, "password", PW, "roleType", "0");
        String answer = read(post(path, in.getHeaderField("Set-Cookie").split(";")[0], kv));
        assertTrue(answer, answer.contains("\"success\":true"));
    }

    private static HttpURLConnection post(String path, String cookie, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.IP + UrlConfig.API + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        c.getResponseCode();
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }
}

/*
 * Drives the player home's play-where and play-find screens against the local backend's store.
 * Most tests first create a logged-in player at a simulated fix through player(); one logs in
 * without a fix. Tests seed companions with employee() or link accounts to stored venues, then
 * walk the screens by menu taps. They check both what the screens show and what the backend
 * recorded in its bookings, appointments and orders. Paged lists are checked with a failing
 * next-page request through moreFails(), then a working one. Detail screens are opened directly
 * with venue() and profile(), which wait until their data has loaded.
 */
package com.example.playwithme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.example.playwithme.AppTest;
import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PlayFindActivity;
import com.example.playwithme.activity.play_find.PlayFindDingtaiActivity;
import com.example.playwithme.activity.play_find.PlayFindMapActivity;
import com.example.playwithme.activity.play_find.PlayFindPayActivity;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.activity.play_find.PlayFindSelectActivity;
import com.example.playwithme.activity.play_together.PlayTogetherActivity;
import com.example.playwithme.activity.play_where.PlayWhereActivity;
import com.example.playwithme.activity.play_where.PlayWhereDetailActivity;
import com.example.playwithme.activity.play_where.PlayWhereMapActivity;
import com.example.playwithme.activity.play_where.PlayWhereSelectActivity;
import com.example.playwithme.activity.player_center.PlayerMyOrderDetail;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BusinessTypeList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;
import backend.Store;
import backend.Venue;

/** The player home's "play where" and "play find", as a logged-in player. */
public class PlayHomeTest extends AppTest {

    @Test
    public void playWhereListsVenuesOfATypeByPagesAndShowsOne() throws Exception {
        // The fix puts the player close enough to the first listed venue that it shows as 0km.
        Activity home = player("13700000001", 121.4737, 31.2304);
        Store.Account emp = account("13700000002", "secret1", 1, "小美");
        // Linking the companion to venue 0 makes them the one member shown on that venue's detail
        // screen.
        emp.hasClient = 1;
        emp.client = Store.list("venues").get(0).getAsJsonObject();

        PlayWhereActivity where = menu(home, 0, PlayWhereActivity.class);
        PlayWhereSelectActivity select = menu(where, 0, PlayWhereSelectActivity.class);
        assertEquals("KTV", text(select, R.id.title_center_text));
        ListView list = (ListView) select.findViewById(R.id.near_player_list);
        // The first page holds 5 venues of the KTV type; the sixth comes only with the next page.
        waitUntil(() -> rows(list) == 5);
        assertEquals("星光KTV", text(row(list, 0), R.id.near_player_name));
        assertEquals("0km", text(row(list, 0), R.id.near_player_distance));
        // A failed page must not block later requests: the list still loads the sixth row
        // afterwards.
        moreFails(list);
        more(list);
        waitUntil(() -> rows(list) == 6);

        // Position 1 is the first data row, after the header row the list always has.
        list.performItemClick(null, 1, 0);
        PlayWhereDetailActivity detail = next(select, PlayWhereDetailActivity.class);
        waitUntil(() -> text(detail, R.id.title_center_text).equals("星光KTV"));
        assertEquals("地址：人民路1号", text(detail, R.id.tv_address));
        assertEquals("02150000001", text(detail, R.id.tv_time));
        // One picture page and one member: the companion linked above.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.guidePages)).getAdapter().getCount());
        GridView mems = (GridView) detail.findViewById(R.id.grid);
        assertEquals(1, mems.getAdapter().getCount());
        mems.performItemClick(null, 0, 0);
        // The member grid opens the profile with the companion's id as uid.
        assertEquals(emp.id, next(detail, PlayFindPersonalDataActivity.class).getIntent().getIntExtra("uid", 0));
    }

    @Test
    public void bookingAVenueRefusesAnEmptyFieldThenIsStored() throws Exception {
        player("13700000011", 121.4737, 31.2304);
        // Venue id 3 is opened directly; the stored booking's client id is checked against it
        // below.
        PlayWhereDetailActivity detail = venue(3);
        click(detail, R.id.iv_order);
        PlayFindDingtaiActivity form = next(detail, PlayFindDingtaiActivity.class);
        assertEquals("13700000011", text(form, R.id.phone_num));
        // The pickers accept their preset values, so the date and time are whatever the dialogs
        // start with.
        pick(form, R.id.reservation_date);
        pick(form, R.id.reservation_time);

        // The first submit has no party size and is refused with a toast.
        click(form, R.id.order_ok);
        assertEquals("预定人数不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.personal_num, "4");
        click(form, R.id.order_ok);
        waitToast("预约成功");
        assertTrue(form.isFinishing());
        Venue.Booking b = Venue.bookings.get(Venue.bookings.size() - 1);
        String d = text(form, R.id.reservation_date), t = text(form, R.id.reservation_time);
        // The stored time is the date text's characters 0–3, 5–6 and 8–9 joined by dashes,
        // followed by the time text and ":00". This expects exactly one separator character after
        // the year and after the month.
        assertEquals(d.substring(0, 4) + "-" + d.substring(5, 7) + "-" + d.substring(8, 10) + t + ":00",
                b.appointTime);
        assertEquals(3, b.client.get("id").getAsInt());
        assertEquals(4, b.allPerson);
        assertEquals("13700000011", b.telephone);
    }

    @Test
    public void venueMapShowsTheVenueARouteAndNavigation() throws Exception {
        player("13700000021", 121.4737, 31.2304);
        // Venue 2 lies at longitude 121.48, where the route must end.
        PlayWhereDetailActivity detail = venue(2);
        click(detail, R.id.chakan_map);
        PlayWhereMapActivity map = next(detail, PlayWhereMapActivity.class);
        shadowOf(map.getMainLooper()).idle();
        // The navigation object keeps the last calculated route. Its start must be the player's
        // fix and its end the venue.
        AMapNaviPath route = AMapNavi.getInstance(map).getNaviPath();
        assertEquals(31.2304, route.getStartPoint().getLatitude(), 1e-6);
        assertEquals(121.4800, route.getEndPoint().getLongitude(), 1e-4);

        click(map, R.id.title_right_text);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.navi_map).performClick();
        // No AMap client is installed on the test device, so the navigation choice only shows a
        // toast.
        assertEquals("没有安装高德地图客户端", ShadowToast.getTextOfLatestToast());

        View marker = marker(map);
        assertEquals("麦霸KTV", ((TextView) marker).getText().toString());
        marker.performClick();
        assertEquals("主题包房，学生优惠。", text(map, R.id.tv_introduct));
        // A refresh loads all 12 venues around the fix. The first marker is then the same venue,
        // now showing its name.
        click(map, R.id.updata_iv);
        waitUntil(() -> map.listMerchantTem != null && map.listMerchantTem.size() == 12);
        marker(map).performClick();
        assertEquals("麦霸KTV", text(map, R.id.tv_merchantName));
        assertEquals("主题包房，学生优惠。", text(map, R.id.tv_introduct));
    }

    @Test
    public void mapsOpenedBeforeAFixWaitForOne() throws Exception {
        // No fix is given here, so both maps open with no known position.
        Store.Account me = account("13700000022", "secret1", 0, "小明");
        login("13700000022", "secret1", 0);
        PlayFindPersonalDataActivity profile = profile(employee("13700000023", "小美", "0", 0, 121.52, 31.31));
        click(profile, R.id.title_right_text);
        PlayFindMapActivity person = next(profile, PlayFindMapActivity.class);
        click(person, R.id.title_right_text);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.baidu_map).performClick();
        // Without a position, the external-map choice refuses with a toast instead of opening a
        // route.
        assertEquals("定位失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        PlayWhereDetailActivity detail = venue(2);
        click(detail, R.id.chakan_map);
        PlayWhereMapActivity map = next(detail, PlayWhereMapActivity.class);
        click(map, R.id.title_right_text);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.baidu_map).performClick();
        assertEquals("定位失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        fix(121.4737, 31.2304);
        // The server's copy of the account takes the fix latitude once the app reports it. Exact
        // equality holds because the same literal travels through.
        waitUntil(() -> me.latitude == 31.2304);
        // A map opened before the fix can still refresh once a position arrives.
        click(map, R.id.updata_iv);
        waitUntil(() -> map.listMerchantTem != null && map.listMerchantTem.size() == 12);
    }

    @Test
    public void playFindListsCompanionsOfATypeFiltersBySexAndShowsOne() throws Exception {
        Activity home = player("13700000031", 121.50, 31.30);
        for (int i = 1; i <= 6; i++) {
            // Six type-1 companions with mobiles ending 41 to 46, each 0.001° further east. Even
            // numbers get sex "0" and odd ones "1".
            employee("1370000004" + i, "达人" + i, i % 2 == 0 ? "0" : "1", 1, 121.50 + i * 0.001, 31.30);
        }
        // A type-2 companion at the player's own spot must not appear in the type-1 list.
        employee("13700000047", "别的达人", "0", 2, 121.50, 31.30);
        Store.Account second = Store.find("13700000042", 1);
        second.introduce = "会玩很多游戏";
        second.hasClient = 1;
        // The profile later shows this companion's venue 1 as the hobby and this introduction as
        // the profile text.
        second.client = Store.list("venues").get(1).getAsJsonObject();

        menu(home, 2, PlayTogetherActivity.class);
        // Opened with an empty type list, the find screen must not leave its loading dialog
        // showing.
        Robolectric.buildActivity(PlayFindActivity.class, new Intent(app(), PlayFindActivity.class)
                .putExtra("list", new ArrayList<BusinessTypeList>())).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PlayFindActivity find = menu(home, 1, PlayFindActivity.class);
        PlayFindSelectActivity select = menu(find, 0, PlayFindSelectActivity.class);
        assertEquals("游戏陪玩", text(select, R.id.title_center_text));
        ListView list = (ListView) select.findViewById(R.id.near_player_list);
        // 5 rows on the first page; the sixth comes after the failed and then the working
        // next-page request.
        waitUntil(() -> rows(list) == 5);
        assertEquals("达人1", text(row(list, 0), R.id.near_player_name));
        moreFails(list);
        more(list);
        waitUntil(() -> rows(list) == 6);

        click(select, R.id.select_player_btn);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The women filter keeps the three with sex "0": 达人2, 达人4 and 达人6. The filtered first page
        // shows two of them, and the next page adds 达人6.
        popup.findViewById(R.id.search_women).performClick();
        popup.findViewById(R.id.select_ok).performClick();
        waitUntil(() -> rows(list) == 2);
        more(list);
        waitUntil(() -> rows(list) == 3);
        assertEquals("达人6", text(row(list, 2), R.id.near_player_name));

        // Position 1 is the first filtered data row, 达人2.
        list.performItemClick(null, 1, 0);
        PlayFindPersonalDataActivity profile = next(select, PlayFindPersonalDataActivity.class);
        waitUntil(() -> text(profile, R.id.tv_nickName).equals("达人2"));
        assertEquals("麦霸KTV", text(profile, R.id.tv_hobby));
        assertEquals("游戏陪玩", text(profile, R.id.tv_address));
        assertEquals("会玩很多游戏", text(profile, R.id.tv_jianjie));
    }

    @Test
    public void bookingACompanionIsStored() throws Exception {
        player("13700000051", 121.4737, 31.2304);
        Store.Account emp = employee("13700000052", "小美", "0", 0, 121.48, 31.23);
        PlayFindPersonalDataActivity profile = profile(emp);
        click(profile, R.id.personal_bespeak);
        // The confirm button in the booking popup sends the appointment request.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.quit_account).performClick();
        waitToast("预约成功，等待对方答复！");
        Venue.Appointment m = Venue.appointments.get(Venue.appointments.size() - 1);
        assertEquals(Store.find("13700000051", 0), m.fromMember);
        assertEquals(emp, m.toMember);
        // A new appointment is stored with status 1, from this player to the companion.
        assertEquals(1, m.status);
    }

    @Test
    public void sendingGiftsRefusesNoChoiceThenMakesAnUnpaidOrder() throws Exception {
        player("13700000061", 121.4737, 31.2304);
        Store.Account emp = employee("13700000062", "小美", "0", 0, 121.48, 31.23);
        PlayFindPersonalDataActivity profile = profile(emp);
        click(profile, R.id.personal_gift);
        PlayFindPayActivity pay = next(profile, PlayFindPayActivity.class);
        ListView gifts = (ListView) pay.findViewById(R.id.pay_list);
        // The gift list loads asynchronously; the server offers 4 gifts.
        waitUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 4);

        click(pay, R.id.pay_ok);
        // Submitting with no gift chosen is refused with a toast.
        assertEquals("亲，你还没有选择礼物哟！", ShadowToast.getTextOfLatestToast());
        View rose = gifts.getAdapter().getView(0, null, gifts);
        // Two of the first gift and one of the second make the 9.5 total that is shown and then
        // stored on the order.
        rose.findViewById(R.id.add_image).performClick();
        rose.findViewById(R.id.add_image).performClick();
        gifts.getAdapter().getView(1, null, gifts).findViewById(R.id.add_image).performClick();
        assertEquals("9.5", text(pay, R.id.all_cost));
        click(pay, R.id.pay_ok);

        PlayerMyOrderDetail order = next(pay, PlayerMyOrderDetail.class);
        assertEquals("9.5元", text(order, R.id.gift_cost));
        assertEquals("小美", text(order, R.id.gift_to));
        assertEquals(2, ((GridView) order.findViewById(R.id.img_gv)).getAdapter().getCount());
        Venue.Order o = Venue.orders.get(Venue.orders.size() - 1);
        // The order screen shows the stored order's invoice number. The order stays unpaid, with
        // payStatus 0.
        assertEquals(text(order, R.id.gift_number), o.invoiceNumber);
        assertEquals(0, o.payStatus);
        assertEquals(9.5, o.totalPaid, 0);
        assertEquals(emp, o.toMember);

        // a broken server's error page closes the loading dialog
        Backend.errorPages.add(UrlConfig.API + UrlConfig.GIFT_LIST);
        click(profile, R.id.personal_gift);
        next(profile, PlayFindPayActivity.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void personMapShowsThePersonARouteAndRefreshes() throws Exception {
        player("13700000071", 121.4737, 31.2304);
        Store.Account emp = employee("13700000072", "小美", "0", 0, 121.52, 31.31);
        emp.introduce = "周末有空";
        emp.age = "23";
        emp.logoUrl = "/upload/seed/head72.png";
        PlayFindPersonalDataActivity profile = profile(emp);
        click(profile, R.id.title_right_text);
        PlayFindMapActivity map = next(profile, PlayFindMapActivity.class);
        // Runs the posted tasks, so the route has been calculated before it is read.
        shadowOf(map.getMainLooper()).idle();
        AMapNaviPath route = AMapNavi.getInstance(map).getNaviPath();
        assertEquals(31.2304, route.getStartPoint().getLatitude(), 1e-6);
        assertEquals(31.31, route.getEndPoint().getLatitude(), 1e-4);

        assertEquals("小美", ((TextView) marker(map)).getText().toString());
        marker(map).performClick();
        assertEquals("周末有空", text(map, R.id.tv_introduct));
        assertEquals("23", text(map, R.id.tv_age));
        waitPicture((ImageView) map.findViewById(R.id.badge), UrlConfig.IP + emp.logoUrl);
        click(map, R.id.updata_iv);
        // After a refresh the map holds the nearby companions, and they must include this one.
        waitUntil(() -> map.listYoungSisterTem != null);
        assertTrue(map.listYoungSisterTem.stream().anyMatch(y -> y.id.equals(String.valueOf(emp.id))));
        marker(map).performClick();
        assertEquals("小美", text(map, R.id.tv_nickName));
    }

    /** A player logged in at this position, stored on the server; returns the home screen. */
    private static Activity player(String mobile, double lon, double lat) throws Exception {
        Store.Account me = account(mobile, "secret1", 0, "小明");
        Activity home = login(mobile, "secret1", 0);
        fix(lon, lat);
        // Waits until the app has sent the fix to the server, which updates the stored account.
        waitUntil(() -> me.latitude == lat);
        return home;
    }

    private static Store.Account employee(String mobile, String name, String sex, int type, double lon, double lat) {
        Store.Account a = account(mobile, "secret1", 1, name);
        a.sex = sex;
        a.employeeTypeId = type;
        // Type 0 leaves no type name. Any other type takes its name from the store's type list at
        // index type − 1; for example, type 1 reads entry 0.
        a.employeeType = type == 0 ? null : Store.list("employeeTypes").get(type - 1).getAsJsonObject().get("name").getAsString();
        a.longitude = lon;
        a.latitude = lat;
        return a;
    }

    private static PlayWhereDetailActivity venue(int id) throws Exception {
        PlayWhereDetailActivity d = Robolectric.buildActivity(PlayWhereDetailActivity.class,
                new Intent(app(), PlayWhereDetailActivity.class).putExtra("uid", id)).setup().get();
        // The detail's time field is filled from the server's answer, so a non-empty value means
        // the load is done.
        waitUntil(() -> !text(d, R.id.tv_time).isEmpty());
        return d;
    }

    private static PlayFindPersonalDataActivity profile(Store.Account a) throws Exception {
        PlayFindPersonalDataActivity p = Robolectric.buildActivity(PlayFindPersonalDataActivity.class,
                new Intent(app(), PlayFindPersonalDataActivity.class).putExtra("uid", a.id)).setup().get();
        // A matching nickname means the profile has loaded.
        waitUntil(() -> text(p, R.id.tv_nickName).equals(a.nickName));
        return p;
    }

    /** Opens a date or time picker and sets its value. */
    private static void pick(Activity a, int id) {
        click(a, id);
        // Accepts the dialog's preset value; idling then runs the callbacks that write it into the
        // field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks a list for its next page, as a tap on its footer does, while the server answers only errors. */
    private static void moreFails(ListView list) throws Exception {
        String api = UrlConfig.API;
        // Points requests at a path where the backend answers only with errors, so the page
        // request fails and the default error toast shows.
        UrlConfig.API = "/down/";
        try {
            more(list);
            waitToast(app().getString(R.string.default_error));
        } finally {
            // Restored in finally because UrlConfig.API is static and shared by every later
            // request in the run.
            UrlConfig.API = api;
        }
    }

    /** The first marker label of the map stand-in. */
    private static View marker(Activity map) {
        // Child 0 of the map view is its marker layer, and child 0 of that layer is the first
        // marker label.
        return ((ViewGroup) ((ViewGroup) map.findViewById(R.id.who_map)).getChildAt(0)).getChildAt(0);
    }
}

/*
 * Exercises the player centre screens against the in-process backend. Each test creates an
 * account, logs in and opens a screen by its position in the centre. It then checks both what the
 * screen shows and what the backend holds afterwards. Profile editing, notices, settings, feedback
 * and complaints, appointments, play records, gift orders with payment, and shares each get their
 * own test. The settle and pull helpers give late answers time to arrive and imitate a pull to
 * refresh, and Album serves the photo pickers as the device's image store.
 */
package com.example.playwithme.activity.player_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.playwithme.AppTest;
import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.personal.ComplaintActivity;
import com.example.playwithme.personal.PersonalActivity;
import com.example.playwithme.personal.PersonalSetingActivity;
import com.example.playwithme.play_what.play_group.photoaibum.PhotoAlbumActivity;
import com.example.playwithme.play_what.play_group.photoaibum.UpShowActivity;
import com.example.playwithme.player_centrality.FeedBackActivity;
import com.example.playwithme.ui.CustomDialog;
import com.example.playwithme.utils.PreferencesUtils;
import com.google.gson.JsonObject;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.Backend;
import backend.Centre;
import backend.Fun;
import backend.Store;
import backend.Venue;

public class PlayerCentreTest extends AppTest {

    @Test
    public void profileShowsWhatTheServerHolds() throws Exception {
        Store.Account me = account("13900000001", "secret1", 0, "小明");
        Activity home = login("13900000001", "secret1", 0);
        // The introduction and one gallery image are set on the server after login, so the screen
        // can only show them by loading them.
        me.introduce = "周末爱唱歌";
        Store.Img img = new Store.Img();
        img.showUrl = "/upload/seed/p1.png";
        me.images.add(img);
        PersonalActivity p = centre(home, 0, PersonalActivity.class);
        waitUntil(() -> text(p, R.id.tv_signature).equals("周末爱唱歌"));
        assertEquals("小明", text(p, R.id.tv_name));
        // No sex was set on the account, yet the screen shows 男.
        assertEquals("男", text(p, R.id.tv_sex));
        // On the view screen, one server image gives one gallery cell.
        assertEquals(1, p.gridView_img.getAdapter().getCount());
    }

    @Test
    public void profileEditSavesFieldsHeadPhotoAndGallery() throws Exception {
        Store.Account me = account("13900000002", "secret1", 0, "小明");
        PersonalActivity p = centre(login("13900000002", "secret1", 0), 0, PersonalActivity.class);
        // Edit is tapped only once the gallery has an adapter, that is, once the profile has
        // loaded.
        waitUntil(() -> p.gridView_img.getAdapter() != null);
        click(p, R.id.title_right_text);
        PersonalSetingActivity s = next(p, PersonalSetingActivity.class);
        // The hobby choices come from a load; the second choice reads 跳舞 when that load is done.
        waitUntil(() -> text(s, R.id.rb_player2).equals("跳舞"));

        // The popup's local option starts an activity for result, and a JPEG is written to
        // upload/upload.jpeg on external storage before the result is delivered.
        click(s, R.id.headimg);
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.fromlocal_tv).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        write(new File(Environment.getExternalStorageDirectory(), "upload/upload.jpeg"));
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // The upload is done when the backend has a logo URL and the stored photo preference ends
        // with it.
        waitUntil(() -> me.logoUrl != null && Cheak.get_photo(app()).endsWith(me.logoUrl));

        // Registers Album under the media authority, so image queries return its two pictures.
        Robolectric.setupContentProvider(Album.class, "media");
        GridView grid = s.gridView_img;
        // The gallery holds one cell per image plus a trailing add cell, so count − 1 is the add
        // cell: 0 images give 1 cell, and 2 images give 3.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        PhotoAlbumActivity album = next(s, PhotoAlbumActivity.class);
        GridView photos = (GridView) album.findViewById(R.id.album_grid);
        // Both pictures are selected before Done, so two images get uploaded.
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 0);
        click(album, R.id.album_done);
        waitUntil(() -> me.images.size() == 2);
        // settle lets the screen's own reload finish before the cells are counted.
        settle();
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping an image opens a dialog whose delete action then asks for confirmation.
        grid.performItemClick(null, 0, 0);
        ((CustomDialog) ShadowDialog.getLatestDialog()).tv_delet.performClick();
        confirm();
        waitToast("已删除");
        waitUntil(() -> me.images.size() == 1 && grid.getAdapter().getCount() == 2);

        // Name, age, hobby, signature and sex are edited together and saved by the title's
        // right-hand button.
        type(s, R.id.et_name, "小明明");
        type(s, R.id.et_age, "25");
        click(s, R.id.rb_player2);
        type(s, R.id.et_signature, "爱跳舞");
        click(s, R.id.tv_sex);
        // Item 1 of the sex dialog is stored on the server as "0".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(s, R.id.title_right_text);
        waitToast("修改成功");
        assertTrue(s.isFinishing());
        assertEquals("小明明", me.nickName);
        assertEquals("25", me.age);
        assertEquals("跳舞", me.hobby);
        assertEquals("爱跳舞", me.introduce);
        assertEquals("0", me.sex);
        // The chosen hobby is also kept locally.
        assertEquals("跳舞", Cheak.get_hobby(app()));
    }

    @Test
    public void noticeTabPagesClearsUnreadAndOpensANotice() throws Exception {
        Store.Account me = account("13900000003", "secret1", 0, "小明");
        Activity home = login("13900000003", "secret1", 0);
        // Login fills the unread notice count, and twelve notices are waiting for this new
        // account.
        waitUntil(() -> PreferencesUtils.getIntFromSPMap(app(), "note_num") == 12);
        PlayerMessageActivity m = centre(home, 4, PlayerMessageActivity.class);
        // The unread badge is up before the notice tab is opened.
        assertEquals(View.VISIBLE, m.findViewById(R.id.note_umread).getVisibility());
        click(m, R.id.notice);
        ListView list = (ListView) m.findViewById(R.id.player_message_list);
        // Opening the notice tab loads a first page of ten. It also hides the badge and zeroes
        // both the local count and the server's unread counter at index 2.
        waitUntil(() -> rows(list) == 10);
        assertEquals(View.GONE, m.findViewById(R.id.note_umread).getVisibility());
        assertEquals(0, PreferencesUtils.getIntFromSPMap(app(), "note_num"));
        waitUntil(() -> me.unread.get(2) == 0);
        more(list);
        waitUntil(() -> rows(list) == 12);
        // Position 12 is the twelfth notice, because the list's header takes position 0.
        list.performItemClick(null, 12, 0);
        PlayerNoticeContentActivity n = next(m, PlayerNoticeContentActivity.class);
        assertEquals("系统公告12", text(n, R.id.title));
        assertEquals("第12条系统公告的内容。", text(n, R.id.notice_content));
        // Leaving and returning to the tab reloads from the first page, back to ten rows.
        click(m, R.id.message);
        click(m, R.id.notice);
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void settingsCheckUpdateOpenScreensAndLogOut() throws Exception {
        account("13900000004", "secret1", 0, "小明");
        PlayerSettingActivity s = centre(login("13900000004", "secret1", 0), 5, PlayerSettingActivity.class);
        click(s, R.id.revise_update);
        // The version check finds nothing newer.
        waitToast("当前已是最新版本");
        click(s, R.id.revise_feedback);
        next(s, FeedBackActivity.class);
        click(s, R.id.revise_password);
        next(s, PlayerSettingRepasswordActivity.class);
        // Logging out goes through a popup. It opens the login screen, clears the stored mobile to
        // an empty string and finishes settings.
        click(s, R.id.exit);
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.quit_account).performClick();
        next(s, LogingActivity.class);
        assertEquals("", PreferencesUtils.getValueFromSPMap(app(), "mobile"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void feedbackAndComplaintsAreSent() throws Exception {
        Store.Account me = account("13900000005", "secret1", 0, "小明");
        FeedBackActivity f = centre(login("13900000005", "secret1", 0), 6, FeedBackActivity.class);
        // A suggestion is written after tapping tv_suggest and sent with btn_submit_1; the backend
        // records it with the sender's member id.
        click(f, R.id.tv_suggest);
        type(f, R.id.et_content, "希望多些场馆");
        click(f, R.id.btn_submit_1);
        waitToast("成功提交意见");
        assertTrue(f.isFinishing());
        assertEquals("希望多些场馆", last(Centre.feedbacks).content);
        assertEquals(me.id, last(Centre.feedbacks).memberId);

        // A second screen instance is used for the complaint, sent with btn_submit_2; picking
        // rb_employee stores the complaint's object as "1".
        FeedBackActivity f2 = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(f2, R.id.content, "达人迟到");
        click(f2, R.id.rb_employee);
        click(f2, R.id.btn_submit_2);
        waitToast("投诉成功");
        assertEquals("达人迟到", last(Centre.complaints).content);
        assertEquals("1", last(Centre.complaints).plaintObject);

        // The position extra becomes the complaint's orderId, here "77".
        ComplaintActivity c = Robolectric.buildActivity(ComplaintActivity.class,
                new Intent(app(), ComplaintActivity.class).putExtra("position", "77")).setup().get();
        type(c, R.id.et_content, "礼物没收到");
        click(c, R.id.btn_submit);
        waitToast("成功提交投诉");
        assertEquals("礼物没收到", last(Centre.complaints).content);
        assertEquals("77", last(Centre.complaints).orderId);
    }

    @Test
    public void emptyFeedbackOrComplaintIsRefused() throws Exception {
        account("13900000006", "secret1", 0, "小明");
        FeedBackActivity f = centre(login("13900000006", "secret1", 0), 6, FeedBackActivity.class);
        // Feedbacks and complaints are counted together beforehand, so neither list may grow.
        int kept = Centre.feedbacks.size() + Centre.complaints.size();
        click(f, R.id.tv_suggest);
        click(f, R.id.btn_submit_1);
        waitToast("反馈内容不能为空");
        // An empty submission keeps the screen open and shows a toast.
        assertFalse(f.isFinishing());
        ComplaintActivity c = Robolectric.buildActivity(ComplaintActivity.class,
                new Intent(app(), ComplaintActivity.class).putExtra("position", "77")).setup().get();
        click(c, R.id.btn_submit);
        waitToast("投诉内容不能为空");
        assertFalse(c.isFinishing());
        assertEquals(kept, Centre.feedbacks.size() + Centre.complaints.size());
    }

    @Test
    public void appointmentsListBothKindsAndCancel() throws Exception {
        Store.Account girl = account("13900000017", "secret1", 1, "小美");
        Store.Account me = account("13900000007", "secret1", 0, "小明");
        Activity home = login("13900000007", "secret1", 0);
        // Six venue bookings, one more than a page, plus one booking of an employee.
        for (int i = 0; i < 6; i++) {
            api(me, UrlConfig.ORDER_BUSINESS, "clientId", "1", "createDate", "2015-07-01 19:00:00",
                    "sumPerson", "4", "tel", "13900000007");
        }
        api(me, UrlConfig.APPOINTMENT, "toMemId", String.valueOf(girl.id));
        PlayerAppointmentActivity a = centre(home, 1, PlayerAppointmentActivity.class);
        ListView list = (ListView) a.findViewById(R.id.play_record_list);
        // The first tab lists venue bookings, five to a page, each with the venue's name and a
        // pending state.
        waitUntil(() -> rows(list) == 5);
        assertEquals("星光KTV", text(row(list, 0), R.id.name_content));
        assertEquals("待确认", text(row(list, 0), R.id.appoint_state));
        row(list, 0).findViewById(R.id.cancel_appoint).performClick();
        confirm();
        // Cancelling keeps the row and changes its state, so the count stays five.
        waitUntil(() -> rows(list) == 5 && text(row(list, 0), R.id.appoint_state).equals("已取消"));
        more(list);
        waitUntil(() -> rows(list) == 6);

        click(a, R.id.launch);
        // The launch tab lists the booking of the employee under the employee's nickname.
        waitUntil(() -> rows(list) == 1 && text(row(list, 0), R.id.name_content).equals("小美"));
        row(list, 0).findViewById(R.id.cancel_appoint).performClick();
        confirm();
        waitUntil(() -> rows(list) == 1 && text(row(list, 0), R.id.appoint_state).equals("已取消"));
        // Position 1 is the first row after the header; it opens the employee's profile with the
        // id as uid.
        list.performItemClick(null, 1, 0);
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayFindPersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(girl.id, profile.getIntExtra("uid", 0));
    }

    @Test
    public void playRecordsPageAndOpenAnActivity() throws Exception {
        Store.Account girl = account("13900000018", "secret1", 1, "小美");
        Store.Account me = account("13900000008", "secret1", 0, "小明");
        Activity home = login("13900000008", "secret1", 0);
        // Each activity is joined right after it is created; the list's first result is the one
        // just created, so every join hits a different activity.
        for (int i = 1; i <= 6; i++) {
            api(girl, UrlConfig.ACTIVITY_CREATE, "subject", "周末K歌" + i, "startTime", "2015-07-04 19:00:00",
                    "address", "人民路1号", "maxPerson", "10", "description", "一起唱");
            JsonObject act = api(girl, UrlConfig.ACTIVITY_LIST).getAsJsonObject("message")
                    .getAsJsonArray("results").get(0).getAsJsonObject();
            api(me, UrlConfig.ACTIVITY_JOIN, "id", act.get("id").getAsString());
        }
        PlayRecordActivity r = centre(home, 2, PlayRecordActivity.class);
        ListView list = (ListView) r.findViewById(R.id.play_record_list);
        // Six joined activities fill one page of five and a second of one, with the oldest last.
        waitUntil(() -> rows(list) == 5);
        more(list);
        waitUntil(() -> rows(list) == 6);
        assertEquals("周末K歌1", text(row(list, 5), R.id.theme_content));
        // Position 6 is row 5, shifted by the list header.
        list.performItemClick(null, 6, 0);
        PlayRecordContentActivity c = next(r, PlayRecordContentActivity.class);
        // The detail counts one participant, the joining account.
        waitUntil(() -> text(c, R.id.tv_joinNum).equals("参与人数：1人"));
        assertEquals("周末K歌1", text(c, R.id.tv_title));
        assertEquals("人民路1号", text(c, R.id.tv_address));
    }

    @Test
    public void giftOrdersListDeleteAndEachPayRouteAnswersUnpaid() throws Exception {
        Store.Account girl = account("13900000019", "secret1", 1, "小美");
        Store.Account me = account("13900000009", "secret1", 0, "小明");
        Activity home = login("13900000009", "secret1", 0);
        // Two unpaid gifts are sent: 1:2 and 2:1.
        api(me, UrlConfig.SEND_GIFT, "toMemberId", String.valueOf(girl.id), "detailStr", "1:2");
        api(me, UrlConfig.SEND_GIFT, "toMemberId", String.valueOf(girl.id), "detailStr", "2:1");
        PlayerMyOrder o = centre(home, 3, PlayerMyOrder.class);
        ListView list = (ListView) o.findViewById(R.id.play_record_list);
        // The tab shown first has no orders, since none is paid; the launch tab holds both.
        waitUntil(() -> o.findViewById(R.id.layout_no_listView).getVisibility() == View.VISIBLE);
        click(o, R.id.launch);
        waitUntil(() -> rows(list) == 2);
        // A long press on position 1, the first row after the header, deletes that order and
        // leaves the one at 4.0元.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        confirm();
        waitToast("删除成功");
        waitUntil(() -> rows(list) == 1);
        assertEquals("4.0元", text(row(list, 0), R.id.price_content));
        list.performItemClick(null, 1, 0);
        PlayerMyOrderDetail d = next(o, PlayerMyOrderDetail.class);
        assertEquals("小美", text(d, R.id.gift_to));
        // Paying from the detail opens the pay screen with the same amount.
        click(d, R.id.gift_pay);
        PlayerPayStateActivity p = next(d, PlayerPayStateActivity.class);
        assertEquals("4.0元", text(p, R.id.pay_money));

        // The first confirm uses the route selected by default and the second uses weixinpay. Both
        // fail, start no activity and leave payStatus 0 on the server.
        click(p, R.id.confirm_pay);
        waitToast("支付失败");
        click(p, R.id.weixinpay);
        click(p, R.id.confirm_pay);
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        JsonObject order = api(me, UrlConfig.ORDER_FORME).getAsJsonObject("message")
                .getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals(0, order.get("payStatus").getAsInt());

        // five newer gifts, paid: a pull still shows the unpaid tab's one order
        for (int i = 0; i < 5; i++) {
            api(me, UrlConfig.SEND_GIFT, "toMemberId", String.valueOf(girl.id), "detailStr", "1:1");
            last(Venue.orders).payStatus = 1;
        }
        // pull drags the list to refresh; the new paid gifts don't join the unpaid tab.
        pull(list);
        waitUntil(() -> rows(list) == 1 && text(row(list, 0), R.id.price_content).equals("4.0元"));
        // the app's session ends on the server: the list's failed answer closes the loading dialog
        for (Cookie k : new PersistentCookieStore(app()).getCookies()) {
            // Each cookie the app holds is sent back on a logout request, so the server ends that
            // same session.
            assertEquals(200, post(k.getName() + "=" + k.getValue(), UrlConfig.LOGOUT).getResponseCode());
        }
        // With no session, switching tabs answers 请先登录, and the loading dialog for the request is
        // closed.
        click(o, R.id.cratic);
        waitToast("请先登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharesPostOpenShareAndDelete() throws Exception {
        // Shares are opened from the menu, so this account uses the type value 1.
        Store.Account me = account("13900000010", "secret1", 1, "小美");
        Activity home = login("13900000010", "secret1", 1);
        PersonalPhotoActivity shares = menu(home, 1, PersonalPhotoActivity.class);
        // There are no shares yet, so the empty layout shows.
        waitUntil(() -> shares.findViewById(R.id.layout_no_photo_listView).getVisibility() == View.VISIBLE);
        click(shares, R.id.title_right_text);
        UpShowActivity up = next(shares, UpShowActivity.class);
        Robolectric.setupContentProvider(Album.class, "media");
        GridView grid = (GridView) up.findViewById(R.id.img_gv);
        // Cell 0 of the empty upload grid opens the picker, and both of Album's pictures are
        // chosen.
        grid.performItemClick(null, 0, 0);
        PhotoAlbumActivity album = next(up, PhotoAlbumActivity.class);
        ((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
        ((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, 1, 1);
        click(album, R.id.album_done);
        type(up, R.id.et_content, "今天很开心");
        click(up, R.id.title_right_text);
        // Submitting while the images still upload is refused with a toast.
        waitToast("图片正在上传，请稍后再提交");
        settle();
        // After the uploads settle, the first image is removed, so the share goes out with one
        // image.
        grid.performItemClick(null, 0, 0);
        ((CustomDialog) ShadowDialog.getLatestDialog()).tv_delet.performClick();
        click(up, R.id.title_right_text);
        waitToast("提交成功");
        ListView list = (ListView) shares.findViewById(R.id.photo_listView);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        PersonalPhotoContentActivity c = next(shares, PersonalPhotoContentActivity.class);
        assertEquals("今天很开心", text(c, R.id.tv_jianjie));
        // One image remains, since one of the two was removed before submitting.
        assertEquals(1, ((GridView) c.findViewById(R.id.img_photo)).getAdapter().getCount());
        click(c, R.id.img_fenxiang);
        // Sharing starts a chooser Intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(c).getNextStartedActivity().getAction());

        // A long press on position 0 deletes the only share, and the list goes back to empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        waitToast("删除成功");
        waitUntil(() -> shares.findViewById(R.id.layout_no_photo_listView).getVisibility() == View.VISIBLE);

        // the list reloads with a new share between the long-press and the delete: the pressed one goes
        api(me, UrlConfig.RELEASE, "shareContent", "一");
        api(me, UrlConfig.RELEASE, "shareContent", "二");
        shares.send_personal();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Position 1 is pressed while two shares are shown; a third is posted and the list
        // reloaded before the delete is confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        api(me, UrlConfig.RELEASE, "shareContent", "三");
        shares.send_personal();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // After the delete, the backend's post list still holds 二 at index 1.
        assertEquals("二", Fun.posts.get(1).shareContent);

        // a broken server's error page leaves the list as it is
        Backend.errorPages.add(UrlConfig.API + UrlConfig.PERSONAL_SHARE);
        shares.send_personal();
        settle();
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Lets the app run one more second of real time, for answers that may still come. */
    private static void settle() throws Exception {
        // The deadline is fixed before waiting, so the condition only holds once a full second of
        // wall time has passed.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Pulls an XListView down past its refresh height and lets go, as a finger does. */
    private static void pull(ListView list) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The finger
        // goes down at y 0, moves to y 1000 and lifts there, a drag of 1000 pixels.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    private static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    /** The device's image store: two pictures on external storage. */
    public static class Album extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query answers the same two rows, whatever its URI or filter, with only the
            // DATA column holding a file path.
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String name : new String[] { "a.jpg", "b.jpg" }) {
                File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
                try {
                    // The files are written on each query, so each returned path names an existing
                    // file.
                    write(f);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                c.addRow(new Object[] { f.getPath() });
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods do nothing: they give no type, insert nothing and delete or
            // update no rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

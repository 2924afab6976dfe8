/*
 * Exercises the "play together" section against seeded backend data in `Store` and `Fun`: the star
 * list, group activities, launching an activity with photos, the feed, the selfie show and the
 * image pager. Most tests log in as a player through `together()`, open a section with
 * `menu(...)`, then drive list views to check paging, refresh, row content and the screens rows
 * open. `rebound()` checks that an adapter's background description parse lands on the right row
 * after a view is reused. `field()` reads private members of screens and adapters by reflection,
 * so renaming those fields breaks the tests at run time, not at compile time.
 */
package com.example.playwithme.play_what;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playwithme.AppTest;
import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.activity.play_together.PlayTogetherActivity;
import com.example.playwithme.play_what.favour_activity.FavourActivity;
import com.example.playwithme.play_what.favour_activity.FavourAdapter;
import com.example.playwithme.play_what.favour_activity.JoinActivity;
import com.example.playwithme.play_what.favour_activity.LaunchFavourActivity;
import com.example.playwithme.play_what.favour_activity.NameGridActivity;
import com.example.playwithme.play_what.play_group.msquirrel.ui.GroupActivity;
import com.example.playwithme.play_what.play_group.photoaibum.PhotoAlbumActivity;
import com.example.playwithme.play_what.show_self.ShowImagePagerActivity;
import com.example.playwithme.play_what.show_self.ShowSelfActivity;
import com.example.playwithme.play_what.show_self.ShowSelfListActivity;
import com.example.playwithme.play_what.star_all.StarActivity;
import com.example.playwithme.play_what.star_all.StarAllListActivity;
import com.example.playwithme.play_what.star_all.StarAllListAdapter;
import com.example.playwithme.ui.CustomDialog;
import com.example.playwithme.ui.ImagePagerActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Fun;
import backend.Store;

public class PlayTogetherTest extends AppTest {

    @Test
    public void starListPagesAndOpensAStar() throws Exception {
        account("13900000001", "secret1", 0, "阿星");
        // Adds six copies of the first picture to the second star in the store, the star opened
        // below.
        JsonArray pictures = Store.list("stars").get(1).getAsJsonObject().getAsJsonArray("images");
        for (int i = 0; i < 6; i++) {
            pictures.add(pictures.get(0));
        }
        StarAllListActivity stars = menu(together("13900000001"), 0, StarAllListActivity.class);
        ListView list = (ListView) stars.findViewById(R.id.favour_list);
        // The first page shows five rows, and loading one more page brings the list to seven.
        waitUntil(() -> rows(list) == 5);
        more(list);
        waitUntil(() -> rows(list) == 7);
        stars.onRefresh();
        // Checked right after the call and before the reload is awaited. `ListView` keeps its own
        // count and updates it only when the adapter notifies it, so a mismatch means the data
        // changed without a notification.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitUntil(() -> rows(list) == 5);
        // A new adapter over the activity's current data, so the rebinding check starts with an
        // empty description cache.
        StarAllListAdapter fresh = new StarAllListAdapter(stars);
        fresh.setData(stars.mFavour);
        assertTrue(rebound(fresh, list).contains("签名合影"));
        clickRow(list, 1);
        StarActivity star = next(stars, StarActivity.class);
        assertEquals("明星见面会", text(star, R.id.tv_title));
        assertEquals("万达广场", text(star, R.id.tv_address));
        // seven pictures: the second page holds the seventh alone
        View second = ((List<View>) field(star, "pageViews")).get(1);
        // Seven pictures split as six on the first page and one on the second, so each page holds
        // up to six.
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.layout_top_btn)).getChildCount());
    }

    @Test
    public void activityIsJoinedOnceAndListsItsMembers() throws Exception {
        // The leader has role 1; both activities below are launched by this account.
        Store.Account leader = account("13900000011", "secret1", 1, "领队");
        Fun.launch(leader, "夜跑").description = "沿江五公里";
        Fun.Act act = Fun.launch(leader, "周末爬山");
        act.description = "山顶看日出";
        Store.Account me = account("13900000012", "secret1", 0, "小玩");
        FavourActivity favour = menu(together("13900000012"), 1, FavourActivity.class);
        ListView list = (ListView) favour.findViewById(R.id.favour_list);
        waitUntil(() -> rows(list) >= 2);
        favour.onRefresh();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitUntil(() -> rows(list) >= 2);
        FavourAdapter fresh = new FavourAdapter(favour);
        fresh.setData((ArrayList) field(favour, "mFavour"));
        assertTrue(rebound(fresh, list).contains("沿江五公里"));
        // Row 0 is the later launch, "周末爬山", as the awaited title shows, so the newest activity
        // comes first.
        clickRow(list, 0);
        JoinActivity join = next(favour, JoinActivity.class);
        waitUntil(() -> text(join, R.id.tv_title).equals("周末爬山"));
        // no gallery: the one picture shown opens in the viewer
        ((List<View>) field(join, "pageViews")).get(0).findViewById(900).performClick();
        ImagePagerActivity viewer = next(join, ImagePagerActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getAdapter().getCount());
        assertEquals("领队", text(join, R.id.tv_originator));
        click(join, R.id.btn_join);
        waitToast("成功报名");
        assertTrue(join.isFinishing());
        // Exactly the joining account is recorded as a member.
        assertEquals(Arrays.asList(me), act.mems);

        // the detail again: one member, listed by the name grid; a second join is refused
        Intent detail = new Intent().putExtra("uid", String.valueOf(act.id));
        JoinActivity again = Robolectric.buildActivity(JoinActivity.class, detail).setup().get();
        waitUntil(() -> text(again, R.id.tv_joinNum).equals("参与人数：1"));
        NameGridActivity names = Robolectric.buildActivity(NameGridActivity.class, detail).setup().get();
        AdapterView<?> grid = (AdapterView<?>) names.findViewById(R.id.gv_xiaomei);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("小玩", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_nickName)).getText());
        click(again, R.id.btn_join);
        waitToast("该活动已参加");
        assertFalse(again.isFinishing());
        // The refused second join leaves the member list at one.
        assertEquals(1, act.mems.size());
    }

    @Test
    public void launchActivityRefusesEmptyTimeThenPublishesWithPhoto() throws Exception {
        // a picture in the device's media store, for the album
        ContentValues picture = new ContentValues();
        // Inserts a media store row, reads back the file path it was given and writes a file
        // there, so the album has a real picture to list.
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "party.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Cursor c = app().getContentResolver().query(app().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        c.moveToFirst();
        write(new File(c.getString(0)));
        c.close();
        Store.Account me = account("13900000021", "secret1", 0, "发起人");
        FavourActivity list = menu(together("13900000021"), 1, FavourActivity.class);
        click(list, R.id.tv_favour);
        LaunchFavourActivity launch = next(list, LaunchFavourActivity.class);
        type(launch, R.id.et_title, "桌游夜");
        type(launch, R.id.et_address, "星光咖啡");
        type(launch, R.id.et_max_person, "8");
        type(launch, R.id.et_content, "一起玩桌游");
        click(launch, R.id.tv_commit);
        // Every other field is filled, so the missing start time alone causes the refusal.
        waitToast("活动时间不能为空");

        click(launch, R.id.et_start_time);
        // Confirming the date dialog unchanged puts its default time into the start field, which
        // is parsed at the end.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdapterView<?> grid = (AdapterView<?>) launch.findViewById(R.id.img_gv);
        // Position 0 of an empty image grid is the add cell, which opens the album.
        grid.performItemClick(null, 0, 0);
        PhotoAlbumActivity album = next(launch, PhotoAlbumActivity.class);
        ((AdapterView<?>) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
        click(album, R.id.album_done);
        // The grid holds one picture plus the add cell: 1 + 1 = 2.
        assertEquals(2, grid.getAdapter().getCount());
        click(launch, R.id.tv_commit);
        // Publishing is refused while an upload is still running.
        waitToast("图片正在上传，请稍后再发布");
        // the same picture once more, then one of the two is deleted once both have uploaded
        grid.performItemClick(null, 1, 1);
        album = next(launch, PhotoAlbumActivity.class);
        ((AdapterView<?>) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
        click(album, R.id.album_done);
        // Waits for the private `uploading` counter to return to 0, so both uploads have finished
        // before one is deleted.
        waitUntil(() -> field(launch, "uploading").equals(0));
        grid.performItemClick(null, 0, 0);
        ((CustomDialog) field(launch, "mDialog")).tv_delet.performClick();
        // Two pictures minus the deleted one, plus the add cell: 2 - 1 + 1 = 2.
        assertEquals(2, grid.getAdapter().getCount());
        click(launch, R.id.tv_commit);
        waitToast("发布成功");
        assertTrue(launch.isFinishing());
        // No activity was seeded in this test, so index 0 is the one just published.
        Fun.Act act = Fun.activities.get(0);
        assertEquals("桌游夜", act.subject);
        assertEquals(me.id, act.createMemberId);
        assertEquals(8, act.maxPerson);
        String picked = text(launch, R.id.et_start_time);
        // The shown time, in the form "yyyy年MM月dd日 HH:mm", is sent as "yyyy-MM-dd HH:mm:00", with
        // the seconds fixed at zero.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(picked)),
                act.startTime);
        assertEquals(1, act.images.size());
    }

    @Test
    public void feedPagesPraisesCommentsSharesAndOpensThePoster() throws Exception {
        Store.Account poster = account("13900000031", "secret1", 0, "晒图人");
        for (int i = 1; i <= 6; i++) {
            // Six posts give one full page of five rows and a sixth on the next page.
            Fun.share(poster, "分享" + i);
        }
        account("13900000032", "secret1", 0, "点赞人");
        GroupActivity feed = menu(together("13900000032"), 2, GroupActivity.class);
        ListView list = (ListView) feed.findViewById(R.id.lv_main);
        waitUntil(() -> rows(list) == 5);
        more(list);
        waitUntil(() -> rows(list) > 5);
        feed.onRefresh();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitUntil(() -> rows(list) == 5);
        View row = row(list, 0);
        // The newest post, "分享6", heads the feed.
        assertEquals("分享6", text(row, R.id.content));

        row.findViewById(R.id.ll_prise).performClick();
        waitToast("点赞成功");
        // The praise line in the row is updated in place with the praiser's nickname.
        assertEquals("点赞人觉得很赞", text(row, R.id.tv_share_names));
        // The comment action opens an input on the feed screen itself, not on a new screen.
        row.findViewById(R.id.ll_comment).performClick();
        type(feed, R.id.et_id, "真好看");
        click(feed, R.id.tv_send_msg);
        waitToast("评论成功");
        Fun.Post post = Fun.posts.get(0);
        assertEquals("点赞人", post.praise.get(0).praiseMem.nickName);
        assertEquals("真好看", post.comments.get(0).content);

        // Sharing goes through a chooser whose wrapped intent carries the post text.
        row.findViewById(R.id.img_fenxiang).performClick();
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals("分享6", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        row.findViewById(R.id.head_img).performClick();
        Intent profile = shadowOf(feed).getNextStartedActivity();
        assertEquals(PlayFindPersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the poster id as an int extra `uid`, unlike the string `uid` the
        // activity detail takes.
        assertEquals(poster.id, profile.getIntExtra("uid", 0));
    }

    @Test
    public void selfieShowOrdersByAgeAndUploadsToOwnAlbum() throws Exception {
        account("13900000041", "secret1", 0, "三十岁").age = "30";
        account("13900000042", "secret1", 0, "二十岁").age = "20";
        for (int i = 1; i <= 4; i++) {
            // Gives ages 29, 28, 27 and 26, so in descending order the first page is 30, 29, 28,
            // 27, 26 and "二十岁" (20) comes sixth, at row 5.
            account("1390000014" + i, "secret1", 0, "年长" + i).age = String.valueOf(30 - i);
        }
        Store.Account me = account("13900000043", "secret1", 0, "自拍达人");
        login("13900000043", "secret1", 0);
        ShowSelfListActivity show = Robolectric.buildActivity(ShowSelfListActivity.class).setup().get();
        ListView list = (ListView) show.findViewById(R.id.lv_show_self);
        waitUntil(() -> rows(list) > 0);
        // The first tap sorts ascending and shows ▲; the second sorts descending and shows ▼.
        click(show, R.id.tv_age);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitUntil(() -> text(show, R.id.tv_age_sj).equals("▲"));
        click(show, R.id.tv_age);
        waitUntil(() -> text(show, R.id.tv_age_sj).equals("▼"));
        assertEquals("三十岁", ((TextView) row(list, 0).findViewById(R.id.tv_nickName)).getText());
        more(list);
        waitUntil(() -> rows(list) > 5);
        assertEquals("二十岁", ((TextView) row(list, 5).findViewById(R.id.tv_nickName)).getText());
        // Row 0 opens that member's show, titled with their nickname.
        clickRow(list, 0);
        ShowSelfActivity other = next(show, ShowSelfActivity.class);
        waitUntil(() -> text(other, R.id.title_center_text).equals("三十岁"));

        click(show, R.id.tv_my_show);
        ShowSelfActivity mine = next(show, ShowSelfActivity.class);
        AdapterView<?> grid = (AdapterView<?>) mine.findViewById(R.id.img_gv);
        // With no selfie yet, the single grid cell is the add cell.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.fromlocal_tv).performClick();
        Intent pick = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the picker with a file URI to a temporary photo, as the gallery would.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(1, Fun.selfies.get(me.id).size());
        // After the upload, position 0 is the new picture, now opening the viewer instead of the
        // picker.
        grid.performItemClick(null, 0, 0);
        next(mine, ShowImagePagerActivity.class);
    }

    @Test
    public void imagePagerOpensAtTheTappedImage() throws Exception {
        Store.Account poster = account("13900000051", "secret1", 0, "图多");
        Fun.Post post = Fun.share(poster, "三张图");
        for (int i = 0; i < 3; i++) {
            Fun.Pic pic = new Fun.Pic();
            pic.uploadFileUrl = "/upload/seed/pic" + i + ".png";
            post.images.add(pic);
        }
        GroupActivity feed = menu(together("13900000051"), 2, GroupActivity.class);
        ListView list = (ListView) feed.findViewById(R.id.lv_main);
        waitUntil(() -> rows(list) > 0);
        ((AdapterView<?>) row(list, 0).findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        ImagePagerActivity pager = next(feed, ImagePagerActivity.class);
        ViewPager images = (ViewPager) pager.findViewById(R.id.image_pager);
        assertEquals(3, images.getAdapter().getCount());
        // The viewer opens on the tapped picture, index 2, not on the first.
        assertEquals(2, images.getCurrentItem());
    }

    /** Logs in as a player and opens play together from the home circle menu. */
    private static PlayTogetherActivity together(String mobile) throws Exception {
        return menu(login(mobile, "secret1", 0), 2, PlayTogetherActivity.class);
    }

    /**
     * Binds a row of the adapter to item 1, then to item 0 and at once back to item 1, as a fast
     * scroll does; returns the row's description once item 0's parse has come back.
     */
    private static String rebound(BaseAdapter adapter, ListView list) throws Exception {
        // Binding item 1 starts its description parse; the cache size of 1 shows it has been
        // stored.
        View row = adapter.getView(1, null, list);
        waitUntil(() -> ((Map<?, ?>) field(adapter, "contentMap")).size() == 1);
        // Reuses the same row for item 0 and at once for item 1, so a parse for item 0 is pending
        // while the row already shows item 1.
        adapter.getView(0, row, list);
        adapter.getView(1, row, list);
        waitUntil(() -> ((Map<?, ?>) field(adapter, "contentMap")).size() == 2);
        Thread.sleep(100);
        // The sleep and the main-looper idle let any late result for item 0 be delivered; the row
        // must still show item 1's description.
        shadowOf(Looper.getMainLooper()).idle();
        return text(row, R.id.tv_content);
    }

    private static File photo() throws Exception {
        // A fresh temporary file each call, written with picture bytes.
        return write(File.createTempFile("photo", ".jpg"));
    }

    private static Object field(Object o, String name) throws Exception {
        // `getDeclaredField` searches only the runtime class itself, so a field declared in a
        // superclass throws `NoSuchFieldException`.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

package com.example.playwithme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playwithme.activity.PlayerActivity;
import com.example.playwithme.activity.employee.EmployeeCenterActivity;
import com.example.playwithme.activity.player_center.PlayerCenterActivity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.select_dialog.DeletePhotoDialog;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.mqtt.MyMqttSet;
import com.example.playwithme.utils.mqtt.PushService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Chat;
import backend.Store;

/**
 * Runs the app's real screens under Robolectric against the backend stand-in on loopback: one backend per
 * test class, the settings pointed at it, and helpers that act as the user and as Android's service host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** services the app started that the test host has created, so that logout can stop them */
    protected static final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        // These static settings must be set before any activity is built, because the app builds
        // its request and push addresses from them.
        UrlConfig.IP = "http://127.0.0.1:" + Backend.start(0);
        UrlConfig.MQTT_HOST = "127.0.0.1";
        MyMqttSet.MQTT_PORT = Backend.mqttPort();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void reset() {
        // The backend and these static settings live for the whole class, so per-test state is
        // cleared here.
        DBUtils.clearDB(app());
        Backend.errorPages.clear();
    }

    /** Ends the services the test hosted, so that no push client outlives its test. */
    @After
    public void endServices() throws Exception {
        // Push clients must be gone before the next test, or its wait for a "public" subscriber
        // would pass too early.
        for (ServiceController<? extends Service> s : services) {
            s.destroy();
        }
        services.clear();
        pushGone();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, 100 ms of app time a step, until the condition holds (at most 60 s). */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // This advances the app's clock 100 ms per step, while the 60 s bound is wall time.
            // The check runs only after idling, so at least one step passes even when the
            // condition already holds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short real sleep lets network and push threads make progress between steps.
            Thread.sleep(20);
        }
    }

    /** Waits until a toast with this text has been shown. */
    protected static void waitToast(String text) throws Exception {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Waits until the activity has started another one, and starts that one as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later next() on the same activity sees
        // the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Creates and starts, as Android would, every service the app asked for so far; a push client, until it has subscribed. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() throws Exception {
        Intent intent;
        // The loop drains every queued start, including any started by a service being created.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
            if (type == PushService.class) {
                // This waits for the subscription so that messages published later in the test
                // reach the app.
                waitUntil(() -> Chat.online("public"));
            }
        }
    }

    /** Stops the services the app asked to stop. */
    protected static void stopServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            // The loop walks backwards so removal keeps the remaining indices valid. Every hosted
            // instance of the stopped class is destroyed.
            for (int i = services.size() - 1; i >= 0; i--) {
                if (services.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    services.remove(i).destroy();
                }
            }
        }
        pushGone();
    }

    /** Waits until the push clients of ended services, which disconnect on their own thread, have left the broker. */
    private static void pushGone() throws Exception {
        waitUntil(() -> !Chat.online("public"));
    }

    /** An account in the server's store, as registration would leave it. */
    protected static Store.Account account(String mobile, String password, int role, String nickName) {
        Store.Account a = Store.add(mobile, password, role);
        a.nickName = nickName;
        a.sex = "1";
        return a;
    }

    /** Logs in through the login screen and returns the home screen it opens, with the profile stored. */
    protected static Activity login(String mobile, String password, int role) throws Exception {
        LogingActivity login = Robolectric.buildActivity(LogingActivity.class).setup().get();
        type(login, R.id.et_phone_num, mobile);
        type(login, R.id.et_password, password);
        // Role 0 is the player; any other role logs in as the other kind and opens the employee
        // screen.
        click(login, role == 0 ? R.id.rb_player : R.id.rb_sister);
        click(login, R.id.btn_login);
        Class<? extends Activity> type = role == 0 ? PlayerActivity.class : EmployeeCenterActivity.class;
        Activity home = next(login, type);
        runStartedServices();
        // The home screen can be up before the profile is stored; this waits for the flag.
        waitUntil(() -> PreferencesUtils.getBooleanFromSPMap(app(), "is_userinfo"));
        return home;
    }

    /** Waits until the image view shows the picture loaded from this URL. */
    protected static void waitPicture(ImageView view, String url) throws Exception {
        // The check requires that the shown bitmap is one cached for this URL, so a placeholder or
        // another URL's picture does not pass.
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
                url, ImageLoadUtil.imageLoader.getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    /** Gives the location device a fix. */
    protected static void fix(double longitude, double latitude) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLongitude(longitude);
        l.setLatitude(latitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(l);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Item pos of the screen's circle menu (its child 0 is the centre). */
    protected static View item(Activity a, int pos) {
        // The offset is 1 because child 0 is the centre: pos 0 is child 1.
        return ((ViewGroup) a.findViewById(R.id.id_menulayout)).getChildAt(pos + 1);
    }

    /** Taps item pos of the screen's circle menu and returns the screen it opens. */
    protected static <T extends Activity> T menu(Activity a, int pos, Class<T> opens) throws Exception {
        item(a, pos).performClick();
        return next(a, opens);
    }

    /** Opens the player centre from the home circle's centre, then one of its menu items. */
    protected static <T extends Activity> T centre(Activity home, int pos, Class<T> opens) throws Exception {
        click(home, R.id.id_circle_menu_item_center);
        return menu(next(home, PlayerCenterActivity.class), pos, opens);
    }

    /** Data rows of a list (without the header and footer rows of an XListView). */
    protected static int rows(ListView list) {
        // For an XListView this subtracts one header and one footer.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Data row i of a list, as its adapter draws it. */
    protected static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row each call.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Taps data row i of a list. */
    protected static void clickRow(ListView list, int i) {
        // The click position counts headers, so data row 0 is position 1 in an XListView.
        list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), 0);
    }

    /** Asks an XListView for its next page, as a tap on its footer ("load more") does. */
    protected static void more(ListView list) {
        // The last adapter position is the footer only for lists that have one. Otherwise this
        // clicks the last data row.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Answers yes in the confirmation dialog the screen opened; returns the dialog's question. */
    protected static String confirm() {
        DeletePhotoDialog d = (DeletePhotoDialog) ShadowDialog.getLatestDialog();
        String question = d.tv_del.getText().toString();
        d.delete_yes.performClick();
        return question;
    }

    /** Writes a small picture file (a JPEG's start and end marks) and returns it. */
    protected static File write(File f) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
        out.close();
        return f;
    }

    /** Calls the backend as this member's own phone would, in a session of its own; returns the successful answer. */
    protected static JsonObject api(Store.Account who, String path, String... params) throws Exception {
        // A fresh login gives this call its own session. split(";")[0] keeps only the name=value
        // pair of the cookie.
        String cookie = post(null, UrlConfig.LONGING_PLAY, "username", who.mobile, "password", who.password,
                "roleType", String.valueOf(who.roleType)).getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection c = post(cookie, path, params);
        JsonObject o = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        // The whole answer goes into the failure message.
        assertTrue(o.toString(), o.get("success").getAsBoolean());
        return o;
    }

    /** Posts to the backend with this cookie (null: none), as a phone would. */
    protected static HttpURLConnection post(String cookie, String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // params are name/value pairs, so an odd count throws. Values are URL-encoded and names
        // are not: ("a","1","b","x y") gives "a=1&b=x+y".
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.IP + UrlConfig.API + path).openConnection();
        // Writing the body makes this a POST. The response is read by the caller.
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return c;
    }
}

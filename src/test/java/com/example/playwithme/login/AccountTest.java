/*
 * Drives the account screens end to end under Robolectric against the in-process backend `Store`:
 * registration and its validation toasts, login as player or employee and what it leaves in
 * preferences and the local chat database, password reset by verification code, password change
 * from settings, and logout from three places. Each test seeds accounts with `account(...)`. It
 * reaches screens either by building the activity directly or through `next(...)` on the screen
 * that started it. The class hooks switch Robolectric to real spinner selection for every test
 * here and clear it afterwards. `logOut` is shared by the logout test; it checks the services and
 * where the next launch goes.
 */
package com.example.playwithme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.playwithme.AppTest;
import com.example.playwithme.R;
import com.example.playwithme.activity.PlayerActivity;
import com.example.playwithme.activity.employee.EmployeeCenterActivity;
import com.example.playwithme.activity.player_center.PlayerSettingActivity;
import com.example.playwithme.activity.player_center.PlayerSettingRepasswordActivity;
import com.example.playwithme.guide.SplashActivity;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.session.db.bean.Session;
import com.example.playwithme.utils.LocationService;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.mqtt.PushService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import backend.Store;

/** Register, log in, forget password, change password, log out. */
public class AccountTest extends AppTest {

    /** As on Android, a spinner tells its listener of a selection only when the selection changes. */
    @BeforeClass
    public static void realSpinner() {
        // A JVM-wide system property, so it holds for every test of this class, not only the
        // registration test that depends on it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinner() {
        // Clearing it in `@AfterClass` gives test classes that run later in the same JVM
        // Robolectric's default spinner behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void registerAnEmployee() throws Exception {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        Spinner types = (Spinner) reg.findViewById(R.id.spinner1);
        // The type spinner's adapter is only set after setup returns, so selecting earlier would
        // have nothing to select.
        waitUntil(() -> types.getAdapter() != null);
        type(reg, R.id.et_nick_name, "小美");
        type(reg, R.id.et_phone_num, "13800000031");
        click(reg, R.id.rb_sister);
        click(reg, R.id.rb_women);
        // Index 2 is expected to show the label checked on the next line, and that label is what
        // the account stores as its employee type.
        types.setSelection(2);
        waitUntil(() -> "运动陪练".equals(((TextView) types.getSelectedView()).getText().toString()));
        click(reg, R.id.send_num);
        // The code is read back from the backend store, as a user would read it from the message,
        // and then typed into the form.
        waitUntil(() -> Store.lastCode("13800000031") != null);
        type(reg, R.id.et_verify_num, Store.lastCode("13800000031"));
        type(reg, R.id.et_password, "secret1");
        type(reg, R.id.et_repassword, "secret2");
        click(reg, R.id.btn_regisit);
        // Checked with a plain `assertEquals` instead of `waitToast`: the mismatch is rejected on
        // the click itself, before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_repassword, "secret1");
        // The agreement box starts checked, so this click unchecks it and provokes the agreement
        // toast; the click below checks it again.
        click(reg, R.id.cb_xieyi);
        click(reg, R.id.btn_regisit);
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.cb_xieyi);
        click(reg, R.id.btn_regisit);
        waitToast("注册成功");
        assertTrue(reg.isFinishing());
        // The account is looked up with type 1, the same value the employee login below uses,
        // because the sister and women choices made it an employee account.
        Store.Account a = Store.find("13800000031", 1);
        assertEquals("小美", a.nickName);
        assertEquals("0", a.sex);
        assertEquals(types.getSelectedItem(), a.employeeType);
    }

    @Test
    public void logInAsPlayerOrEmployee() throws Exception {
        Store.Account a = account("13800000032", "secret1", 0, "小明");
        // Three unread notes are seeded, matching the `note_num` of 3 awaited after login.
        a.unread.put(2, 3);
        Store.Msg m = new Store.Msg();
        m.id = 9;
        m.type = 1;
        m.account = "13800000039";
        m.content = "在吗";
        m.nickName = "小红";
        m.sendTime = System.currentTimeMillis();
        a.inbox.add(m);
        LogingActivity screen = Robolectric.buildActivity(LogingActivity.class).setup().get();
        type(screen, R.id.et_phone_num, "13800000032");
        type(screen, R.id.et_password, "wrong11");
        click(screen, R.id.btn_login);
        waitToast("账号或密码错误");
        // A failed login must not start any activity.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        assertTrue(login("13800000032", "secret1", 0) instanceof PlayerActivity);
        String uid = String.valueOf(a.id);
        // The stored uid is the account id as a string, and it keys the chat sessions read below.
        assertEquals(uid, PreferencesUtils.getValueFromSPMap(app(), "uid"));
        assertEquals("小明", PreferencesUtils.getValueFromSPMap(app(), "nickName"));
        // Both the unread count and the inbox message arrive after login returns, so they are
        // awaited together.
        waitUntil(() -> PreferencesUtils.getIntFromSPMap(app(), "note_num") == 3
                && DBUtils.getSessionND(app(), uid).size() == 1);
        Session s = DBUtils.getSessionND(app(), uid).get(0);
        assertEquals("在吗", s.getContent());
        assertEquals("小红", s.getNick_name());

        account("13800000033", "secret1", 1, "达人");
        // Type 1 logs in to the employee centre and sets `PLAY_TYPE` to 1.
        assertTrue(login("13800000033", "secret1", 1) instanceof EmployeeCenterActivity);
        assertEquals(1, PreferencesUtils.getIntFromSPMap(app(), "PLAY_TYPE"));
        assertEquals("达人", PreferencesUtils.getValueFromSPMap(app(), "nickName"));
        // another member's login clears the chats of the one before
        assertTrue(DBUtils.getSessionND(app(), uid).isEmpty());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        account("13800000034", "secret1", 0, "小明");
        LogingActivity screen = Robolectric.buildActivity(LogingActivity.class).setup().get();
        // The forgotten-password link on the login screen opens the reset screen.
        click(screen, R.id.forget_pwd);
        ForgetPwdActivity forget = next(screen, ForgetPwdActivity.class);
        type(forget, R.id.phone_num, "13800000034");
        click(forget, R.id.send_code);
        waitUntil(() -> Store.lastCode("13800000034") != null);
        type(forget, R.id.new_password, "newpwd1");
        type(forget, R.id.again_password, "newpwd1");
        click(forget, R.id.rb_player);
        // Appending a digit makes the entered code one character longer than the issued one, so it
        // can never match.
        type(forget, R.id.test_code, Store.lastCode("13800000034") + "0");
        click(forget, R.id.login);
        waitToast("验证码错误");
        // A wrong code keeps the screen open for another try.
        assertFalse(forget.isFinishing());
        type(forget, R.id.test_code, Store.lastCode("13800000034"));
        click(forget, R.id.login);
        waitToast("密码修改成功");
        assertTrue(forget.isFinishing());
        assertTrue(login("13800000034", "newpwd1", 0) instanceof PlayerActivity);
    }

    @Test
    public void passwordIsChangedInSettings() throws Exception {
        account("13800000035", "secret1", 0, "小明");
        // Settings acts on the logged-in account, so login must come first.
        login("13800000035", "secret1", 0);
        PlayerSettingActivity settings = Robolectric.buildActivity(PlayerSettingActivity.class).setup().get();
        click(settings, R.id.revise_password);
        PlayerSettingRepasswordActivity change = next(settings, PlayerSettingRepasswordActivity.class);
        type(change, R.id.old_password, "secret1");
        type(change, R.id.new_password, "newpwd1");
        type(change, R.id.confirm_password, "newpwd1");
        click(change, R.id.reset_ok);
        waitToast("密码修改成功");
        // After the change the app opens the login screen with the new password already filled in.
        assertEquals("newpwd1", text(next(change, LogingActivity.class), R.id.et_password));
        assertTrue(login("13800000035", "newpwd1", 0) instanceof PlayerActivity);
    }

    @Test
    public void logOutFromEitherHomeOrSettings() throws Exception {
        account("13800000036", "secret1", 0, "小明");
        account("13800000037", "secret1", 1, "达人");
        // Marks the guide as seen, so the splash launches inside `logOut` go to login and not to
        // the guide.
        app().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        Activity home = login("13800000036", "secret1", 0);
        // On the player home this view logs out.
        logOut(home, R.id.goto_worker);
        home = login("13800000037", "secret1", 1);
        // On the employee home the logout view is this one.
        logOut(home, R.id.goto_play);
        login("13800000036", "secret1", 0);
        PlayerSettingActivity settings = Robolectric.buildActivity(PlayerSettingActivity.class).setup().get();
        // The exit view opens a popup; passing 0 makes `logOut` click that popup's quit view.
        click(settings, R.id.exit);
        logOut(settings, 0);
        // leaving the account from the settings also forgets it
        assertEquals("", PreferencesUtils.getValueFromSPMap(app(), "mobile"));
    }

    /** Clicks the logout view (0: the quit popup's), then checks that the services stop and login opens, also on the next launch. */
    private static void logOut(Activity from, int id) throws Exception {
        Set<String> running = new HashSet<>();
        // Each entry of `services` yields a running service instance; logout is tested only once
        // both the push and the location service run.
        services.forEach(c -> running.add(c.get().getClass().getName()));
        assertTrue(running.contains(PushService.class.getName()) && running.contains(LocationService.class.getName()));
        while (shadowOf(app()).getNextStoppedService() != null) {
            // the stops asked for before the logout (login restarts the push service)
        }
        // Id 0 selects the popup path used by the settings screen; any other id is a view on the
        // given screen.
        if (id == 0) {
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.quit_account).performClick();
        } else {
            click(from, id);
        }
        next(from, LogingActivity.class);
        stopServices();
        // Once the pending stops are applied, no tracked service may remain.
        assertTrue(services.isEmpty());
        assertFalse(PreferencesUtils.getBooleanFromSPMap(app(), "is_login"));
        LogingActivity again = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LogingActivity.class);
        // The phone field shows whatever `mobile` holds: the number after a home logout, empty
        // after the settings exit.
        assertEquals(PreferencesUtils.getValueFromSPMap(app(), "mobile"), text(again, R.id.et_phone_num));
    }
}

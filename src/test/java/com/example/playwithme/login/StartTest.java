/*
 * Checks where `SplashActivity` routes a launch. On a first run it opens the guide, and with no
 * account stored it opens login. When auto-login data is in preferences it opens the home for the
 * stored role. Each test builds the splash with `launch()` and follows the started screen with
 * `next(...)`. The second test also makes the backend answer the login URL with an error page.
 */
package com.example.playwithme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.playwithme.AppTest;
import com.example.playwithme.R;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.activity.PlayerActivity;
import com.example.playwithme.activity.employee.EmployeeCenterActivity;
import com.example.playwithme.guide.GuideActivity;
import com.example.playwithme.guide.SplashActivity;
import com.example.playwithme.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

/** Launch routing and the guide. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsGuideOnceThenLogin() throws Exception {
        // With `isFirstIn` not yet written, the first launch goes to the guide.
        GuideActivity guide = next(launch(), GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Jumps to the last page without animation, the only page whose start button is meant to
        // be shown.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        View[] start = new View[1];
        // Every page layout has a start button, but only one is visible. All current pager
        // children are rescanned on each check, since the child holding the last page is not at a
        // fixed index.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View b = pager.getChildAt(i).findViewById(R.id.guide_start);
                if (b.getVisibility() == View.VISIBLE) {
                    start[0] = b;
                }
            }
            return start[0] != null;
        });
        start[0].performClick();
        next(guide, LogingActivity.class);
        // Leaving the guide writes `isFirstIn` as false; the read defaults to true so that a
        // missing value fails the check.
        assertFalse(app().getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));
        // no guide on the next launch, and with no account stored it opens the login screen
        next(launch(), LogingActivity.class);
    }

    @Test
    public void storedAccountLogsInByItselfToItsHome() throws Exception {
        // Skips the guide so the splash goes straight to the auto-login routing.
        app().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        account("13800000011", "secret1", 0, "玩家");
        account("13800000012", "secret2", 1, "达人");
        // Role 0 is expected to land on the player home and role 1 on the employee centre.
        autoLogin("13800000011", "secret1", 0, PlayerActivity.class);
        assertEquals("玩家", PreferencesUtils.getValueFromSPMap(app(), "nickName"));
        autoLogin("13800000012", "secret2", 1, EmployeeCenterActivity.class);
        assertEquals("达人", PreferencesUtils.getValueFromSPMap(app(), "nickName"));
        // a broken server's error page ends on the login screen, not on the splash
        Backend.errorPages.add(UrlConfig.API + UrlConfig.LONGING_PLAY);
        autoLogin("13800000012", "secret2", 1, LogingActivity.class);
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Writes the four values the splash reads for auto-login; with `is_login` true it logs in with
     * the stored number, password and role and opens `home`.
     */
    private static void autoLogin(String mobile, String pw, int role, Class<? extends Activity> home)
            throws Exception {
        PreferencesUtils.putValueToSPMap(app(), "mobile", mobile);
        PreferencesUtils.putValueToSPMap(app(), "password", pw);
        PreferencesUtils.putIntToSPMap(app(), "PLAY_TYPE", role);
        PreferencesUtils.putBooleanToSPMap(app(), "is_login", true);
        next(launch(), home);
    }
}

package com.example.playwithme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.playwithme.AppTest;
import com.example.playwithme.activity.PlayerActivity;
import com.example.playwithme.utils.PreferencesUtils;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void playerLogsInAndProfileIsStored() throws Exception {
        account("13800000001", "secret1", 0, "小明");
        Activity home = login("13800000001", "secret1", 0);
        assertTrue(home instanceof PlayerActivity);
        assertEquals("小明", PreferencesUtils.getValueFromSPMap(app(), "nickName"));
    }
}

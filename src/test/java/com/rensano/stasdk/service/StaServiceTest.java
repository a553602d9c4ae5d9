package com.rensano.stasdk.service;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rensano.adui.SplashAdActivity;
import com.rensano.stasdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaServiceTest {

    @Test
    public void doInitThroughTheBoundServiceKeepsTheConfigAndOpensTheSplash() throws Exception {
        Application app = TestHost.start(true);
        StaService service = Robolectric.buildService(StaService.class).create().get();
        IStaService sdk = IStaService.Stub.asInterface(service.onBind(new Intent(app, StaService.class)));
        // Each stasdk_ key goes to its own "sta_sdk" preference, for example stasdk_game_tag to
        // "tag"; stasdk_screen_ori is stored as an int.
        sdk.doInit(0, "{\"stasdk_real_main_page\":\"com.game.Main\",\"stasdk_game_tag\":\"t1\","
                + "\"stasdk_game_videoreward\":\"1\",\"stasdk_game_debug\":\"0\",\"stasdk_screen_ori\":2}", null);
        SharedPreferences sp = app.getSharedPreferences("sta_sdk", 0);
        assertEquals("com.game.Main", sp.getString("realMainActivity", null));
        assertEquals("t1", sp.getString("tag", null));
        assertEquals("1", sp.getString("videoReward", null));
        assertEquals("0", sp.getString("debug", null));
        assertEquals(2, sp.getInt("ori", 0));
        assertEquals(SplashAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A string that is not JSON is taken as the main activity name itself.
        sdk.doInit(0, "com.game.Other", null);
        assertEquals("com.game.Other", StaService.realMainActivity);

        // JSON without stasdk_screen_ori still writes ori, as 0: reading with the default -1 shows
        // the earlier 2 was overwritten.
        sdk.doInit(0, "{\"stasdk_real_main_page\":\"com.game.NoOri\"}", null);
        assertEquals("com.game.NoOri", sp.getString("realMainActivity", null));
        assertEquals(0, sp.getInt("ori", -1));
        service.onDestroy();
    }
}

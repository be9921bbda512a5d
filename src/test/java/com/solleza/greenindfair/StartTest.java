/*
 * Two tests follow the app's start, sharing one Backend started before the class. The first is a
 * first run through the launcher to the main screen with its terms dialog. The second is a
 * returning host whose saved username and password sign in again when the application is created.
 * Screens are driven through TestSupport, which runs the main looper while network replies arrive
 * on other threads.
 */
package com.solleza.greenindfair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.StartActivity;
import com.solleza.greenindfair.index.TouTiaoFragment;
import com.solleza.greenindfair.mainui.TCSplashActivity;
import com.solleza.greenindfair.push.TCPublishSettingActivity1;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void appStartAsksForConsentThenOpensTheMainScreen() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Three seconds of looper time let the launcher's posted work run. The test then requires
        // the launcher to have started the splash screen and finished itself.
        shadowOf(start.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(TCSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        ActivityController<TCSplashActivity> screen = Robolectric.buildActivity(TCSplashActivity.class, next).setup();
        Activity main = screen.get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.tap(consent.findViewById(R.id.tiaokuan));
        // The terms link must open a screen whose url extra is Api.YSXY. Confirming stores
        // Api.app_version under xieyi, the same value openMainScreen writes so that later starts
        // skip the dialog.
        assertEquals(Api.YSXY, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        TestSupport.tap(consent.findViewById(R.id.tv_confirm));
        assertEquals(Api.app_version, PreferenceUtil.getString("xieyi", ""));
        // the bottom bar, the nav tabs and the first tab's headlines, from the server
        assertTrue(TestSupport.shows(main, "首页", "栏目", "视频", "直播", "我的", "头条", "本地", "圈子", "绿洽会今日开幕", "全县新增三处口袋公园"));

        // After recreate, the fragment manager must hold exactly one TouTiaoFragment, so restored
        // pages are not doubled by newly added ones.
        screen.recreate(); // the user turns the phone: one of each page, as before
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(page -> page instanceof TouTiaoFragment).count());
        assertTrue(TestSupport.shows(screen.get(), "头条", "绿洽会今日开幕"));
    }

    @Test
    public void appStartSignsTheSavedHostInAgainWhoCanThenPublishALive() throws Exception {
        PreferenceUtil.putString("username", "lizhubo");
        PreferenceUtil.putString("password", "123456");
        // Running onCreate again makes the application read the saved credentials. The sign-in
        // reply arrives on another thread, so the test polls until userKey holds k- plus the
        // username.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(TestSupport.waitFor(() -> "k-lizhubo".equals(PreferenceUtil.getString("userKey", ""))));
        assertEquals("李主播", PreferenceUtil.getString("nickName", ""));
        Activity main = TestSupport.openMainScreen();
        TestSupport.tap(main.findViewById(R.id.tab_live));
        TestSupport.tap(main.findViewById(R.id.q_bofang));
        assertEquals(TCPublishSettingActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

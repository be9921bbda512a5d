package com.solleza.greenindfair;

import android.app.Activity;
import android.content.Intent;

import com.solleza.greenindfair.index.StartActivity;
import com.solleza.greenindfair.mainui.TCSplashActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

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
    public void appStartOpensMainScreenAfterSplash() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(start.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(TCSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        Activity main = Robolectric.buildActivity(TCSplashActivity.class, next).setup().get();
        // home: the nav tabs and the first tab's headlines, from the server
        List<String> shown = Arrays.asList("首页", "我的", "头条", "本地", "圈子", "绿洽会今日开幕", "全县新增三处口袋公园");
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).containsAll(shown)));
    }

    @Test
    public void appStartSignsTheSavedUserInAgain() throws Exception {
        PreferenceUtil.putString("username", "zhangsan");
        PreferenceUtil.putString("password", "123456");
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(TestSupport.waitFor(() -> "k-zhangsan".equals(PreferenceUtil.getString("userKey", ""))));
        assertEquals("张三", PreferenceUtil.getString("nickName", ""));
    }
}

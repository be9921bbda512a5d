/*
 * Robolectric tests for the user centre (the 我的 tab) and the screens it leads to, run against one
 * Backend started before the class and read back with backend.find to check what the app stored.
 * Each test signs in through TestSupport, builds activities with Robolectric, taps views, and
 * waits for asynchronous results with TestSupport.waitFor. Robolectric only records the activities
 * an app starts, so a screen reached by a tap is built by hand from the recorded intent
 * (TestSupport.next or getNextStartedActivity). The backend's data is shared by every test, so a
 * test that changes a value others read puts it back at the end.
 */
package com.solleza.greenindfair.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.footprint.FootPrintListActivity;
import com.solleza.greenindfair.audioalbum.AudioAlbumActivity;
import com.solleza.greenindfair.index.FeedBack_Activity;
import com.solleza.greenindfair.index.HuiKanVideoActivity;
import com.solleza.greenindfair.index.RadioActivity;
import com.solleza.greenindfair.index.VideoActivity;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.mainui.TCSplashActivity;
import com.solleza.greenindfair.signin.SigninActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Static so one backend serves every test in the class; rows a test deletes stay deleted for
     * the tests that run after it.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }


    /**
     * Needs a dialog to have been shown first: with none, getLatestAlertDialog gives null and the
     * call throws.
     */
    private static void confirm() {
        TestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void meTabShowsTheProfileAndAnUnknownKeyLogsOut() throws Exception {
        TestSupport.signIn("wangxm", "3", "王小明");
        Activity main = Robolectric.buildActivity(TCSplashActivity.class).setup().get();
        TestSupport.tap(main.findViewById(R.id.tab_me));
        assertTrue(TestSupport.shows(main, "王小明", "YQ3"));

        // Swaps in a key the backend does not know, so loading the profile again should sign the
        // user out.
        PreferenceUtil.putString("userKey", "k-nobody");
        // A fresh activity, so the 我的 tab loads the profile again with the replaced key.
        Activity stale = Robolectric.buildActivity(TCSplashActivity.class).setup().get();
        TestSupport.tap(stale.findViewById(R.id.tab_me));
        // The default "x" makes the check fail if username is removed instead of set to the empty
        // string, and the sign-out is waited for rather than asserted at once.
        assertTrue(TestSupport.waitFor(() -> "".equals(PreferenceUtil.getString("username", "x"))));
    }

    /** Opens the screen of one of 我的's entries from the main screen. */
    private static Activity fromMe(int entry, Class<? extends Activity> screen) {
        Activity main = TestSupport.openMainScreen();
        TestSupport.tap(main.findViewById(R.id.tab_me));
        TestSupport.tap(main.findViewById(entry));
        // The entry's tap only records an intent, so the target screen is built from that intent
        // to get the extras the entry put in it.
        return Robolectric.buildActivity(screen, TestSupport.next(main)).setup().get();
    }

    /** Opens 我的 → 收藏; the stand-in seeds zhangsan's favourites. */
    private static Activity favourites() {
        return fromMe(R.id.shoucang_line, ShouCangListActivity.class);
    }

    @Test
    public void favouritesListTheUsersItemsAndRemoveOne() throws Exception {
        // With no arguments signIn uses the account whose nickname, 张三, the 我的 tab shows in the
        // test further down.
        TestSupport.signIn();
        Activity favourites = favourites();
        ListView list = favourites.findViewById(R.id.list_view);
        // scrollTo gives null until the list has loaded a row with this title, so the wait also
        // covers the load.
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(list, "公交新线路下周开通") != null));
        // The row is looked up again instead of reused, since the one found inside the lambda is
        // not kept.
        TestSupport.tap(TestSupport.scrollTo(list, "公交新线路下周开通").findViewById(R.id.delete_image));
        confirm();
        // This title's item is content 105; confirming the dialog must delete its favourite record
        // on the backend.
        assertTrue(TestSupport.waitFor(() -> backend.find("favorites", "contentid", "105") == null));
    }

    @Test
    public void footprintsShowWhatTheUserReadAndDeleteIt() throws Exception {
        TestSupport.signIn();
        // Opening an article with a module and an id is what records content 106 in the user's
        // history.
        Intent read = new Intent().putExtra("url", "http://m.app.example/content/106.html").putExtra("module", "AT").putExtra("id", "106");
        Robolectric.buildActivity(WebViewActivity.class, read).setup();
        assertTrue(TestSupport.waitFor(() -> backend.find("history", "contentid", "106") != null));

        Activity footprints = Robolectric.buildActivity(FootPrintListActivity.class).setup().get();
        ListView list = footprints.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(list, "地铁规划公示") != null));
        // Footprint rows delete through delete_line, where favourite rows use delete_image.
        TestSupport.tap(TestSupport.scrollTo(list, "地铁规划公示").findViewById(R.id.delete_line));
        confirm();
        assertTrue(TestSupport.waitFor(() -> backend.find("history", "contentid", "106") == null));
    }

    @Test
    public void signInOncePerDayAddsPointsThatThePointsListShows() throws Exception {
        TestSupport.signIn("wangxm", "3", "王小明");
        Activity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // Before the first sign-in the screen shows "0天".
        assertTrue(TestSupport.shows(signin, "0天"));
        TestSupport.tap(signin.findViewById(R.id.txt_click));
        assertTrue(TestSupport.waitFor(() -> backend.find("signins", "userid", "3") != null));
        // Asserted straight after the wait: the points must already be 10 once the signins row
        // exists.
        assertEquals(10, backend.find("users", "userid", "3").getInt("userPoint"));
        // The second tap the same day is asserted without waiting, so the refusal toast must
        // appear during the tap itself.
        TestSupport.tap(signin.findViewById(R.id.txt_click));
        assertEquals("当前已签到，不允许重复签到", ShadowToast.getTextOfLatestToast());

        Activity points = Robolectric.buildActivity(JiFenListActivity.class).setup().get();
        assertTrue(TestSupport.shows(points, "每日签到"));
    }

    @Test
    public void invitesListTheInvitedUsers() throws Exception {
        TestSupport.signIn();
        assertTrue(TestSupport.shows(fromMe(R.id.myyaoqing, YaoQingListActivity.class), "王小明"));
    }

    @Test
    public void feedbackIsSubmittedAndAnEmptyOneRefused() throws Exception {
        TestSupport.signIn();
        Activity feedback = Robolectric.buildActivity(FeedBack_Activity.class, new Intent().putExtra("title", "意见反馈")).setup().get();
        TestSupport.tap(feedback.findViewById(R.id.tijiao));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("视频&直播分开放");
        TestSupport.tap(feedback.findViewById(R.id.tijiao));
        assertTrue(TestSupport.waitFor(() -> backend.find("feedback", "content", "视频&直播分开放") != null));
    }

    @Test
    public void updateCheckOffersANewerVersionOrSaysItIsLatest() throws Exception {
        // No sign-in here, so the update check must work for a signed-out user.
        Activity about = Robolectric.buildActivity(AboutOurActivity.class).setup().get();
        TestSupport.tap(about.findViewById(R.id.check_update));
        assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && TestSupport.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("发现新版本")));

        // Changed while holding db's monitor, so it does not interleave with other code that locks
        // db.
        synchronized (backend.db) {
            backend.db.getJSONObject("app_version").put("version", 1);
        }
        TestSupport.tap(about.findViewById(R.id.check_update));
        // With the backend's version dropped to 1, the same tap must report the app as up to date.
        assertTrue(TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // Restored to 2 so later tests see a newer version again.
        synchronized (backend.db) {
            backend.db.getJSONObject("app_version").put("version", 2);
        }
    }

    @Test
    public void nicknameEditIsSavedAndAnEmptyOneRefused() throws Exception {
        TestSupport.signIn("wangxm", "3", "王小明");
        Activity edit = Robolectric.buildActivity(TCEditUseInfoActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.edit_nickname);
        // A single space is refused too, so the nickname is checked after trimming.
        name.setText(" ");
        TestSupport.tap(edit.findViewById(R.id.save));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("小明同学");
        TestSupport.tap(edit.findViewById(R.id.save));
        // The new name must land both in the nickName preference and in the backend's users row.
        assertTrue(TestSupport.waitFor(() -> "小明同学".equals(PreferenceUtil.getString("nickName", ""))));
        assertEquals("小明同学", backend.find("users", "userid", "3").getString("nickname"));
        // Restored so tests that expect 王小明 for user 3 still pass.
        backend.find("users", "userid", "3").put("nickname", "王小明");
    }

    @Test
    public void meTabEntriesOpenTheirScreensClearTheCacheAndLogOut() throws Exception {
        Glide.tearDown();
        // The planted file is 2048 bytes, which the clear-cache toast must report as 2048 / 1024 =
        // "2.0KB"; this only holds if the cache dir holds nothing else.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "picture.0");
        Files.write(cached.toPath(), new byte[2048]);
        TestSupport.signIn();
        Activity main = Robolectric.buildActivity(TCSplashActivity.class).setup().get();
        TestSupport.tap(main.findViewById(R.id.tab_me));
        assertTrue(TestSupport.shows(main, "张三"));
        // Parallel arrays: tapping entries[i] must start the screen named screens[i], so an entry
        // and its screen are added or removed at the same index.
        int[] entries = {R.id.shoucang_line, R.id.guanzhu_line, R.id.zuji, R.id.qianbao, R.id.gold, R.id.tuijianma, R.id.huati_line,
                R.id.qiandao, R.id.myyaoqing, R.id.feedback, R.id.yaoyiyao, R.id.guaguaka, R.id.lcv_ui_version, R.id.lcv_ui_set};
        String[] screens = {"ShouCangListActivity", "GuanZhuListActivity", "FootPrintListActivity", "JiFenListActivity", "MoneyActivity",
                "WebView_GameActivity", "WoDeHuaTi_Activity", "SigninActivity", "YaoQingListActivity", "FeedBack_Activity",
                "ZhongJiangJiLuActivity", "GuaGuaKaActivity", "AboutOurActivity", "TCEditUseInfoActivity"};
        for (int i = 0; i < entries.length; i++) {
            TestSupport.tap(main.findViewById(entries[i]));
            // getNextStartedActivity removes the intent it returns, so each tap is checked against
            // its own intent.
            String started = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
            assertTrue(started, started.endsWith("." + screens[i]));
        }

        // The toast is asserted at once, but the file's deletion is waited for.
        TestSupport.tap(main.findViewById(R.id.clear_cook));
        assertEquals("缓存清除成功2.0KB", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.waitFor(() -> !cached.exists()));

        TestSupport.tap(main.findViewById(R.id.lcv_ui_logout));
        assertEquals("", PreferenceUtil.getString("username", "x"));
        // Once signed out, the 足迹 entry asks the user to log in instead of opening footprints.
        TestSupport.tap(main.findViewById(R.id.zuji));
        assertEquals("确定登录吗？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void eachFavouriteOpensTheScreenThatShowsItsItem() throws Exception {
        TestSupport.signIn();
        // Parallel arrays by item: ids[i] is the extra that screens[i] must receive when the row
        // titled titles[i] is tapped.
        String[] ids = {"101", "301", "801", "10000", "1201"};
        String[] titles = {"绿洽会今日开幕", "绿色新闻 12月13日", "综合频道", "FM92.1 交通广播", "绿城故事"};
        Class<?>[] screens = {WebViewActivity.class, HuiKanVideoActivity.class, VideoActivity.class, RadioActivity.class, AudioAlbumActivity.class};
        Activity favourites = favourites();
        ListView list = favourites.findViewById(R.id.list_view);
        // Kept outside the loop so the last intent, the audio album's, can build that screen
        // afterwards.
        Intent opened = null;
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            assertTrue(title, TestSupport.waitFor(() -> TestSupport.scrollTo(list, title) != null));
            TestSupport.tap(TestSupport.scrollTo(list, title).findViewById(R.id.toutiao_lin));
            opened = shadowOf(favourites).getNextStartedActivity();
            assertEquals(title, screens[i].getName(), opened.getComponent().getClassName());
            // Items 0 and 4 (the web page and the audio album) pass their id as "id"; the video,
            // replay and radio screens get "pId".
            assertEquals(ids[i], opened.getStringExtra(i == 0 || i == 4 ? "id" : "pId"));
        }
        // Opens the album from the recorded intent to check that id 1201 loads its description and
        // episodes.
        Activity album = Robolectric.buildActivity(AudioAlbumActivity.class, opened).setup().get();
        assertTrue(TestSupport.shows(album, "讲述城市的变迁", "第一集 老街", "第二集 新城"));
    }
}

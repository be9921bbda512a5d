/*
 * Covers the 圈子 screens: the home tab's circle page with hosts, circle strip, likes and follows;
 * first comments; one circle's feed and floating player; the circle list and its ad; user and host
 * pages; host rankings; own posts with deletion; tipping with a short balance; and the login
 * prompt on follow. Tests sign in as user 1 (张三) or user 3 (王小明), or stay guests, and check the UI
 * and the Backend's stored records such as praises, follows, comments, posts and users. Rows are
 * found by scrolling a list until one holds a text, which lets later rows be built by the adapter.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.floatview.FloatViewService;
import com.solleza.greenindfair.index.PingLunListActivity;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.pay.MoneyActivity;
import com.solleza.greenindfair.userinfo.fenSiListActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * Shared by the tests that read or check stored records after UI actions.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }


    /**
     * extras are key, value pairs taken in order, so an odd count fails at extras[i + 1].
     */
    private static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View rowOf(Activity activity, String text) throws Exception {
        return rowOf((ListView) activity.findViewById(R.id.list_view), text);
    }

    /**
     * The wait's lambda can only report success, so scrollTo runs once more to hand back the row;
     * it finds the same row at once.
     */
    private static View rowOf(ListView list, String text) throws Exception {
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(list, text) != null));
        return TestSupport.scrollTo(list, text);
    }

    @Test
    public void circleTabShowsItsHostsAndReloadsForTheTappedCircleAndTakesLikesAndFollows() throws Exception {
        TestSupport.signIn();
        // The circle page is a child fragment of the home tab that was chosen by its 圈子 label.
        View page = TestSupport.page(TestSupport.openHomeTab("圈子"), PengYouFragment.class);
        ListView feed = page.findViewById(R.id.list_view);
        TestSupport.tap(rowOf(feed, "今晚探店老街羊肉汤").findViewById(R.id.isfollow)); // only a host's post offers follow
        feed.setSelection(0); // back up to the header
        ViewPager hosts = page.findViewById(R.id.viewPager);
        // The host grid fills after its own reply, so the wait covers both the first GridView page
        // and 李主播's cell.
        assertTrue(TestSupport.waitFor(() -> hosts.getChildCount() > 0 && TestSupport.row((GridView) hosts.getChildAt(0), "李主播") != null));

        View post = rowOf(feed, "周末做的糖醋鱼");
        TestSupport.tap(post.findViewById(R.id.zan_image));
        // The like is stored under the key "CC/502": the module and post id that the comment test
        // also finds for this post.
        assertTrue(TestSupport.waitFor(() -> backend.find("praises", "key", "CC/502") != null));
        // The follow tapped earlier has no wait of its own; it is checked after the like's wait
        // and must name host 2 for user 1.
        assertEquals("2", backend.filter("follows", "userid", "1").getJSONObject(0).getString("targetid"));

        feed.setSelection(0);
        ViewPager circles = page.findViewById(R.id.quanziPager);
        // The circle strip's first page is a GridView whose rows are the circle cells.
        GridView strip = (GridView) circles.getChildAt(0);
        TestSupport.tap(TestSupport.row(strip, "旅游"));
        assertNotNull(rowOf(feed, "湖边的落日"));
        // After 旅游 is tapped, the feed reloads for that circle alone, so a post from the 美食 circle
        // is gone.
        assertEquals(null, TestSupport.scrollTo(feed, "今晚探店老街羊肉汤"));
    }

    @Test
    public void firstCommentOnAPostWithNoneIsStoredAndShown() throws Exception {
        TestSupport.signIn();
        Activity home = TestSupport.openHomeTab("圈子");
        ListView feed = TestSupport.page(home, PengYouFragment.class).findViewById(R.id.list_view);
        // Tapping the post's comment area opens the comment screen, which the test then builds
        // from the intent left on the queue.
        TestSupport.tap(rowOf(feed, "周末做的糖醋鱼").findViewById(R.id.pinglun_line));
        Activity comments = Robolectric.buildActivity(PingLunListActivity.class, TestSupport.next(home)).setup().get();
        SwipeRefreshLayout loading = comments.findViewById(R.id.swipeRefresh);
        assertTrue(TestSupport.waitFor(() -> !loading.isRefreshing())); // the user sees the list before writing
        ((EditText) comments.findViewById(R.id.pinlun_eta)).setText("看着就好吃");
        TestSupport.tap(comments.findViewById(R.id.fabiao));
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(comments.findViewById(R.id.list_view), "看着就好吃") != null));
        // The new comment's row carries the signed-in user's nickname from signIn.
        assertTrue(TestSupport.texts(TestSupport.scrollTo(comments.findViewById(R.id.list_view), "看着就好吃")).contains("张三"));
        JSONObject stored = backend.find("comments", "content", "看着就好吃");
        // The comment is stored against post 502 with module "CC" and user 1.
        assertEquals("502", stored.getString("contentid"));
        assertEquals("CC", stored.getString("module"));
        assertEquals("1", stored.getString("userid"));
    }

    @Test
    public void oneCircleFeedShowsItsPostsAndStartsTheFloatingPlayer() throws Exception {
        // Screens can bind FloatViewService only once the application has a binder registered for
        // it.
        TestSupport.bindFloatViewService();
        // Overlay permission is granted so the floating control can be added as a window.
        ShadowSettings.setCanDrawOverlays(true);
        Activity circle = open(PengYou_FenLei_Activity.class, "id", "3002", "title", "美食", "playurl", "http://stream.radio.example/live/fm921.m3u8");
        assertNotNull(rowOf(circle, "今晚探店老街羊肉汤"));
        assertNotNull(rowOf(circle, "周末做的糖醋鱼"));

        TestSupport.tap(circle.findViewById(R.id.q_bofang));
        Intent player;
        do { // past the floating control's own service
            player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (player.getComponent().getClassName().equals(FloatViewService.class.getName()));
        // Past the floating control's own start, the next service started is MyService, and its
        // intent is kept to start it below.
        assertEquals(MyService.class.getName(), player.getComponent().getClassName());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WINDOW_SERVICE);
        // Windows added through the WindowManager are listed in order, so the last one is the
        // floating control added by the tap.
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        assertEquals("暂停", ((TextView) shown.get(shown.size() - 1)).getText().toString()); // the floating play/pause control
        // A second tap stops MyService, as the stopped-service queue shows.
        TestSupport.tap(circle.findViewById(R.id.q_bofang));
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // the service that intent starts, with a stream it cannot open here: the notification's
        // pause leaves it be, and stopping lets the player and the buttons' receiver go
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, player).create().startCommand(0, 1);
        // The notification button's broadcast reaches the receiver that MyService registered while
        // it started.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MyService.ONCLICK));
        shadowOf(Looper.getMainLooper()).idle();
        // The player is taken before destroy so its state can be checked afterwards.
        MediaPlayer media = service.get().mediaPlayer;
        service.destroy();
        // END means the MediaPlayer was released when the service was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(MyService.ONCLICK)));
    }

    @Test
    public void circleListShowsTheCirclesAndItsAdOpens() throws Exception {
        Activity circles = open(PengYouActivity.class);
        assertNotNull(rowOf(circles, "周末做的糖醋鱼"));
        ((ListView) circles.findViewById(R.id.list_view)).setSelection(0); // back up to the host grid
        ViewPager hosts = circles.findViewById(R.id.viewPager);
        assertTrue(TestSupport.waitFor(() -> hosts.getChildCount() > 0 && TestSupport.row((GridView) hosts.getChildAt(0), "李主播") != null));
        TestSupport.tap(TestSupport.row((GridView) hosts.getChildAt(0), "李主播"));
        // The host cell opens the host's page with zhuboId "2", the same id that follows store for
        // 李主播.
        assertEquals("2", shadowOf(circles).getNextStartedActivity().getStringExtra("zhuboId"));
        TestSupport.tap(circles.findViewById(R.id.pyq_more));
        // The circle list is built from the intent that pyq_more left on the queue.
        Activity list = Robolectric.buildActivity(QuanZiListActivity.class, shadowOf(circles).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.shows(list, "美食", "浏览：300", "旅游"));
        assertTrue(TestSupport.waitFor(() -> {
            TestSupport.tap(list.findViewById(R.id.adv));
            return shadowOf(list).peekNextStartedActivity() != null;
        }));
        assertEquals("http://m.app.example/zt/circles.html", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void userAndHostPagesShowTheirPostsFansAndReplays() throws Exception {
        Activity user = open(PersonalHomepageActivity.class, "zhuboId", "3", "userids", "3");
        // The user page shows this user's nickname and a topic count of 2 once loaded.
        assertTrue(TestSupport.shows(user, "王小明", "话题：2"));
        assertNotNull(rowOf(user, "周末做的糖醋鱼"));

        Activity host = open(ZhuBoDetailActivity.class, "zhuboId", "2");
        // Host 2's fan count is 1, and the fan list opened below names that fan, 王小明.
        assertTrue(TestSupport.shows(host, "李主播", "粉丝数：1"));
        assertNotNull(rowOf(host, "今晚探店老街羊肉汤"));
        ListView list = host.findViewById(R.id.list_view);
        // Returns to the top, where the header holds the guanzhu and huikan views.
        list.setSelection(0);
        TestSupport.tap(list.findViewById(R.id.guanzhu));
        Intent fans = shadowOf(host).getNextStartedActivity();
        assertEquals(fenSiListActivity.class.getName(), fans.getComponent().getClassName());
        assertTrue(TestSupport.shows(Robolectric.buildActivity(fenSiListActivity.class, fans).setup().get(), "王小明"));

        // huikan switches the host page to replays, where the live broadcast's title appears as a
        // row.
        TestSupport.tap(list.findViewById(R.id.huikan));
        assertNotNull(rowOf(host, "老街美食直播"));
    }

    @Test
    public void hostListsOrderByIdAndByThisWeeksTipsAndFollowsAreListed() throws Exception {
        // Signs in as user 3, whose follows are listed at the end of the test.
        TestSupport.signIn("wangxm", "3", "王小明");
        Activity hosts = open(ZhuBoJiaListActivity.class, "title", "主播+");
        ViewPager tabs = hosts.findViewById(R.id.fragment_one_viewpager);
        MyViewPagerPerson pages = (MyViewPagerPerson) tabs.getAdapter();
        // Both tab fragments come from the adapter; their views exist once the pager has set them
        // up.
        ListView all = pages.getItem(0).getView().findViewById(R.id.list_view);
        ListView week = pages.getItem(1).getView().findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(week).contains("李主播") && TestSupport.texts(all).contains("李主播")));
        // The first row after the headers shows the ordering: by id, 李主播 comes first in the full
        // list, while by this week's tips 赵主播 leads.
        assertEquals("李主播", TestSupport.texts(all.getChildAt(all.getHeaderViewsCount())).get(0));
        assertEquals("赵主播", TestSupport.texts(week.getChildAt(week.getHeaderViewsCount())).get(0));

        Activity follows = open(GuanZhuListActivity.class, "title", "关注");
        assertTrue(TestSupport.shows(follows, "李主播"));
    }

    @Test
    public void myPostsListsOnlyMineAndDeletesOne() throws Exception {
        TestSupport.signIn();
        Activity mine = open(WoDeHuaTi_Activity.class, "title", "我的话题");
        // Only the signed-in user's posts show: user 1's post is present and user 3's post is
        // absent.
        assertNotNull(rowOf(mine, "湖边的落日"));
        assertEquals(null, TestSupport.scrollTo(mine.findViewById(R.id.list_view), "周末做的糖醋鱼"));
        View post = rowOf(mine, "早餐煎饼果子");
        // In the user's own list, the isfollow view of a row offers deletion behind a confirm
        // dialog.
        TestSupport.tap(post.findViewById(R.id.isfollow));
        TestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming removes post 505 from the backend's posts records.
        assertTrue(TestSupport.waitFor(() -> backend.find("posts", "id", "505") == null));
    }

    @Test
    public void tipMovesCoinsAndAShortBalanceOffersTopUp() throws Exception {
        // User 3 tips host 2; the coin balances after each attempt are read from the users
        // records.
        TestSupport.signIn("wangxm", "3", "王小明");
        Activity host = open(ZhuBoDetailActivity.class, "zhuboId", "2");
        View post = rowOf(host, "今晚探店老街羊肉汤");
        TestSupport.tap(post.findViewById(R.id.dashang));
        Dialog tip = ShadowDialog.getLatestDialog();
        RecyclerView amounts = tip.findViewById(R.id.recylerview);
        // Six amounts must be laid out before paying, so the default choice is set.
        assertTrue(TestSupport.waitFor(() -> amounts.getChildCount() == 6));
        TestSupport.tap(tip.findViewById(R.id.tvPay));
        // Paying the default amount leaves the tipper 40 coins and raises the host's reward to
        // 320.
        assertTrue(TestSupport.waitFor(() -> backend.find("users", "userid", "3").getInt("userCoin") == 40));
        assertEquals(320, backend.find("users", "userid", "2").getInt("userMoneyReward"));
        // tip is reassigned below, so the lambda needs this effectively final copy.
        Dialog paid = tip;
        assertTrue(TestSupport.waitFor(() -> !paid.isShowing())); // the dialog closes once the app has the reply

        TestSupport.tap(rowOf(host, "今晚探店老街羊肉汤").findViewById(R.id.dashang));
        tip = ShadowDialog.getLatestDialog();
        RecyclerView again = tip.findViewById(R.id.recylerview);
        assertTrue(TestSupport.waitFor(() -> again.getChildCount() == 6));
        // Chooses the third amount; the next wait gives that choice time to be stored as
        // shangMoney "100" before paying.
        TestSupport.tap(again.getChildAt(2));
        TestSupport.waitFor(() -> "100".equals(PreferenceUtil.getString("shangMoney", "")));
        TestSupport.tap(tip.findViewById(R.id.tvPay));
        // 100 is more than the 40 coins left, so the app asks about topping up instead of paying.
        assertTrue(TestSupport.waitFor(() -> "去充值？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        TestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null));
        // Accepting opens MoneyActivity, and the balance stays at 40 because nothing was paid.
        assertEquals(MoneyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, backend.find("users", "userid", "3").getInt("userCoin"));
    }

    @Test
    public void followNeedsLogin() throws Exception {
        Activity circle = open(PengYouActivity.class);
        View post = rowOf(circle, "今晚探店老街羊肉汤");
        TestSupport.tap(post.findViewById(R.id.isfollow));
        // No sign-in in this test, so tapping follow asks the guest to log in first.
        assertEquals("确定登录吗？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}

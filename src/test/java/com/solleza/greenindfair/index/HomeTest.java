/*
 * Drives the home area under Robolectric: the main screen's search box and nav tabs, the headline
 * feed with its banner and paging, the category and search screens, the module grid, and the video
 * and live tabs. Each test builds activities, taps views through TestSupport, then checks the next
 * started screen by its component class name, its extras or the latest toast. Replies arrive off
 * the main thread, so each check on loaded content goes through TestSupport.waitFor, which idles
 * the main looper until the content shows or ten seconds pass. Data the main screen stores in
 * PreferenceUtil is read back and edited between two openings in one test.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.audioalbum.AlbumListActivity;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.active.ActiveListActivity;
import com.solleza.greenindfair.index.fragment.FirstFragment;
import com.solleza.greenindfair.index.fragment.ShiPinFragment;
import com.solleza.greenindfair.index.zt.SpecialContentListActivity;
import com.solleza.greenindfair.mainui.list.TCLiveListFragment1;
import com.solleza.greenindfair.mainui.list.TuWenZhiBoActivity;
import com.solleza.greenindfair.pengyouquan.PengYouActivity;
import com.solleza.greenindfair.pengyouquan.ZhuBoJiaListActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Called once before this class's tests; no handle is kept because these checks read only
        // screens, intents, toasts and preferences, never stored records.
        Backend.start();
    }

    /**
     * Gives the class name of the next non-system screen the activity started, or null if there is
     * none.
     */
    private static String started(Activity activity) {
        // TestSupport.next takes the intent off the activity's queue, so a second call returns the
        // screen started after it.
        Intent next = TestSupport.next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The banner page a user sees now. */
    private static View shownPage(ConvenientBanner<?> banner) {
        // After setCurrentItem(n, false) no scroll animation runs, so the pager's scrollX already
        // points at page n once layout is done.
        ViewGroup pages = banner.getViewPager();
        // Idles so the pager has laid out its pages before their left edges are compared.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page a user sees is the one whose left edge equals the pager's scroll. For
            // example, with pages 1080 px wide and scrollX 2160, that is the child at left 2160.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return pages.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeSearchesAndShowsTheCachedNavTabsOffline() throws Exception {
        Activity home = TestSupport.openMainScreen();
        TestSupport.tap(home.findViewById(R.id.search_textview));
        // Tapping search with the keyword box empty starts no screen and only shows this toast.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.search)).setText("公交");
        TestSupport.tap(home.findViewById(R.id.search_textview));
        Intent search = TestSupport.next(home);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The keyword travels to SearchActivity in the extra named "keyWorld".
        assertEquals("公交", search.getStringExtra("keyWorld"));

        // Waiting here lets the first opening receive the tabs before the network is taken away.
        assertTrue(TestSupport.shows(home, "头条", "本地", "圈子")); // the tabs have come, and are kept
        // With no active network, the reopened main screen can only show the tabs that the first
        // opening kept.
        TestSupport.setOnline(false);
        Activity offline = TestSupport.openMainScreen();
        assertTrue(TestSupport.shows(offline, "头条", "本地", "圈子"));
    }

    @Test
    public void headlineFeedShowsBannersThatOpenTheirModuleOrUrlAndHeadlinesAndPages() throws Exception {
        AppCompatActivity home = (AppCompatActivity) TestSupport.openMainScreen();
        // The feed lives in a child fragment of the home tab, so page() searches each tab's own
        // pages as well.
        ListView headlines = TestSupport.page(home, FirstFragment.class).findViewById(R.id.list_view);
        // Waits for at least 20 adapter entries so the first page has loaded before the banner or
        // rows are inspected.
        assertTrue(TestSupport.waitFor(() -> headlines.getAdapter() != null && headlines.getAdapter().getCount() >= 20));

        assertTrue(TestSupport.shows(home, "绿洽会专题"));
        ConvenientBanner<?> banners = headlines.findViewById(R.id.convenientbanner); // the feed's header, once its caption shows; 栏目 has one too
        // Jumps to banner page 0 without smooth scrolling so shownPage finds it at once.
        banners.getViewPager().setCurrentItem(0, false);
        TestSupport.tap(shownPage(banners));
        Intent banner = TestSupport.next(home);
        assertEquals(WebView_GameActivity.class.getName(), banner.getComponent().getClassName());
        // A banner that carries a URL opens the web screen with that address in the "url" extra.
        assertEquals("http://m.app.example/zt/lqh.html", banner.getStringExtra("url"));
        // Banner index 2 opens a module screen directly instead of a URL.
        banners.getViewPager().setCurrentItem(2, false);
        TestSupport.tap(shownPage(banners));
        assertEquals(GuangBoActivity.class.getName(), started(home));

        // Taps the row's inner toutiao_lin view, which is where the row takes its click.
        TestSupport.tap(TestSupport.scrollTo(headlines, "绿洽会今日开幕").findViewById(R.id.toutiao_lin));
        Intent article = TestSupport.next(home);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("id"));

        // The 19th local item is not in the list yet; it arrives only with the next page.
        assertNull(TestSupport.scrollTo(headlines, "本地要闻第19条"));
        // onScroll must be called on the fragment instance itself, so the test searches the child
        // fragments for it.
        FirstFragment feed = null;
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) { // the home page's own tabs
                feed = page instanceof FirstFragment ? (FirstFragment) page : feed;
            }
        }
        // The arguments say rows 2 to 21 of 22 are visible (2 + 20 = 22), so the end of the list
        // is in view. The idle state that follows imitates a user stopping there, and the next
        // page is expected to load.
        feed.onScroll(headlines, 2, 20, 22);
        feed.onScrollStateChanged(headlines, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(headlines, "本地要闻第19条") != null));
    }

    @Test
    public void categoryScreenSwitchesFeedsByTabAndSubCategory() throws Exception {
        // The category screen takes its title and category id as string extras.
        Intent intent = new Intent().putExtra("title", "本地").putExtra("id", "1857");
        Activity local = Robolectric.buildActivity(TouTiaoActivity.class, intent).setup().get();
        // The first tab's sub-category names and one of its articles show together once loaded.
        assertTrue(TestSupport.shows(local, "社会", "民生", "志愿者走进社区义诊"));

        TabLayout tabs = local.findViewById(R.id.fragment_one_tablayout);
        // Selecting the second tab swaps both the feed and the sub-category row, so "交通" appears
        // beside the new headline.
        tabs.getTabAt(1).select();
        assertTrue(TestSupport.shows(local, "公交新线路下周开通", "交通"));
        // Tapping a sub-category narrows the feed to that sub-category's articles.
        TestSupport.tap(TestSupport.withText(local.getWindow().getDecorView(), "交通"));
        assertTrue(TestSupport.shows(local, "地铁规划公示"));
    }

    @Test
    public void searchFindsOnlyMatchingTitlesAndOpensThem() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("keyWorld", "绿洽会")).setup().get();
        ListView results = search.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(results, "绿洽会今日开幕") != null));
        assertNull(TestSupport.scrollTo(results, "全县新增三处口袋公园"));
        TestSupport.tap(TestSupport.scrollTo(results, "绿洽会今日开幕").findViewById(R.id.toutiao_lin));
        assertEquals(WebViewActivity.class.getName(), started(search));
    }

    @Test
    public void moduleGridShowsTheCachedColumnsAndEachOpensItsScreen() throws Exception {
        TestSupport.openMainScreen();
        // Waits until the first opening has stored the index JSON under the Api.index preference
        // key.
        assertTrue(TestSupport.waitFor(() -> !PreferenceUtil.getString(Api.index, "").isEmpty()));
        JSONObject index = new JSONObject(PreferenceUtil.getString(Api.index, ""));
        // Appends two columns to data.column.lists: one with module "special" and an id, one with
        // only a name and no module.
        index.getJSONObject("data").getJSONObject("column").getJSONArray("lists")
                .put(new JSONObject().put("name", "绿洽会").put("module", "special").put("id", "1401")).put(new JSONObject().put("name", "名称10"));
        // Writes the edited JSON back so that the second opening builds its grid from it.
        PreferenceUtil.putString(Api.index, index.toString());

        Activity home = TestSupport.openMainScreen();
        TestSupport.tap(home.findViewById(R.id.tab_index));
        ConvenientBanner<?> advert2 = home.findViewById(R.id.advert2);
        advert2.getViewPager().setCurrentItem(0, false);
        TestSupport.tap(shownPage(advert2));
        // The advert2 banner shows a toast that contains the tapped position (0) and the item's
        // title.
        assertEquals("点击了0本周推荐", ShadowToast.getTextOfLatestToast());
        // This banner sits in the IndexActivity1 fragment's view, which is reached through page()
        // like any tab's page.
        ConvenientBanner<?> banner = TestSupport.page(home, IndexActivity1.class).findViewById(R.id.convenientbanner);
        banner.getViewPager().setCurrentItem(0, false);
        TestSupport.tap(shownPage(banner));
        assertEquals(WebView_GameActivity.class.getName(), started(home)); // its week's picks

        // names and screens are parallel arrays: entry i's label must open screens[i].
        String[] names = {"本地头条", "看电视", "视频", "听广播", "直播", "专题", "报料", "朋友圈", "活动秀", "星主播", "有声专辑", "绿洽会"};
        Class<?>[] screens = {TouTiaoActivity.class, KanDianShiActivity.class, ShiPinActivity.class, GuangBoActivity.class,
                TuWenZhiBoActivity.class, SpecialListActivity.class, BaoLiaoActivity.class, PengYouActivity.class,
                ActiveListActivity.class, ZhuBoJiaListActivity.class, AlbumListActivity.class, SpecialContentListActivity.class};
        ViewPager pages = home.findViewById(R.id.viewPager);
        for (int i = 0; i < screens.length; i++) {
            // The grid holds eight columns per page, so i / 8 picks the page. Items 0–7 fall on
            // page 0, and 9 / 8 puts item 9 on page 1.
            pages.setCurrentItem(i / 8, false);
            assertTrue(names[i], TestSupport.shows(home, names[i]));
            // Taps the label's parent, the grid cell, rather than the TextView itself.
            TestSupport.tap((View) TestSupport.withText(pages, names[i]).getParent());
            assertEquals(names[i], screens[i].getName(), started(home));
        }
        TestSupport.tap((View) TestSupport.withText(pages, "名称10").getParent());
        // A column with no module starts no screen and shows the not-yet-available toast instead.
        assertNull(started(home));
        assertEquals("该功能暂未开放,敬请期待。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoTabListsOnlyVideosAndLiveTabListsTheLivesWithoutPublishingForAGuest() throws Exception {
        Activity home = TestSupport.openMainScreen();
        TestSupport.tap(home.findViewById(R.id.tab_video));
        ListView videos = TestSupport.page(home, ShiPinFragment.class).findViewById(R.id.list_view);
        // After waiting for a video's title, the next line checks that a headline-only article is
        // absent, so the tab lists videos alone.
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(videos, "冬季供暖保障有序推进") != null));
        assertNull(TestSupport.scrollTo(videos, "绿洽会今日开幕"));

        TestSupport.tap(home.findViewById(R.id.tab_live));
        View live = TestSupport.page(home, TCLiveListFragment1.class);
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(live).contains("老街美食直播")));
        // No one signed in during this test, so the control must stay hidden for a guest while the
        // live list shows.
        assertFalse(live.findViewById(R.id.q_bofang).isShown());
    }
}

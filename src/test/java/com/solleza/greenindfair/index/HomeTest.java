package com.solleza.greenindfair.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.solleza.greenindfair.audioalbum.AlbumListActivity;
import com.solleza.greenindfair.index.active.ActiveListActivity;
import com.solleza.greenindfair.index.zt.SpecialContentListActivity;
import com.solleza.greenindfair.mainui.list.TuWenZhiBoActivity;
import com.solleza.greenindfair.util.MyGridViewAdapter;
import com.solleza.greenindfair.util.bean.ProductListBean;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.fragment.FirstFragment;
import com.solleza.greenindfair.mainui.TCSplashActivity;
import com.solleza.greenindfair.pengyouquan.PengYouActivity;
import com.solleza.greenindfair.pengyouquan.ZhuBoJiaListActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }


    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeAsksForConsentThenShowsTheNavTabsAndSearches() throws Exception {
        Activity home = Robolectric.buildActivity(TCSplashActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.findViewById(R.id.tiaokuan).performClick();
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(Api.YSXY, terms.getStringExtra("url"));
        consent.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Api.app_version, PreferenceUtil.getString("xieyi", ""));
        assertTrue(TestSupport.shows(home, "头条", "本地", "圈子"));

        home.findViewById(R.id.search_textview).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.search)).setText("公交");
        home.findViewById(R.id.search_textview).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("公交", search.getStringExtra("keyWorld"));

        TestSupport.setOnline(false);
        Activity offline = Robolectric.buildActivity(TCSplashActivity.class).setup().get();
        assertTrue(TestSupport.shows(offline, "头条", "本地", "圈子"));
    }

    @Test
    public void headlineFeedShowsBannersAndHeadlinesAndPages() throws Exception {
        PreferenceUtil.putString("catid", "1856");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FirstFragment feed = new FirstFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ListView headlines = host.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> headlines.getAdapter() != null && headlines.getAdapter().getCount() >= 20));

        ConvenientBanner<?> banners = host.findViewById(R.id.convenientbanner);
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(host.getWindow().getDecorView()).contains("绿洽会专题")));
        ((ViewGroup) banners.getChildAt(0)).getChildAt(0).performClick();
        Intent banner = shadowOf(host).getNextStartedActivity();
        assertEquals(WebView_GameActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://m.app.example/zt/lqh.html", banner.getStringExtra("url"));

        TestSupport.scrollTo(headlines, "绿洽会今日开幕").findViewById(R.id.toutiao_lin).performClick();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("id"));

        assertNull(TestSupport.scrollTo(headlines, "本地要闻第19条"));
        feed.onScroll(headlines, 2, 20, 22);
        feed.onScrollStateChanged(headlines, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(headlines, "本地要闻第19条") != null));
    }

    @Test
    public void categoryScreenSwitchesFeedsByTabAndSubCategory() throws Exception {
        Intent intent = new Intent().putExtra("title", "本地").putExtra("id", "1857");
        Activity local = Robolectric.buildActivity(TouTiaoActivity.class, intent).setup().get();
        assertTrue(TestSupport.shows(local, "社会", "民生", "志愿者走进社区义诊"));

        TabLayout tabs = local.findViewById(R.id.fragment_one_tablayout);
        tabs.getTabAt(1).select();
        assertTrue(TestSupport.shows(local, "公交新线路下周开通", "交通"));
        TestSupport.withText(local.getWindow().getDecorView(), "交通").performClick();
        assertTrue(TestSupport.shows(local, "地铁规划公示"));
    }

    @Test
    public void searchFindsOnlyMatchingTitlesAndOpensThem() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("keyWorld", "绿洽会")).setup().get();
        ListView results = search.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(results, "绿洽会今日开幕") != null));
        assertNull(TestSupport.scrollTo(results, "全县新增三处口袋公园"));
        TestSupport.scrollTo(results, "绿洽会今日开幕").findViewById(R.id.toutiao_lin).performClick();
        assertEquals(WebViewActivity.class.getName(), started(search));
    }

    @Test
    public void adRoutesOpenTheModulesScreenOrTheUrl() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Api.advType(new JSONObject().put("module", "information").put("title", "本地").put("value", "1857"), from, from);
        Intent news = shadowOf(from).getNextStartedActivity();
        assertEquals(TouTiaoActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1857", news.getStringExtra("id"));
        Api.advType(new JSONObject().put("module", "friends"), from, from);
        assertEquals(PengYouActivity.class.getName(), started(from));
        Api.advType(new JSONObject().put("module", "compere"), from, from);
        assertEquals(ZhuBoJiaListActivity.class.getName(), started(from));
        Api.advType(new JSONObject().put("type", "url").put("url", "http://m.app.example/zt/zs.html"), from, from);
        assertEquals(WebView_GameActivity.class.getName(), started(from));
        Api.advType(new JSONObject().put("type", "url"), from, from);
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void indexBannersComeFromTheServerAndEachGridModuleOpensItsScreen() throws Exception {
        AppCompatActivity first = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        first.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IndexActivity1()).commitNow();
        assertTrue(TestSupport.waitFor(() -> !PreferenceUtil.getString(Api.index, "").isEmpty()));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IndexActivity1()).commitNow();
        ViewGroup pages = (ViewGroup) ((ConvenientBanner<?>) host.findViewById(R.id.advert2)).getChildAt(0);
        assertTrue(TestSupport.waitFor(() -> pages.getChildCount() > 0));
        pages.getChildAt(0).performClick();
        assertEquals("点击了0本周推荐", ShadowToast.getTextOfLatestToast());

        JSONArray columns = new JSONObject(PreferenceUtil.getString(Api.index, "")).getJSONObject("data").getJSONObject("column").getJSONArray("lists");
        columns.put(new JSONObject().put("name", "绿洽会").put("module", "special").put("id", "1401")).put(new JSONObject().put("name", "名称10"));
        List<ProductListBean> modules = new ArrayList<>();
        for (int i = 0; i < columns.length(); i++) {
            modules.add(new Gson().fromJson(columns.getJSONObject(i).put("proName", columns.getJSONObject(i).getString("name")).toString(), ProductListBean.class));
        }
        MyGridViewAdapter grid = new MyGridViewAdapter(host, modules, 0, modules.size(), host);
        Class<?>[] screens = {TouTiaoActivity.class, KanDianShiActivity.class, ShiPinActivity.class, GuangBoActivity.class,
                TuWenZhiBoActivity.class, SpecialListActivity.class, BaoLiaoActivity.class, PengYouActivity.class,
                ActiveListActivity.class, ZhuBoJiaListActivity.class, AlbumListActivity.class, SpecialContentListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid.getView(i, null, new GridView(host)).performClick();
            assertEquals(modules.get(i).getProName(), screens[i].getName(), started(host));
        }
        grid.getView(screens.length, null, new GridView(host)).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("该功能暂未开放,敬请期待。", ShadowToast.getTextOfLatestToast());
    }
}

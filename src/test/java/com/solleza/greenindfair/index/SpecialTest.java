/*
 * Robolectric tests for topic lists, activity lists, the scratch card and the game web page, run
 * against one backend started for the class. The backend is held in a static field so tests can
 * look up what the app wrote to it. Screens are driven by tapping specific child views inside list
 * rows, since those children carry the click handlers. Outcomes are read from the started intent,
 * toasts, dialogs or backend records. The scratch-card test signs in between two builds of the
 * same activity, and the game test reaches the page's login bridge directly through its inner
 * class.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.index.active.ActiveListActivity;
import com.solleza.greenindfair.index.zt.SpecialContentListActivity;
import com.solleza.greenindfair.prize.GuaGuaKaActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void specialsShowTopicTabsAndATopicOpensItsArticles() throws Exception {
        Activity specials = Robolectric.buildActivity(SpecialListActivity.class).setup().get();
        assertTrue(TestSupport.shows(specials, "绿洽会", "民生", "第十届绿洽会"));
        ListView topics = specials.findViewById(R.id.list_view);
        // The tap goes to the cover view inside the row, not to the row itself.
        TestSupport.tap(TestSupport.scrollTo(topics, "第十届绿洽会").findViewById(R.id.cover));
        Intent topic = shadowOf(specials).getNextStartedActivity();
        assertEquals(SpecialContentListActivity.class.getName(), topic.getComponent().getClassName());
        // The topic's id travels as the id extra, the same key that topicArticlesOpenTheArticle
        // passes to SpecialContentListActivity.
        assertEquals("1501", topic.getStringExtra("id"));
    }

    @Test
    public void topicArticlesOpenTheArticle() throws Exception {
        Intent intent = new Intent().putExtra("id", "1501").putExtra("title", "第十届绿洽会");
        Activity topic = Robolectric.buildActivity(SpecialContentListActivity.class, intent).setup().get();
        ListView articles = topic.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(articles, "开幕式图文直播") != null));
        // The tap lands on toutiao_lin within the row, and the screen that opens is
        // WebView_SpecialActivity.
        TestSupport.tap(TestSupport.scrollTo(articles, "开幕式图文直播").findViewById(R.id.toutiao_lin));
        assertEquals(WebView_SpecialActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityListsShowActivitiesThatOpenTheirPage() throws Exception {
        Activity activities = Robolectric.buildActivity(ActiveListActivity.class).setup().get();
        ListView list = activities.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(list, "冬日长跑报名") != null));
        TestSupport.tap(TestSupport.scrollTo(list, "冬日长跑报名"));
        Intent page = shadowOf(activities).getNextStartedActivity();
        assertEquals(WebView_GameActivity.class.getName(), page.getComponent().getClassName());
        // The detail page address arrives as the url extra, the same value
        // gamePageSharesTheActivityAndItsBridgeAsksForLogin later expects the WebView to load.
        assertEquals("http://m.app.example/act/1701/detail.html", page.getStringExtra("url"));
    }

    @Test
    public void scratchCardDrawsAPrizeThatThePrizeRecordsList() throws Exception {
        Activity card = Robolectric.buildActivity(GuaGuaKaActivity.class).setup().get();
        // Before signIn, the tap only raises a toast and no draw happens.
        TestSupport.tap(card.findViewById(R.id.guaguaka_cover));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestSupport.signIn();
        // A fresh activity is built after signIn so that setup() runs again with the user signed
        // in.
        card = Robolectric.buildActivity(GuaGuaKaActivity.class).setup().get();
        TestSupport.tap(card.findViewById(R.id.guaguaka_cover));
        // card is reassigned above, so it is not effectively final and a lambda cannot capture it.
        // drawn is the copy the lambda uses.
        Activity drawn = card;
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(drawn.getWindow().getDecorView()).toString().contains("电影票两张")));

        // The prize is read from a new records screen, which shows the draw was stored and not
        // only displayed.
        Activity records = Robolectric.buildActivity(ZhongJiangJiLuActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(records.getWindow().getDecorView()).toString().contains("电影票两张")));
    }

    @Test
    public void gamePageSharesTheActivityAndItsBridgeAsksForLogin() throws Exception {
        Intent intent = new Intent().putExtra("id", "1701").putExtra("url", "http://m.app.example/act/1701/detail.html").putExtra("title", "冬日长跑报名");
        WebView_GameActivity game = Robolectric.buildActivity(WebView_GameActivity.class, intent).setup().get();
        // The WebView shadow records the last URL loaded, which must be the url extra unchanged.
        assertEquals("http://m.app.example/act/1701/detail.html", shadowOf((android.webkit.WebView) game.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(TestSupport.waitFor(() -> { // the share board opens once the activity's share data is in
            TestSupport.tap(game.findViewById(R.id.share));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        TestSupport.pick("微信");
        // The started intent wraps the real share intent in EXTRA_INTENT, as a chooser does. Its
        // text must carry the page address.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://m.app.example/act/1701/detail.html"));
        // The share reaches the backend asynchronously, so the test polls for the record. The
        // record is keyed by contentid 1701 and keeps the shared url.
        assertTrue(TestSupport.waitFor(() -> backend.find("shares", "contentid", "1701") != null));
        assertEquals("http://m.app.example/act/1701/detail.html", backend.find("shares", "contentid", "1701").getString("url"));

        // denglu is an inner class, so creating one needs the game instance. AppLogin is called
        // directly, and with no user signed in it raises the login confirmation dialog.
        game.new denglu().AppLogin();
        assertEquals("确定登录吗？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}

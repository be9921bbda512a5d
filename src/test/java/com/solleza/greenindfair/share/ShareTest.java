/*
 * Tests favouriting a headline and sharing a circle on real screens under Robolectric, checking
 * what lands in a Backend started once for the class. The favourite test taps the web page's
 * favourite control three times and watches the icon's drawable. First it expects a stored record,
 * then no record, and then, with a replaced user key, a refused request that leaves the icon
 * unchanged. The share test picks a platform on the share board, reads the shared text from the
 * chooser intent, and waits for the backend's share record.
 */
package com.solleza.greenindfair.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.index.fragment.FirstFragment;
import com.solleza.greenindfair.pengyouquan.PengYouFragment;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * One instance is shared by both tests in the class.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void favouriteTogglesOnAndOff() throws Exception {
        TestSupport.signIn();
        Activity home = TestSupport.openMainScreen();
        ListView headlines = TestSupport.page(home, FirstFragment.class).findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(headlines, "全县新增三处口袋公园") != null));
        TestSupport.tap(TestSupport.scrollTo(headlines, "全县新增三处口袋公园").findViewById(R.id.toutiao_lin));
        // The page is built from the intent that the headline tap started on the home screen.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, TestSupport.next(home)).setup().get();
        View icon = page.findViewById(R.id.shoucang_image);
        TestSupport.tap(page.findViewById(R.id.shoucang_line));
        // The icon is checked by the drawable resource its background was created from. The stored
        // favourite must name module "AT" for content 102.
        assertTrue(TestSupport.waitFor(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.yishoucang));
        assertEquals("AT", backend.find("favorites", "contentid", "102").getString("module"));

        TestSupport.tap(page.findViewById(R.id.shoucang_line));
        // A second tap removes the record and puts the icon back to its unfavoured drawable.
        assertTrue(TestSupport.waitFor(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.shoucang));
        assertNull(backend.find("favorites", "contentid", "102"));

        PreferenceUtil.putString("userKey", "k-expired"); // the session has ended on the server
        TestSupport.tap(page.findViewById(R.id.shoucang_line));
        assertTrue(TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // Idling the main looper runs all UI work still queued, so the icon is checked only after
        // the refused request has been fully handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.shoucang, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shareIsReportedForThePlatformPickedOnTheBoard() throws Exception {
        Activity home = TestSupport.openHomeTab("圈子");
        View page = TestSupport.page(home, PengYouFragment.class);
        View share = page.findViewById(R.id.cricle_share);
        // the share shows once the circle's list has brought its share data; the hosts come with the tab
        assertTrue(TestSupport.waitFor(() -> share.isShown() && TestSupport.texts(page).contains("李主播")));
        TestSupport.tap(share);
        TestSupport.pick("微信朋友圈");
        // The share goes out as a chooser intent, and the text to share is inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://m.app.example/circle/3002.html"));
        // The share report reaches the backend after the pick, so it is polled. Its platform must
        // match the board choice.
        assertTrue(TestSupport.waitFor(() -> backend.find("shares", "module", "circle.list") != null));
        assertEquals("WEIXIN_CIRCLE", backend.find("shares", "module", "circle.list").getString("platform"));
    }
}

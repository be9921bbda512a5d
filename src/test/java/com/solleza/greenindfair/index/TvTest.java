/*
 * Robolectric tests for the TV channel list and the live player, run against a backend started
 * once and kept to check the praises and comments the player sends. The channel list routes each
 * row by channel: one opens the live VideoActivity with its stream, and another opens the replay
 * list. The player tests share the watch helper, which builds VideoActivity with a fixed stream,
 * title and count and varies only the channel id.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TvTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void channelListOpensTheLivePlayerOrTheReplayList() throws Exception {
        Activity channels = Robolectric.buildActivity(KanDianShiActivity.class).setup().get();
        ListView list = channels.findViewById(R.id.dianshi_listview);
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(list, "综合频道") != null));
        // rl_dianshi_info is tapped inside the row. The wait above guarantees the list is loaded
        // before the second channel below is scrolled to.
        TestSupport.tap(TestSupport.scrollTo(list, "综合频道").findViewById(R.id.rl_dianshi_info));
        Intent live = shadowOf(channels).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("801", live.getStringExtra("pId"));
        assertEquals("http://play.live.example/live/sqzhpd.m3u8", live.getStringExtra("play_url"));

        // The same tap on another channel opens ShiPinListActivity instead, carrying the replay
        // category's id.
        TestSupport.tap(TestSupport.scrollTo(list, "绿色新闻").findViewById(R.id.rl_dianshi_info));
        Intent replays = shadowOf(channels).getNextStartedActivity();
        assertEquals(ShiPinListActivity.class.getName(), replays.getComponent().getClassName());
        assertEquals("201", replays.getStringExtra("id"));
    }

    /**
     * palyCount is the starting count handed to the screen, and only pId differs between callers.
     */
    private static Activity watch(String id) {
        Intent intent = new Intent().putExtra("pId", id).putExtra("play_url", "http://play.live.example/live/sqzhpd.m3u8")
                .putExtra("palyCount", "500").putExtra("title", "综合频道");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void livePlayerShowsTheChannelScheduleAndTakesLikesAndComments() throws Exception {
        TestSupport.signIn();
        Activity player = watch("801");
        // The shown count is one above the intent's, so 500 becomes 501. The schedule days and a
        // programme must appear in the same view tree.
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(player.getWindow().getDecorView())
                .containsAll(Arrays.asList("综合频道", "501次播放", "今天", "明天", "新闻联播"))));

        // Tapping sharea leads to a praise record keyed by module and channel, TV/801.
        TestSupport.tap(player.findViewById(R.id.sharea));
        assertTrue(TestSupport.waitFor(() -> backend.find("praises", "key", "TV/801") != null));

        // The comment bar is tapped and focused before pinlun_eta is filled, and tapping fabiao
        // then sends the comment.
        TextView bar = player.findViewById(R.id.pinlun_et);
        TestSupport.tap(bar);
        bar.requestFocus();
        ((EditText) player.findViewById(R.id.pinlun_eta)).setText("信号很好");
        TestSupport.tap(player.findViewById(R.id.fabiao));
        assertTrue(TestSupport.waitFor(() -> backend.find("comments", "content", "信号很好") != null));
        assertEquals("TV", backend.find("comments", "content", "信号很好").getString("module"));
        assertEquals("801", backend.find("comments", "content", "信号很好").getString("contentid"));
    }

    @Test
    public void unknownChannelIsReportedAndFavouriteNeedsLogin() throws Exception {
        // There is no signIn in this test, and Robolectric gives each test a fresh application. So
        // the shoucang tap finds no user and asks to log in.
        Activity player = watch("899");
        assertTrue(TestSupport.waitFor(() -> "频道不存在".equals(ShadowToast.getTextOfLatestToast())));
        TestSupport.tap(player.findViewById(R.id.shoucang));
        assertEquals("确定登录吗？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}

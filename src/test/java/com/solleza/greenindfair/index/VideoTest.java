/*
 * Exercises the replay screens: the category grid that opens a programme's list, list paging, the
 * player's detail and comment posting with a picture, offline and unknown-id handling, the plain
 * player and the dated search. The Backend handle kept at class start lets tests read the comment
 * records that the UI posted. Loaded content is awaited through TestSupport.waitFor, and screens
 * are built straight from the intents they would receive.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Set once in startBackend and shared by all tests that look up stored records.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    private static String text(Activity activity, int id) {
        // Reads the text of a TextView by id; used after waits so the loaded values are compared.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void replayCategoriesBecomeTabsAndProgrammesOpenTheirList() throws Exception {
        Activity categories = Robolectric.buildActivity(ShiPinActivity.class).setup().get();
        View screen = categories.getWindow().getDecorView();
        // Both the category tab names and the programme names must appear before the grid's first
        // row is tapped.
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(screen).containsAll(java.util.Arrays.asList("新闻", "综艺", "绿色新闻", "百姓故事"))));
        ListView grid = categories.findViewById(R.id.list_view);
        // Taps the first row's cv1 view, which opens that programme's list with its id and title.
        TestSupport.tap(grid.getChildAt(0).findViewById(R.id.cv1));
        Intent list = shadowOf(categories).getNextStartedActivity();
        assertEquals("201", list.getStringExtra("id"));
        assertEquals("绿色新闻", list.getStringExtra("cat_title"));
    }

    @Test
    public void replayListPagesByTen() throws Exception {
        Intent intent = new Intent().putExtra("id", "201").putExtra("cat_title", "绿色新闻");
        ShiPinListActivity activity = Robolectric.buildActivity(ShiPinListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // The first page brings ten replays; the adapter also counts one entry that is not a
        // replay, hence 10 + 1.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 10 + 1));
        // First visible 1 plus 10 visible equals the total of 11, so the end of the list is in
        // view when the idle state follows.
        activity.onScroll(list, 1, 10, 11);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds two more replays, for 12 in all plus the same extra entry.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 12 + 1));
    }

    @Test
    public void replayPlayerShowsTheDetailAndTakesComments() throws Exception {
        // The comment is expected to carry userid "1", the signed-in default user.
        TestSupport.signIn();
        Intent intent = new Intent().putExtra("pId", "305").putExtra("play_url", "http://m.app.example/video/305.mp4").putExtra("palyCount", "104");
        Activity player = Robolectric.buildActivity(HuiKanVideoActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> "绿色新闻 12月9日".equals(text(player, R.id.pdname))));
        // Online the count reads 105, not the intent's 104. Offline, in the next test, the
        // intent's value is shown as is.
        assertEquals("105次播放", text(player, R.id.play_count));
        assertEquals("0评论", text(player, R.id.commentcount1));

        TextView bar = player.findViewById(R.id.pinlun_et);
        // Tapping the bar and then giving it focus opens the fuller comment panel with its picture
        // strip.
        TestSupport.tap(bar);
        bar.requestFocus();
        RecyclerView pictures = player.findViewById(R.id.recycler);
        // One child at first: the add-picture cell alone.
        assertTrue(TestSupport.waitFor(() -> pictures.getChildCount() == 1));
        TestSupport.tap(pictures.getChildAt(0));
        // Answers the picker that the tap opened with a small file, still.jpg, in the cache
        // directory.
        TestSupport.pickPicture(player, "still.jpg");
        ((EditText) player.findViewById(R.id.pinlun_eta)).setText(" "); // a blank comment, which the server refuses
        TestSupport.tap(player.findViewById(R.id.fabiao));
        assertTrue(TestSupport.waitFor(() -> "评论不能为空".equals(ShadowToast.getTextOfLatestToast())));
        // Idles so the adapter reflects any change the refused post made before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pictures.getAdapter().getItemCount()); // the picked picture stays beside the add button

        ((EditText) player.findViewById(R.id.pinlun_eta)).setText("好看");
        TestSupport.tap(player.findViewById(R.id.fabiao));
        // The comment's arrival in the backend's comments records, keyed by contentid 305, shows
        // the post went through.
        assertTrue(TestSupport.waitFor(() -> backend.find("comments", "contentid", "305") != null));
        JSONObject comment = backend.find("comments", "contentid", "305");
        assertEquals("VOD", comment.getString("module"));
        assertEquals("1", comment.getString("userid"));
        // The stored images field ends with the file name followed by a "|" separator.
        assertTrue(comment.getString("images").endsWith("still.jpg|"));
        // After success the picture strip falls back to the add cell alone.
        assertTrue(TestSupport.waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()) && pictures.getAdapter().getItemCount() == 1));
    }

    @Test
    public void replayPlayerOfflineKeepsItsIntentAndAnUnknownReplayIsReported() throws Exception {
        TestSupport.setOnline(false);
        Intent intent = new Intent().putExtra("pId", "305").putExtra("play_url", "http://m.app.example/video/305.mp4").putExtra("palyCount", "7");
        Activity offline = Robolectric.buildActivity(HuiKanVideoActivity.class, intent).setup().get();
        // With no network the player shows the intent's count at once, without a loaded detail.
        assertEquals("7次播放", text(offline, R.id.play_count));

        TestSupport.setOnline(true);
        // putExtra replaces pId on the same intent, so this player asks for replay 999 with the
        // other extras unchanged.
        Robolectric.buildActivity(HuiKanVideoActivity.class, intent.putExtra("pId", "999")).setup();
        assertTrue(TestSupport.waitFor(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void plainPlayerPlaysTheGivenUrl() {
        Intent intent = new Intent().putExtra("play_url", "http://m.app.example/video/331.mp4").putExtra("imageUrl", "");
        Activity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.video_net);
        // The shadow records the path handed to the VideoView, which is the play_url extra
        // unchanged.
        assertEquals("http://m.app.example/video/331.mp4", shadowOf(video).getVideoPath());
    }

    @Test
    public void videoSearchFindsTheKeywordBetweenTheDates() throws Exception {
        Activity search = Robolectric.buildActivity(SearchShiPinActivity.class).setup().get();
        ListView results = search.findViewById(R.id.list_view);
        EditText keyword = search.findViewById(R.id.search);
        // A send action with an empty keyword searches nothing and shows the toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.start_time)).setText("2026-12-10");
        ((TextView) search.findViewById(R.id.end_time)).setText("2026-12-12");
        keyword.setText("绿色新闻");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Footer views are subtracted so that only the three replays between the 10th and 12th are
        // counted.
        assertTrue(TestSupport.waitFor(() -> results.getAdapter().getCount() - results.getFooterViewsCount() == 3));
        assertTrue(TestSupport.texts(results).toString().contains("12月11日"));
    }
}

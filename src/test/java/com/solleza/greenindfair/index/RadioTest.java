/*
 * Robolectric tests that drive the radio and audio-album screens against a backend started once
 * for the class, and check what each screen shows and what it starts next. Each test builds an
 * activity from an intent and waits for the backend's data to render. It then taps a view and
 * reads the intent that tap fired from the shadow, often feeding that intent straight into the
 * next activity it builds. Polling through TestSupport.waitFor and shows is needed because lists
 * fill only after the backend replies.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.audioalbum.AlbumListActivity;
import com.solleza.greenindfair.audioalbum.AudioAlbumActivity;
import com.solleza.greenindfair.audioalbum.ZhuanJiVideoActivity;
import com.solleza.greenindfair.pengyouquan.MyService;
import com.solleza.greenindfair.player.DetailsActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void radioEntryOpensAStationThatPlaysItsUrlWithItsSchedule() throws Exception {
        Activity entry = Robolectric.buildActivity(GuangBoActivity.class).setup().get();
        ListView stations = entry.findViewById(R.id.guangbo_list);
        // The station list fills only after the backend replies, so the test polls for the row
        // before looking it up again to tap it.
        assertTrue(TestSupport.waitFor(() -> TestSupport.row(stations, "FM92.1") != null));
        TestSupport.tap(TestSupport.row(stations, "FM92.1"));
        // getNextStartedActivity pops the intent the tap fired. That same intent is passed to
        // RadioActivity below, so its pId reaches that screen unchanged.
        Intent station = shadowOf(entry).getNextStartedActivity();
        assertEquals("10000", station.getStringExtra("pId"));

        // This is done before RadioActivity is built, because setup() runs the activity's creation
        // code in full at once.
        TestSupport.bindFloatViewService();
        Activity radio = Robolectric.buildActivity(RadioActivity.class, station).setup().get();
        assertTrue(TestSupport.shows(radio, "今天", "早高峰路况"));
        assertEquals("http://stream.radio.example/live/fm921.m3u8", PreferenceUtil.getString("playurl", ""));
        Intent started;
        // Started services are queued, so entries are popped until MyService turns up or the queue
        // is empty. Without this loop, another service started earlier would be taken for the
        // player.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !MyService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("the player service is started", started != null);
    }

    @Test
    public void albumListPagesTheAlbumsOfItsCategory() throws Exception {
        Activity albums = Robolectric.buildActivity(AlbumListActivity.class, new Intent().putExtra("title", "音频专集")).setup().get();
        assertTrue(TestSupport.shows(albums, "绿城故事", "非遗影像"));
    }

    @Test
    public void albumTracksOpenThePlayerWhichGoesOnInOrder() throws Exception {
        Intent intent = new Intent().putExtra("id", "1201").putExtra("title", "绿城故事").putExtra("videoidx", "1301").putExtra("albumid", "1201");
        Activity album = Robolectric.buildActivity(AudioAlbumActivity.class, intent).setup().get();
        ListView tracks = album.findViewById(R.id.list_view);
        // The test waits for the second track rather than the first, so both rows are in the list
        // before the first is tapped and the player has a next item to go to.
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(tracks, "第二集 新城") != null));
        TestSupport.tap(TestSupport.scrollTo(tracks, "第一集 老街"));
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), play.getComponent().getClassName());

        Activity player = Robolectric.buildActivity(DetailsActivity.class, play).setup().get();
        assertTrue(TestSupport.shows(player, "第一集 老街"));
        TestSupport.tap(player.findViewById(R.id.player_next));
        assertTrue(TestSupport.shows(player, "第二集 新城"));
    }

    @Test
    public void albumVideoMovesOnToTheNextItemWhenOneEnds() throws Exception {
        Intent intent = new Intent().putExtra("pId", "1311").putExtra("play_url", "").putExtra("albumid", "1202").putExtra("idx", "1311");
        Activity video = Robolectric.buildActivity(ZhuanJiVideoActivity.class, intent).setup().get();
        assertTrue(TestSupport.shows(video, "非遗影像 上"));
        FullVideoView player = video.findViewById(R.id.videoView);
        // Fires the completion listener by hand, as if the first item had finished; the listener
        // receives a null player.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        // Moving on counts if either the next item's path is set on the view or its title appears
        // on screen.
        assertTrue(TestSupport.waitFor(() -> "http://m.app.example/a/1312.mp4".equals(shadowOf(player).getVideoPath())
                || TestSupport.texts(video.getWindow().getDecorView()).contains("非遗影像 下")));
        assertEquals("下一集", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives the live-broadcast screens under Robolectric against a Backend started once for the
 * class, whose db the tests also read and write directly. tapLive is the shared path: it waits for
 * the live's row in a list, taps it and checks the intent aimed at the room screen. A test then
 * builds that screen itself from the intent, because Robolectric only records started activities
 * and does not launch them. The chat test adds comments to the backend while the room is open and
 * drives the room's lifecycle to show that its poll stops and starts again. The publish test
 * checks what the publish screen stores.
 */
package com.solleza.greenindfair.mainui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.im.TuWenZhiBoActivity;
import com.solleza.greenindfair.mainui.list.TCLiveListFragment1;
import com.solleza.greenindfair.push.TCPublishSettingActivity1;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Returns the intent the host tried to start, so the caller can build the room from it.
     * waitFor retries the lookup until the asynchronously filled list holds the row, and the row
     * is then fetched again so the tap hits the view that is on screen now.
     */
    private static Intent tapLive(Activity host, ListView lives) throws Exception {
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(lives, "老街美食直播") != null));
        TestSupport.tap(TestSupport.scrollTo(lives, "老街美食直播"));
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call would
        // not see it again.
        Intent room = shadowOf(host).getNextStartedActivity();
        assertEquals(TuWenZhiBoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("601", room.getStringExtra("id"));
        return room;
    }

    @Test
    public void liveListOpensTheRoomWithItsPagesAndChat() throws Exception {
        // The full name is needed because this list screen shares its simple name with the room
        // screen imported from the im package.
        Activity list = Robolectric.buildActivity(com.solleza.greenindfair.mainui.list.TuWenZhiBoActivity.class).setup().get();
        Intent room = tapLive(list, list.findViewById(R.id.list_view));
        // Tapping the row stores the room's chat page address in preferences. The default "" makes
        // the assert fail when nothing is stored.
        assertEquals("http://m.app.example/live/601/message.html", PreferenceUtil.getString("messageUrl", ""));

        // Built from the tapped intent, so the room gets the same extras, including id 601. The
        // controller is kept so the test can pause, stop and resume the room later.
        ActivityController<TuWenZhiBoActivity> opened = Robolectric.buildActivity(TuWenZhiBoActivity.class, room).setup();
        Activity live = opened.get();
        // Passes once the live's title, the three tab labels and a seeded chat message are all in
        // the room's view tree.
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(live.getWindow().getDecorView())
                .containsAll(Arrays.asList("老街美食直播", "直播", "介绍", "聊天", "主播晚上好"))));

        // The tests take db's monitor for every direct read and write, so a change is never seen
        // half-made by another thread that holds the same lock.
        synchronized (backend.db) { // another viewer writes in the chat
            // addtimes is the current time in whole seconds, for example 1700000000123 ms gives
            // "1700000000", so the comment is as new as the moment it is written.
            backend.db.getJSONArray("comments").put(new JSONObject().put("id", "1099").put("contentid", "601").put("module", "LIVE")
                    .put("parent", "").put("touserid", "").put("touname", "").put("userid", "4").put("uname", "赵主播").put("userphoto", "")
                    .put("content", "欢迎来到直播间").put("images", "").put("praiseCount", 0).put("addtime", "2026-12-13 20:00")
                    .put("addtimes", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        // The 40000 ms limit is longer than the 30 s poll interval named in the message, so at
        // least one full poll fits inside the wait.
        assertTrue("shown on the next 30 s poll", TestSupport.waitFor(() -> TestSupport.texts(live.getWindow().getDecorView()).contains("欢迎来到直播间"), 40000));
        opened.pause().stop(); // the user leaves the room, which stops its chat poll; left running, it reached later tests

        synchronized (backend.db) {
            // Comment 0 is copied by a toString and parse round trip, so the new object can be
            // changed without touching the seeded entry. Only the id, owner ids, content and time
            // are replaced. The time is one second after now, so it is strictly later than the
            // first added comment even when both are written within the same second.
            backend.db.getJSONArray("comments").put(new JSONObject(backend.db.getJSONArray("comments").getJSONObject(0).toString())
                    .put("id", "1100").put("contentid", "601").put("module", "LIVE").put("content", "回来了吗")
                    .put("addtimes", String.valueOf(System.currentTimeMillis() / 1000 + 1)));
        }
        opened.start().resume(); // back in the room, the poll starts again
        // Passing here shows that the poll restarted on resume and fetched a comment that was
        // written while the room was stopped.
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(live.getWindow().getDecorView()).contains("回来了吗")));
        // Stopped again so the chat poll does not run on into the class's later tests.
        opened.pause().stop();
    }

    @Test
    public void liveTabOpensTheRoomForASignedInUser() throws Exception {
        // signIn with no arguments signs in the default user, because the live tab opens rooms
        // only for a signed-in user.
        TestSupport.signIn();
        Activity home = TestSupport.openMainScreen();
        TestSupport.tap(home.findViewById(R.id.tab_live));
        // The list lives inside the tab's fragment, but the main screen is the activity that
        // records the start, so it is passed as the host.
        tapLive(home, TestSupport.page(home, TCLiveListFragment1.class).findViewById(R.id.list_view));
    }

    @Test
    public void publishingALiveNeedsATitleAndAddsItToTheList() throws Exception {
        // Signs in as user id 2, which the backend later stores as the new live's userid.
        TestSupport.signIn("lizhubo", "2", "李主播");
        Activity publish = Robolectric.buildActivity(TCPublishSettingActivity1.class).setup().get();
        TestSupport.tap(publish.findViewById(R.id.start_live));
        // The tap comes before any anchor is chosen or any title typed, so the first refusal is
        // the title check.
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast());

        RecyclerView anchors = publish.findViewById(R.id.anchor_list);
        // Both anchor rows load asynchronously, so the test waits until exactly two are laid out
        // before it taps one.
        assertTrue(TestSupport.waitFor(() -> anchors.getChildCount() == 2));
        TestSupport.tap(TestSupport.row(anchors, "赵主播"));
        ((EditText) publish.findViewById(R.id.live_title)).setText("夜市探店");
        TestSupport.tap(publish.findViewById(R.id.start_live));
        assertTrue(TestSupport.waitFor(() -> backend.find("lives", "title", "夜市探店") != null));
        assertEquals("2", backend.find("lives", "title", "夜市探店").getString("userid"));
        // The chosen anchor, id 4, appears in zhubos followed by a bar. contains checks only that
        // fragment, not the field's full format.
        assertTrue(backend.find("lives", "title", "夜市探店").getString("zhubos").contains("4|"));
        assertTrue(TestSupport.waitFor(() -> publish.getFragmentManager().findFragmentByTag("DetailDialogFragment") != null)); // the live's detail, made before the test ends
    }
}

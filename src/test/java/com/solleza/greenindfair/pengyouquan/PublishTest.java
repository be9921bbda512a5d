/*
 * Drives the circle publishing screens and the tip-off feed under Robolectric, against one Backend
 * started for the class and shared by its tests. Each test signs in through TestSupport, builds a
 * screen, acts on it with taps and text, and then polls the backend for what was stored, because
 * uploads and requests finish after the tap returns. The helpers read a screen's popup through the
 * private field whose name is passed in, answer permission requests by hand, and wait for a post
 * with given content to appear.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.index.BaoLiaoActivity;
import com.solleza.greenindfair.login.TCUserMgr;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * This instance is shared by every test in the class, so each test looks posts up by contents
     * that no other test here writes.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Picks the circle from the screen's circle popup. */
    private static void chooseCircle(Activity screen, String circle) throws Exception {
        // The list is taken before the tap on publish_ll opens the popup, so each later lookup
        // polls this same view.
        ListView circles = popup(screen, "popupWindow").findViewById(R.id.pop_list); // made once the screen's circles are in
        TestSupport.tap(screen.findViewById(R.id.publish_ll));
        // The row is looked up again after the wait, because waitFor only reports whether it
        // appeared and does not return it.
        assertTrue(TestSupport.waitFor(() -> TestSupport.row(circles, circle) != null));
        TestSupport.tap(TestSupport.row(circles, circle));
    }

    /** The content of the screen's pop-up window that the field holds. */
    private static View popup(Activity screen, String field) throws Exception {
        // getDeclaredField sees only fields declared on the screen's own class, not inherited
        // ones, and it throws NoSuchFieldException if the name is wrong.
        Field popup = screen.getClass().getDeclaredField(field);
        popup.setAccessible(true);
        // This polls because the field is set only after the screen has loaded. A field that is
        // still null when waiting ends fails this assertion.
        assertTrue(TestSupport.waitFor(() -> popup.get(screen) != null));
        return ((PopupWindow) popup.get(screen)).getContentView();
    }

    /** Answers the screen's permission request as a user who allows all it asks. */
    private static void allowPermissions(Activity screen) {
        // Taking the permission request off the started-for-result queue means the next started
        // activity the test reads is whatever the screen opens after the permission is granted.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Granting in the application shadow makes later permission checks pass, and the result
        // delivered below tells the screen that its request came back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // new int[names.length] is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // name.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
    }

    private static JSONObject postSaying(String content) throws Exception {
        // The post exists only once the screen's upload and request have finished, so the find
        // below runs only after this wait succeeds.
        assertTrue(TestSupport.waitFor(() -> backend.find("posts", "content", content) != null));
        return backend.find("posts", "content", content);
    }

    @Test
    public void postWithAPictureGoesIntoTheChosenCircle() throws Exception {
        TestSupport.signIn();
        // setup() takes the activity through create, start and resume, which is where it begins
        // loading its circles.
        Activity publish = Robolectric.buildActivity(Q_PublishActivity.class).setup().get();
        chooseCircle(publish, "旅游");
        ((EditText) publish.findViewById(R.id.neirong)).setText("山里的晨雾");
        RecyclerView pictures = publish.findViewById(R.id.recycler);
        // The list holds a single item before any picture is added. Tapping it starts the picking.
        assertTrue(TestSupport.waitFor(() -> pictures.getChildCount() == 1));
        TestSupport.tap(pictures.getChildAt(0));
        TestSupport.pickPicture(publish, "fog.jpg");
        // Signing out after the picture is chosen means the first publish must be refused with the
        // login toast, while the picture stays on the screen.
        TCUserMgr.getInstance().logout();
        TestSupport.tap(publish.findViewById(R.id.publish));
        assertTrue(TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        TestSupport.signIn(); // the post is sent again, with its picture uploaded anew
        TestSupport.tap(publish.findViewById(R.id.publish));

        JSONObject post = postSaying("山里的晨雾");
        // The post must carry the circle picked above, and userid must be the signed-in account.
        assertEquals("3003", post.getString("cateid"));
        assertEquals("1", post.getString("userid"));
        // The picture URL must use the backend's own host and port, with a numeric prefix in front
        // of the file's name.
        assertTrue(post.getString("imgurl").matches("http://127.0.0.1:\\d+/upfiles/circle/content/\\d+-fog.jpg"));
        // Once the post is saved, the screen finishes itself.
        assertTrue(TestSupport.waitFor(publish::isFinishing));
    }

    @Test
    public void postNeedsACircleAndText() throws Exception {
        TestSupport.signIn();
        Activity publish = Robolectric.buildActivity(Q_PublishActivity.class).setup().get();
        // Only the popup is awaited and no circle is chosen, so the first tap must be rejected for
        // the missing circle.
        popup(publish, "popupWindow"); // the screen takes 发布 once its circles are in
        ((EditText) publish.findViewById(R.id.neirong)).setText("没有圈子");
        TestSupport.tap(publish.findViewById(R.id.publish));
        assertEquals("请选择圈子！", ShadowToast.getTextOfLatestToast());

        chooseCircle(publish, "美食");
        ((EditText) publish.findViewById(R.id.neirong)).setText(" ");
        TestSupport.tap(publish.findViewById(R.id.publish));
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());

        // With a valid circle and valid text, the missing login is the only reason left to refuse.
        TCUserMgr.getInstance().logout();
        ((EditText) publish.findViewById(R.id.neirong)).setText("没有登录");
        TestSupport.tap(publish.findViewById(R.id.publish));
        assertTrue(TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // Neither of the refused attempts may leave a post behind.
        assertEquals(null, backend.find("posts", "content", "没有圈子"));
        assertEquals(null, backend.find("posts", "content", "没有登录"));
    }

    @Test
    public void videoPostRecordsOnceAllowedAndUploadsTheRecordingAndItsCover() throws Exception {
        TestSupport.signIn();
        Activity publish = Robolectric.buildActivity(Q_Publish_ShipinActivity.class).setup().get();
        chooseCircle(publish, "美食");
        RecyclerView pictures = publish.findViewById(R.id.recycler);
        assertTrue(TestSupport.waitFor(() -> pictures.getChildCount() == 1));
        TestSupport.tap(pictures.getChildAt(0));
        // Tapping the list's only item opens the screen's "pop" popup, and tv_album in that popup
        // leads to the permission request.
        TestSupport.tap(popup(publish, "pop").findViewById(R.id.tv_album));
        allowPermissions(publish);

        // After permission is granted, the screen starts the recorder for a result.
        Intent record = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(RecordedActivity.class.getName(), record.getComponent().getClassName());
        // The recorder is built from that same intent, and its result code and intent are handed
        // back to the publishing screen.
        Activity recorder = Robolectric.buildActivity(RecordedActivity.class, record).setup().get();
        shadowOf(publish).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        ((EditText) publish.findViewById(R.id.neirong)).setText("做饭视频");
        TestSupport.tap(publish.findViewById(R.id.publish));
        JSONObject post = postSaying("做饭视频");
        assertEquals("1", post.getString("isVideo"));
        String video = post.getString("videourl");
        // The URL is passed as the assertion message so that it is printed if the match fails.
        assertTrue(video, video.matches("http://127.0.0.1:\\d+/upfiles/circle/\\d+-recorded-\\d+.mp4"));
        // The cover's URL is the video's URL with ".jpg" appended.
        assertEquals(video + ".jpg", post.getString("imgurl"));
    }

    @Test
    public void tipOffsShowTheTipOffCircleAndOpenPublishing() throws Exception {
        Activity tipOffs = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get();
        ListView feed = tipOffs.findViewById(R.id.pyListView);
        // scrollTo brings the item into view, and the loop polls until it is found.
        assertTrue(TestSupport.waitFor(() -> TestSupport.scrollTo(feed, "人民路口路灯不亮") != null));
        TestSupport.tap(tipOffs.findViewById(R.id.q_publish));
        assertEquals(Q_PublishActivity.class.getName(), shadowOf(tipOffs).getNextStartedActivity().getComponent().getClassName());

        // Once offline, a freshly built screen must still show the item, from data kept by the
        // earlier one.
        TestSupport.setOnline(false);
        ListView cached = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get().findViewById(R.id.pyListView);
        assertNotNull(TestSupport.scrollTo(cached, "人民路口路灯不亮"));
    }
}

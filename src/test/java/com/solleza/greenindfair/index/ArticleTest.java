/*
 * Exercises the article screen and the comment list against the shared Backend, reading back its
 * praises and comments tables and uploaded files to check what the screens sent. Tests that post
 * sign in first. Each screen is waited on until its server data shows, since replies come on other
 * threads.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.login.TCLoginActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Kept from startBackend so tests can query stored records. find gives one match, or null when
     * there is none, and filter gives a JSON array of all matches.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    private static Activity article(String id) throws Exception {
        // Module AT and the id are what a like is stored under; for id 101 the praises key is
        // AT/101.
        Intent intent = new Intent().putExtra("url", "http://m.app.example/content/" + id + ".html")
                .putExtra("module", "AT").putExtra("id", id).putExtra("title", "头条");
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The read-aloud button becoming visible is taken as the sign that the article has loaded.
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.play_image).isShown()));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the article's comment input: a tap on the bar's entry focuses it. */
    private static void openInput(Activity page) {
        TextView bar = page.findViewById(R.id.pinlun_et);
        TestSupport.tap(bar);
        // With no one signed in, the tap starts the login screen instead, which
        // emptyCommentIsRefusedAndCommentingNeedsLogin checks.
        bar.requestFocus();
    }

    /**
     * Types into the expanded input pinlun_eta, not the bar pinlun_et, then taps fabiao to send.
     */
    private static void comment(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.pinlun_eta)).setText(text);
        TestSupport.tap(activity.findViewById(R.id.fabiao));
    }

    @Test
    public void articleBarShowsCountsAndTakesLikesAndComments() throws Exception {
        TestSupport.signIn();
        Activity page = article("101");
        // Article 101 starts with one stored comment, so a new post must raise the count from 1 to
        // 2.
        assertEquals("1", text(page, R.id.commentcount));

        // sharea sends the like; the test waits until praises holds a record keyed AT/101.
        TestSupport.tap(page.findViewById(R.id.sharea));
        assertTrue(TestSupport.waitFor(() -> backend.find("praises", "key", "AT/101") != null));

        openInput(page);
        TestSupport.tap(page.findViewById(R.id.biaoqing));
        assertTrue(TestSupport.waitFor(() -> ((GridView) page.findViewById(R.id.chat_gridview_icon_hf)).getChildCount() > 0));
        comment(page, "开幕式真热闹");
        assertTrue(TestSupport.waitFor(() -> "2".equals(text(page, R.id.commentcount))));
        // Index 1 is taken as the new comment, after the one already stored. userid 1 is the user
        // that signIn writes.
        JSONObject stored = backend.filter("comments", "contentid", "101").getJSONObject(1);
        assertEquals("开幕式真热闹", stored.getString("content"));
        assertEquals("1", stored.getString("userid"));
    }

    @Test
    public void readAloudSpeaksPausesAndResumes() throws Exception {
        Activity page = article("101");
        TestSupport.tap(page.findViewById(R.id.play_image));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("来自各地的客商齐聚一堂！", shadowOf(tts).getLastSpokenText());
        // This is the number of texts spoken so far; the resume after the pause must not add to
        // it.
        int spoken = shadowOf(tts).getSpokenTextList().size();

        TestSupport.tap(page.findViewById(R.id.play_image));
        assertTrue(shadowOf(tts).isStopped());
        // Each sentence is done by the time of the next tap here, so resuming reads none again.
        TestSupport.tap(page.findViewById(R.id.play_image));
        assertEquals(spoken, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void pictureCommentUploadsThePictureThenPosts() throws Exception {
        TestSupport.signIn();
        Activity page = article("102");
        openInput(page);
        RecyclerView pictures = page.findViewById(R.id.recycler);
        // The picture row shows one child, and tapping it must start PictureSelectorActivity for a
        // result.
        assertTrue(TestSupport.waitFor(() -> pictures.getChildCount() == 1));
        TestSupport.tap(pictures.getChildAt(0));
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());

        // A four-byte file in the cache is returned as the picked picture, so the upload can be
        // compared byte for byte.
        File picture = new File(page.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ArrayList<LocalMedia> picked = new ArrayList<>(Arrays.asList(new LocalMedia(picture.getPath(), "image/jpeg")));
        // Delivers the picker's result in the selector's format, a list of LocalMedia under
        // EXTRA_RESULT.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureSelectorActivity.EXTRA_RESULT, picked));

        comment(page, "看现场");
        assertTrue(TestSupport.waitFor(() -> backend.filter("comments", "contentid", "102").length() == 1));
        assertEquals("1", backend.filter("comments", "contentid", "102").getJSONObject(0).getString("userid"));
        String images = backend.filter("comments", "contentid", "102").getJSONObject(0).getString("images");
        assertTrue(images, images.matches("http://127.0.0.1:\\d+/upfiles/comment/\\d+-photo.jpg\\|"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, backend.files.get(images.substring(images.indexOf("/upfiles/"), images.length() - 1)));
    }

    @Test
    public void commentsListRepliesLikesAndDeletesOwnComment() throws Exception {
        TestSupport.signIn();
        Intent intent = new Intent().putExtra("id", "104").putExtra("cat_title", "评论").putExtra("model", "AT");
        Activity list = Robolectric.buildActivity(PingLunListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(rows).contains("为志愿者点赞")));

        // pinglun_line on the first row opens the reply input for comment 1002, so the posted
        // comment must carry parent 1002 and the signed-in userid.
        TestSupport.tap(rows.getChildAt(0).findViewById(R.id.pinglun_line));
        comment(list, "同感");
        assertTrue(TestSupport.waitFor(() -> backend.find("comments", "parent", "1002") != null));
        assertEquals("1", backend.find("comments", "parent", "1002").getString("userid"));

        TestSupport.tap(rows.getChildAt(0).findViewById(R.id.zan_image_line));
        // zan_image_line likes comment 1002, raising its stored praiseCount from 0 to 1.
        assertTrue(TestSupport.waitFor(() -> backend.find("comments", "id", "1002").getInt("praiseCount") == 1));

        // guanbi on the signed-in user's comment asks for confirmation, and the positive button
        // deletes it, leaving article 104 with no comments.
        TestSupport.tap(rows.getChildAt(0).findViewById(R.id.guanbi));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TestSupport.waitFor(() -> backend.filter("comments", "contentid", "104").length() == 0));
    }

    @Test
    public void emptyCommentIsRefusedAndCommentingNeedsLogin() throws Exception {
        // Without signIn, opening the input must start the login screen.
        Activity page = article("103");
        openInput(page);
        assertEquals(TCLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Intent intent = new Intent().putExtra("id", "101").putExtra("cat_title", "评论").putExtra("model", "AT");
        Activity list = Robolectric.buildActivity(PingLunListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(rows).contains("开幕式很精彩")));
        // This is the stored count before the attempt. A comment of only spaces must give the
        // toast and leave the count unchanged.
        int stored = backend.filter("comments", "contentid", "101").length();
        TestSupport.tap(rows.getChildAt(0).findViewById(R.id.pinglun_line));
        comment(list, "  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, backend.filter("comments", "contentid", "101").length());
    }
}

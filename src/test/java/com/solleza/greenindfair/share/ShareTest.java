package com.solleza.greenindfair.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.login.TCLoginActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static Backend backend;
    private Activity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private int favourites(String contentid) throws Exception {
        synchronized (backend.db) {
            JSONArray all = backend.db.getJSONArray("favorites");
            int n = 0;
            for (int i = 0; i < all.length(); i++) {
                n += contentid.equals(all.getJSONObject(i).getString("contentid")) ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void favouriteTogglesOnAndOff() throws Exception {
        TestSupport.signIn();
        View icon = new View(activity);
        new ShouCang().OnShouCang("fav-1", activity, icon, "CC");
        assertTrue(TestSupport.waitFor(() -> icon.getBackground() != null && background(icon) == R.drawable.yishoucang));
        assertEquals(1, favourites("fav-1"));

        new ShouCang().OnShouCang("fav-1", activity, icon, "CC");
        assertTrue(TestSupport.waitFor(() -> background(icon) == R.drawable.shoucang));
        assertEquals(0, favourites("fav-1"));
    }

    @Test
    public void notSignedInAsksToLogInAndOpensLogin() throws Exception {
        assertFalse(new ShouCang().ToLogin(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定登录吗？", shadowOf(dialog).getMessage().toString());
        TestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(activity.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCLoginActivity.class.getName(), next.getComponent().getClassName());

        View icon = new View(activity);
        new ShouCang().OnShouCang("fav-2", activity, icon, "CC");
        assertEquals(0, favourites("fav-2"));
    }

}

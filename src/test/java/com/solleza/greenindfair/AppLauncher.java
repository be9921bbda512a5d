/*
 * Starts the Backend, builds the launcher activity and lets three seconds of main-looper time
 * pass. It then follows each started intent that names a component, building that activity in turn
 * and waiting three wall-clock seconds for its replies. When no further screen is started, it
 * prints the simple name of the last activity and the texts of its shown TextViews.
 */
package com.solleza.greenindfair;

import android.app.Activity;
import android.content.Intent;

import com.solleza.greenindfair.index.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric against the backend stand-in, from the
 * launcher through each activity it opens, and prints the texts of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Intent next; (next = TestSupport.next(activity)) != null; ) {
            // Class.forName with asSubclass fails at once if the intent names a class that is not
            // an Activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            long end = System.currentTimeMillis() + 3000; // lets the screen's server replies arrive
            TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : TestSupport.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}

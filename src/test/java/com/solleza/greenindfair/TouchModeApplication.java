/*
 * Serves as the application in Robolectric tests. It switches the instrumentation into touch mode
 * before the app's own onCreate runs. After each test it waits until TCIndexMgr's OkHttp client
 * has no running or queued calls, then idles the main looper so their callbacks run within that
 * test.
 */
package com.solleza.greenindfair;

import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solleza.greenindfair.index.TCIndexMgr;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a phone runs it: its windows open in touch mode, as after the user's tap that starts
 * it. Robolectric's legacy graphics open them out of touch mode, where a list keeps a selection
 * and scrolls to it when its rows come in.
 *
 * A test ends once the replies to its screens' requests are in and handled. Otherwise a late one,
 * such as the me page's user reply that stores the user's key, lands in the next test.
 */
public class TouchModeApplication extends TCApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            // The client is read by reflection from the private mHttpClient field of the
            // TCIndexMgr instance. Any reflection failure becomes an AssertionError that fails the
            // test.
            Field http = TCIndexMgr.class.getDeclaredField("mHttpClient");
            http.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) http.get(TCIndexMgr.getInstance())).dispatcher();
            TestSupport.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs the callbacks that finished calls posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.solleza.greenindfair;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.floatview.FloatViewService;
import com.solleza.greenindfair.index.StartActivity;
import com.solleza.greenindfair.mainui.TCSplashActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared helpers: the backend stand-in runs for every test; network replies come on other threads. */
public class TestSupport {

    /** Signs the seeded user zhangsan in, as the login screen leaves it. */
    public static void signIn() {
        signIn("zhangsan", "1", "张三");
    }

    public static void signIn(String username, String userid, String nickName) {
        PreferenceUtil.putString("username", username);
        PreferenceUtil.putString("userKey", "k-" + username);
        PreferenceUtil.putString("userid", userid);
        PreferenceUtil.putString("nickName", nickName);
    }

    /** Opens the app as a user who has accepted the terms: the launcher, its splash, then the main screen. */
    public static Activity openMainScreen() {
        PreferenceUtil.putString("xieyi", Api.app_version);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Robolectric.buildActivity(TCSplashActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** Opens the main screen and chooses the 首页 page's tab of the given word (头条, 本地, 圈子). */
    public static Activity openHomeTab(String word) throws Exception {
        Activity home = openMainScreen();
        assertTrue(shows(home, word));
        tap((View) withText(home.getWindow().getDecorView(), word).getParent());
        return home;
    }

    /** Taps the row that holds the text in the list dialog shown last, such as the share board. */
    public static void pick(String text) throws Exception {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertTrue(text, waitFor(() -> row(list, text) != null));
        tap(row(list, text));
    }

    /** The screen the activity opened next, past system screens such as the permission prompt; null for none. */
    public static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The view of the main screen's page, or of a page's own tab, of the given class, once the screen has made it; null if it never does. */
    public static View page(Activity home, Class<?> kind) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment tab : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) { // a tab's own pages
                    found[0] = kind.isInstance(page) ? page.getView() : found[0];
                }
                found[0] = kind.isInstance(tab) ? tab.getView() : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a view as a user would: fails unless it is shown, lies inside its window and has a size. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        for (View parent = view; parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            if (parent instanceof ViewPager) { // ends a page scroll, whose frames Robolectric never draws
                parent.scrollTo(((ViewPager) parent).getCurrentItem() * (parent.getWidth() + ((ViewPager) parent).getPageMargin()), 0);
            }
        }
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(name + " lies outside its window", at[0] < window.getWidth() && at[1] < window.getHeight()
                && at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0);
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) { // a list row: the list takes the tap
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Waits until the activity's screen shows all the texts, then tells whether it does. */
    public static boolean shows(Activity activity, String... texts) throws Exception {
        return waitFor(() -> texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
    }

    /** The shown row of a list or grid that holds the text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls a list through its rows, as a user would, until a row holds the text; null if none does. */
    public static View scrollTo(ListView list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View row = row(list, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** Lets screens bind the floating play control, as Android would. */
    public static void bindFloatViewService() {
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class), service.onBind(null));
    }

    /** Answers the picker that the screen opened with one small picture. */
    public static void pickPicture(Activity screen, String name) throws Exception {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File picture = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{7, 7, 7});
        }
        ArrayList<LocalMedia> picked = new ArrayList<>(Arrays.asList(new LocalMedia(picture.getPath(), "image/jpeg")));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureSelectorActivity.EXTRA_RESULT, picked));
    }

    /** Takes the device's network away or gives it back. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds (10 s at most), then tells whether it does. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, 10000);
    }

    /** The same, waiting up to the given milliseconds. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews (buttons too) under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

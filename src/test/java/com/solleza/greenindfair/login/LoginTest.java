/*
 * Robolectric tests for registration and login through the submit helper, against one backend
 * started for the class. The backend is queried to prove an account was not created. A successful
 * register or login finishes its screen, so tests wait on isFinishing. Login leaves userKey and
 * username in preferences, which the me tab then shows. Refusals keep the screen open and report
 * through a toast.
 */
package com.solleza.greenindfair.login;

import android.app.Activity;
import android.widget.EditText;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.mainui.TCSplashActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Fills in username and password and taps the given button without waiting, so callers must
     * poll for any reply from the backend.
     */
    private static Activity submit(Class<? extends Activity> screen, String name, String pwd, int button) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(pwd);
        TestSupport.tap(activity.findViewById(button));
        return activity;
    }

    @Test
    public void registerThenLogInAndTheMeTabShowsTheUser() throws Exception {
        Activity register = submit(TCRegisterActivity.class, "lisi", "abc", R.id.btn_register);
        // Registration finishes its screen only once the backend accepts the account.
        assertTrue(TestSupport.waitFor(register::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        Activity login = submit(TCLoginActivity.class, "lisi", "abc", R.id.btn_login);
        assertTrue(TestSupport.waitFor(login::isFinishing));
        // The stored key comes from the backend's login reply for lisi.
        assertEquals("k-lisi", PreferenceUtil.getString("userKey", ""));
        assertEquals("lisi", PreferenceUtil.getString("username", ""));

        Activity main = Robolectric.buildActivity(TCSplashActivity.class).setup().get();
        TestSupport.tap(main.findViewById(R.id.tab_me));
        // the user's points block comes with the me page's user reply, which also stores the key:
        // waiting for it keeps that late write out of the next test
        assertTrue(TestSupport.shows(main, "lisi", "lisi的积分"));
    }

    @Test
    public void registerRefusesTakenAccountAndEmptyField() throws Exception {
        // zhangsan already exists in the backend, so this registration is refused.
        Activity taken = submit(TCRegisterActivity.class, "zhangsan", "x", R.id.btn_register);
        assertTrue(TestSupport.waitFor(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(taken.isFinishing());

        Activity empty = submit(TCRegisterActivity.class, "wangwu", "", R.id.btn_register);
        // An empty field is refused on the spot, so the toast is read straight away without
        // waiting. The absent wangwu record confirms nothing was stored.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertEquals(null, backend.find("users", "username", "wangwu"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = submit(TCLoginActivity.class, "zhangsan", "wrong", R.id.btn_login);
        assertTrue(TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // A refused login leaves userKey unset, so the default "" comes back.
        assertEquals("", PreferenceUtil.getString("userKey", ""));
    }
}

/*
 * Covers the coins page and its top-up flow. Before each test a user signs in, the coins page is
 * built with a title extra, and the test waits until its record list holds the two seeded rows.
 * openTopUp opens the top-up dialog and waits for its amounts. orders() returns a copy of the
 * backend's orders taken under db's monitor. The top-up tests check that paying either way writes
 * an unpaid order and leaves the balance alone, and that the dialog refuses to pay without the
 * agreement and an amount.
 */
package com.solleza.greenindfair.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.TestSupport;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static Backend backend;
    private Activity money;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Before
    public void openCoinsPage() throws Exception {
        TestSupport.signIn();
        // The title extra is one of the texts that coinsPageShowsBalanceAndRecords later expects
        // to find on the page.
        money = Robolectric.buildActivity(MoneyActivity.class, new Intent().putExtra("title", "金币")).setup().get();
        // getCount counts adapter rows, so this passes once both seeded records have loaded,
        // whether or not they are on screen.
        assertTrue(TestSupport.waitFor(() -> ((ListView) money.findViewById(R.id.listview)).getCount() == 2));
    }

    @Test
    public void coinsPageShowsBalanceAndRecords() {
        // 100 is the same userCoin that the top-up test later requires to be unchanged.
        assertEquals("100金币", ((TextView) money.findViewById(R.id.balance)).getText().toString());
        List<String> texts = TestSupport.texts(money.getWindow().getDecorView());
        assertTrue(texts.contains("金币"));
        assertTrue(texts.contains("支付宝充值"));
        assertTrue(texts.contains("￥6"));
        assertTrue(texts.contains("-20金币"));
    }

    /** Opens the top-up dialog and waits for its amounts; the first one is picked. */
    private Dialog openTopUp() throws Exception {
        TestSupport.tap(money.findViewById(R.id.recharge));
        // The dialog that the recharge tap shows is the latest one known to the shadow.
        Dialog topUp = ShadowDialog.getLatestDialog();
        RecyclerView grid = topUp.findViewById(R.id.recylerview);
        // Three amount cells must be laid out before a test can tap one.
        assertTrue(TestSupport.waitFor(() -> grid.getChildCount() == 3));
        return topUp;
    }

    /**
     * Serialising and parsing under the lock gives a separate copy, so the backend cannot change
     * the array while a test compares it.
     */
    private JSONArray orders() throws Exception {
        synchronized (backend.db) {
            return new JSONArray(backend.db.getJSONArray("orders").toString());
        }
    }

    @Test
    public void topUpCreatesAnUnpaidOrderByEitherWay() throws Exception {
        // The two arrays are parallel: index 0 pays with the first button and expects type alipay,
        // and index 1 uses the second button and expects wxpay.
        int[] buttons = {R.id.pay_alipay, R.id.pay_wx};
        String[] types = {"alipay", "wxpay"};
        for (int i = 0; i < 2; i++) {
            // Counting first lets the new order be read at index before, the slot that the append
            // fills.
            int before = orders().length();
            Dialog topUp = openTopUp();
            ((CheckBox) topUp.findViewById(R.id.checkbox)).setChecked(true);
            // Only the agreement is ticked before paying. The price of 6 asserted below comes from
            // the amount that is already picked when the dialog opens.
            TestSupport.tap(topUp.findViewById(R.id.tvPay));
            Dialog choose = ShadowDialog.getLatestDialog();
            assertTrue(choose instanceof PayDialog);
            TestSupport.tap(choose.findViewById(buttons[i]));
            assertTrue(TestSupport.waitFor(() -> orders().length() == before + 1));
            JSONObject order = orders().getJSONObject(before);
            assertEquals(types[i], order.getString("type"));
            // Each round goes through the same flow, so both orders carry the same price and
            // differ only in type.
            assertEquals("6", order.getString("price"));
            assertEquals("unpaid", order.getString("state"));
        }
        // After two orders the user still has 100 coins, so creating an unpaid order does not
        // credit the account.
        synchronized (backend.db) {
            assertEquals(100, backend.find("users", "username", "zhangsan").getInt("userCoin"));
        }
    }

    @Test
    public void topUpNeedsTheAgreementAndAnAmount() throws Exception {
        Dialog topUp = openTopUp();
        // With the agreement unticked, the tap only shows a toast. The top-up dialog stays the
        // latest one, so no payment chooser was opened.
        TestSupport.tap(topUp.findViewById(R.id.tvPay));
        assertEquals("请选择充值协议", ShadowToast.getTextOfLatestToast());
        assertSame(topUp, ShadowDialog.getLatestDialog());

        // A new dialog is opened, and the checks below run on it, not on the one above.
        topUp = openTopUp();
        RecyclerView grid = topUp.findViewById(R.id.recylerview);
        // Tapping the already picked first amount clears the choice, which shows as payMoney being
        // stored empty. The default "x" tells a missing key apart from an empty value.
        TestSupport.tap(grid.getChildAt(0));
        TestSupport.waitFor(() -> true);
        assertEquals("", PreferenceUtil.getString("payMoney", "x"));
        ((CheckBox) topUp.findViewById(R.id.checkbox)).setChecked(true);
        // Now the agreement is ticked but no amount is chosen, so the check moves on to the
        // amount.
        TestSupport.tap(topUp.findViewById(R.id.tvPay));
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
    }
}

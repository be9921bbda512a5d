/*
 * Shows the coin balance and records. _onCreate binds the views, wires the top-up button to
 * PayDialog_play and requests the coin list with the stored userkey. show() then fills in the
 * balance and refreshes the shared records list that the adapter reads.
 */
package com.solleza.greenindfair.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.pay.adapter.UserCoinAdapter;
import com.solleza.greenindfair.pay.bean.UserCoinBean;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coins: balance, coin records, and the top-up dialog.
 */
public class MoneyActivity extends BackTitleActivity {
    private TextView balance;
    /**
     * Owned here and handed to UserCoinAdapter once; show() refills this same list instead of
     * replacing it, so the adapter keeps seeing current data.
     */
    private final List<UserCoinBean> records = new ArrayList<>();
    private UserCoinAdapter adapter;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_money);
        super._onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        balance = (TextView) findViewById(R.id.balance);
        adapter = new UserCoinAdapter(this, records);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PayDialog_play(MoneyActivity.this, MoneyActivity.this).show();
            }
        });
        // When signed out, userKey is empty and the request carries "userkey=" with no value.
        String params = "userkey=" + PreferenceUtil.getString("userKey", "");
        TCIndexMgr.getInstance().init(Api.getUrl(Api.user_coin_list, params), new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(final JSONObject data) {
                // Both results are posted to the UI thread before any view is touched, whatever
                // thread the callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(data);
                    }
                });
            }

            @Override
            public void onFailure(int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Api.showToast(errMsg, MoneyActivity.this);
                    }
                });
            }
        });
    }

    private void show(JSONObject data) {
        // A missing userCoin reads as 0, which shows "0金币".
        balance.setText(data.optInt("userCoin") + "金币");
        JSONArray lists = data.optJSONArray("lists");
        records.clear();
        // With no lists array the loop never runs, so the old records are cleared and nothing is
        // added.
        for (int i = 0; lists != null && i < lists.length(); i++) {
            records.add(new UserCoinBean(lists.optJSONObject(i)));
        }
        adapter.notifyDataSetChanged();
    }
}

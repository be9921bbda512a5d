/*
 * Sets up an empty list, then asks TCIndexMgr for the first 100 prize records of the user whose
 * key is stored under userKey. The success callback builds the ZJBean list from the lists array.
 * It switches to the UI thread only to hand that list to the adapter and set the empty view. A
 * failure only shows the message.
 */
package com.solleza.greenindfair.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.adapter.ZJAdapter;
import com.solleza.greenindfair.index.bean.ZJBean;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's prize records (中奖记录): prize, code, picture and time, up to 100.
 */
public class ZhongJiangJiLuActivity extends BackTitleActivity {
    private ZJAdapter adapter;
    private TextView empty;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhongjiang);
        super._onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("中奖记录");
        empty = (TextView) findViewById(R.id.zj_empty);
        adapter = new ZJAdapter(this, new ArrayList<ZJBean>());
        ((ListView) findViewById(R.id.zj_list)).setAdapter(adapter);
        // A missing userKey still sends the request, with an empty userkey parameter.
        String params = "start=0&count=100&userkey=" + PreferenceUtil.getString("userKey", "");
        TCIndexMgr.getInstance().init(Api.getUrl(Api.prize_list, params), new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null data object or a missing lists array gives an empty result, which then
                // shows the empty view.
                JSONArray lists = data == null ? null : data.optJSONArray("lists");
                final List<ZJBean> records = new ArrayList<>();
                for (int i = 0; lists != null && i < lists.length(); i++) {
                    JSONObject item = lists.optJSONObject(i);
                    // Entries that are not objects are skipped, so a lists array of 5 with one
                    // null entry yields 4 records.
                    if (item != null) {
                        records.add(new ZJBean(item));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(records);
                        adapter.notifyDataSetChanged();
                        // Shown only when no record arrived. Before the first reply, its
                        // visibility is whatever the layout sets.
                        empty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the list and the empty view are left as they were.
                Api.showToast(msg, ZhongJiangJiLuActivity.this);
            }
        });
    }
}

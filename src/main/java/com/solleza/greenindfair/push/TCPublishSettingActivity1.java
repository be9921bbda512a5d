/*
 * Builds the start-live screen. _onCreate clears pref "zhubos", sets up the co-host list and loads
 * it from user_compere_list; the adapter records the chosen ids in that pref, and publish sends
 * them with the encoded title to live_create. On success only the summary dialog appears and the
 * start button stays disabled. All view changes from network callbacks are posted with
 * runOnUiThread, except the failure toast in loadAnchors.
 */
package com.solleza.greenindfair.push;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.pay.ItemModel;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Starting a live: a title and the co-hosts (picked in OtherAnchor_Select_Adapter, which keeps
 * their ids in pref "zhubos"). 开始直播 creates the live on the server; nothing is streamed from
 * this device, so the end-of-live summary follows at once and closes the screen when dismissed.
 */
public class TCPublishSettingActivity1 extends BackTitleActivity {
    private EditText liveTitle;
    private View startLive;
    private OtherAnchor_Select_Adapter adapter;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_live);
        super._onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("发布直播");
        // The adapter starts with nothing selected, so the saved selection starts empty too.
        PreferenceUtil.putString("zhubos", "");
        liveTitle = (EditText) findViewById(R.id.live_title);
        // Starts empty; loadAnchors fills it with replaceAll once the server answers.
        adapter = new OtherAnchor_Select_Adapter();
        RecyclerView anchors = (RecyclerView) findViewById(R.id.anchor_list);
        anchors.setLayoutManager(new LinearLayoutManager(this));
        anchors.setAdapter(adapter);
        startLive = findViewById(R.id.start_live);
        startLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        // Loading is asynchronous, so a publish before the list arrives sends an empty zhubos.
        loadAnchors();
    }

    /** The hosts who can join: user_compere_list's lists[]{id, nickname} as selectable rows. */
    private void loadAnchors() {
        TCIndexMgr.getInstance().init(Api.getUrl(Api.user_compere_list), new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Missing data or a missing lists array yields an empty list, which still replaces
                // the adapter's rows.
                JSONArray lists = data == null ? null : data.optJSONArray("lists");
                final ArrayList<ItemModel> models = new ArrayList<>();
                for (int i = 0; lists != null && i < lists.length(); i++) {
                    JSONObject anchor = lists.optJSONObject(i);
                    // Entries that are not objects are skipped, but i still advances, so the
                    // positions passed to ItemModel can have gaps.
                    if (anchor == null) {
                        continue;
                    }
                    try {
                        JSONObject item = new JSONObject();
                        // optString yields "" for a missing id or nickname rather than failing.
                        item.put("id", anchor.optString("id"));
                        item.put("name", anchor.optString("nickname"));
                        // Type 1001 is the adapter's selectable row.
                        models.add(new ItemModel(1001, i, item));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The rows are built on the callback's thread and handed to the adapter only on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.replaceAll(models);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Api.showToast(msg, TCPublishSettingActivity1.this);
            }
        });
    }

    private void publish() {
        String title = liveTitle.getText().toString().trim();
        // The title is trimmed first, so one made only of spaces counts as empty.
        if (title.isEmpty()) {
            Api.showToast("请输入直播标题", this);
            return;
        }
        String body;
        try {
            // URLEncoder turns "my live" into "my+live"; the zhubos value is appended exactly as
            // the adapter stored it.
            body = "title=" + URLEncoder.encode(title, "UTF-8") + "&zhubos=" + PreferenceUtil.getString("zhubos", "");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // One request at a time; the button comes back only if the server refuses.
        startLive.setEnabled(false);
        // The user key goes in the query string while the title and hosts go as the body passed to
        // pinglun below.
        String url = Api.getUrl(Api.live_create, "userkey=" + PreferenceUtil.getString("userKey", ""));
        TCIndexMgr.getInstance().pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The start button is left disabled, so the live cannot be created twice
                        // from this screen.
                        showSummary();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startLive.setEnabled(true);
                        Api.showToast(msg, TCPublishSettingActivity1.this);
                    }
                });
            }
        }, body);
    }

    /** The end-of-live summary: no stream ran here, so no time, likes or viewers. */
    private void showSummary() {
        // The answer can arrive after the screen started closing, when showing a dialog is no
        // longer wanted.
        if (isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        // Fixed zeros, since no time, likes or viewers were recorded here.
        args.putString("time", "00:00:00");
        args.putString("heartCount", "0");
        args.putString("totalMemberCount", "0");
        DetailDialogFragment dialog = new DetailDialogFragment();
        dialog.setArguments(args);
        // Back cannot dismiss it, so the dialog's own control is the only way out.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "DetailDialogFragment");
    }
}

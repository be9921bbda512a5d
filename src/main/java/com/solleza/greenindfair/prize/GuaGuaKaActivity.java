/*
 * Runs the scratch card: each tap on the cover sends one draw request. scratch checks the stored
 * user key, disables the cover and calls the server through TCIndexMgr; success hides the cover
 * and shows the result text, failure re-enables the cover and shows the server's message. Both
 * callbacks go through runOnUiThread before touching views.
 */
package com.solleza.greenindfair.prize;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * The scratch card: tapping the "刮开" cover draws a prize on the server for the signed-in user and
 * uncovers the result, the prize and its code, or 谢谢参与 when nothing was won.
 */
public class GuaGuaKaActivity extends BackTitleActivity {
    private TextView result;
    private View cover;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guaguaka);
        super._onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("刮刮卡");
        result = (TextView) findViewById(R.id.guaguaka_result);
        cover = findViewById(R.id.guaguaka_cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scratch();
            }
        });
    }

    private void scratch() {
        // An empty key means nobody is signed in, so no request is sent.
        String userKey = PreferenceUtil.getString("userKey", "");
        if ("".equals(userKey)) {
            Api.showToast("请先登录", this);
            return;
        }
        // One draw per tap: the cover stays untappable until the server answers.
        cover.setEnabled(false);
        TCIndexMgr.getInstance().init(Api.getUrl(Api.prize_draw, "userkey=" + userKey), new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives "" for a missing key, and null data is treated the same, so both
                // end as 谢谢参与.
                String title = data == null ? "" : data.optString("title");
                String code = data == null ? "" : data.optString("code");
                // For title "A" and code "B" the text is 恭喜中奖：A, a newline, then 中奖码：B.
                final String text = "".equals(title) ? "谢谢参与" : "恭喜中奖：" + title + "\n中奖码：" + code;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.setText(text);
                        // The cover is hidden and stays disabled, so this screen allows one
                        // successful draw.
                        cover.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled so the user can tap again after a failed request.
                        cover.setEnabled(true);
                        Api.showToast(msg, GuaGuaKaActivity.this);
                    }
                });
            }
        });
    }
}

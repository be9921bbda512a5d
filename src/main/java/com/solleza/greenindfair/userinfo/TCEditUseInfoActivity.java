/*
 * Lets the user change their nickname. The field starts with the stored nickName preference. The
 * save button sends the trimmed, URL-encoded name to Api.user_edit with the stored userKey in the
 * query. On success the preference is updated and the screen closes. On failure the button comes
 * back and a message is shown.
 */
package com.solleza.greenindfair.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Edits the signed-in user's nickname: shows the nickName preference, posts the new name to
 * Api.user_edit (form field nickname) and, once the server accepts it, stores it as nickName and
 * closes.
 */
public class TCEditUseInfoActivity extends BackTitleActivity {
    private EditText nickname;
    private View save;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        // The layout is set before super._onCreate runs, so any view lookups in the base class
        // find this screen's views.
        setContentView(R.layout.activity_edit_userinfo);
        super._onCreate(savedInstanceState);
        nickname = (EditText) findViewById(R.id.edit_nickname);
        String current = PreferenceUtil.getString("nickName", "");
        nickname.setText(current);
        // Puts the cursor after the prefilled name rather than at its start.
        nickname.setSelection(nickname.getText().length());
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed first, so a name of only spaces counts as empty and is refused before any
        // request.
        final String name = nickname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Api.showToast("昵称不能为空", this);
            return;
        }
        String body;
        try {
            // Encoded as a form value, so spaces, '&' or Chinese characters cannot break the body;
            // UTF-8 is always supported, so the catch branch does not run in practice.
            body = "nickname=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // Disabled until the reply arrives so repeated taps send one request. Only the failure
        // path enables it again, because success closes the screen.
        save.setEnabled(false);
        String userKey = PreferenceUtil.getString("userKey", "");
        // The reply may arrive off the main thread, so both callbacks move their UI work onto it.
        TCIndexMgr.getInstance().pinglun(Api.getUrl(Api.user_edit, "userkey=" + userKey), new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The preference changes only after the server accepted the name, so it
                        // never holds a name the server refused.
                        PreferenceUtil.putString("nickName", name);
                        Api.showToast("保存成功", TCEditUseInfoActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        save.setEnabled(true);
                        // Prefers the server's own message and falls back to a generic one when it
                        // is empty or null.
                        Api.showToast(TextUtils.isEmpty(errMsg) ? "保存失败" : errMsg, TCEditUseInfoActivity.this);
                    }
                });
            }
        }, body);
    }
}

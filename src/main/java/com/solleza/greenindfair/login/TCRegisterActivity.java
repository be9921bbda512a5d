/*
 * Reuses the sign-in screen to create an account. onCreate hides the login button and points the
 * register button at register(), which checks both fields and posts them to the register endpoint
 * through TCIndexMgr.pinglun.
 */
package com.solleza.greenindfair.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;

import org.json.JSONObject;

/**
 * Registers a new account; on success the screen closes, back to signing in.
 */
public class TCRegisterActivity extends TCLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited layout holds both buttons, and only register stays, because nothing on
        // this screen signs in.
        findViewById(R.id.btn_login).setVisibility(View.GONE);
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        final String name = ((EditText) findViewById(R.id.username)).getText().toString().trim();
        final String pwd = ((EditText) findViewById(R.id.password)).getText().toString();
        // The name is trimmed but the password is sent as typed; if either is empty, a toast is
        // shown and no request is made.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            showToast("请输入用户名和密码");
            return;
        }
        TCIndexMgr.getInstance().pinglun(Api.getUrl(Api.register), new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Nothing is saved on success, so signing in remains a separate step through
                // TCUserMgr.login.
                showToast("注册成功");
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }
        }, "username=" + TCUserMgr.encode(name) + "&password=" + TCUserMgr.encode(pwd));
    }
}

/*
 * Reads the two fields, checks that neither is empty, then hands them to TCUserMgr.login and
 * reacts to its callback. Success shows a toast and closes the screen; failure shows the message.
 * The register button only starts TCRegisterActivity and leaves this screen open beneath it.
 * Toasts go through showToast, which posts to the UI thread, so callbacks from any thread can use
 * it.
 */
package com.solleza.greenindfair.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.TCIndexMgr;

import org.json.JSONObject;

/**
 * Sign-in with account and password; on success the user is kept by TCUserMgr and the screen closes.
 */
public class TCLoginActivity extends AppCompatActivity {
    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TCLoginActivity.this, TCRegisterActivity.class));
            }
        });
    }

    private void login() {
        // The name is trimmed and the password is not, so "  bob " logs in as "bob" while spaces
        // in a password are kept.
        String name = username.getText().toString().trim();
        String pwd = password.getText().toString();
        // A name made only of spaces trims to empty and is rejected here, before any request is
        // sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            showToast("请输入用户名和密码");
            return;
        }
        TCUserMgr.getInstance().login(name, pwd, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                showToast("登录成功");
                // Closes the screen after success without passing a result back to the screen that
                // started it.
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
    }

    /**
     * Posts the toast, so it is safe to call from a callback thread.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TCLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

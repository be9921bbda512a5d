/*
 * Keeps the signed-in account in PreferenceUtil rather than in fields. login posts the
 * form-encoded pair to the login endpoint and, on success, writes the reply's fields before
 * passing the reply on; the getters read those keys back, and logout blanks them. autoLogin
 * replays whatever pair is stored, so hasUser should be checked first, or empty values are sent.
 */
package com.solleza.greenindfair.login;

import android.text.TextUtils;

import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The signed-in user. Screens read the login state from PreferenceUtil: userKey (sent as
 * userkey=), username, logo, nickName, userid. The account's password is kept beside it, so the
 * app can sign in again by itself when it starts.
 */
public class TCUserMgr {

    private static final TCUserMgr instance = new TCUserMgr();

    public static TCUserMgr getInstance() {
        return instance;
    }

    /**
     * Returns the empty string when no one is signed in, since logout blanks this key.
     */
    public String getUserToken() {
        return PreferenceUtil.getString("userKey", "");
    }

    /**
     * True only when both a username and a password are stored.
     */
    public boolean hasUser() {
        return !TextUtils.isEmpty(PreferenceUtil.getString("username", ""))
                && !TextUtils.isEmpty(PreferenceUtil.getString("password", ""));
    }

    public void autoLogin(TCIndexMgr.Callback callback) {
        login(PreferenceUtil.getString("username", ""), PreferenceUtil.getString("password", ""), callback);
    }

    /** Signs in; on success the user's data is stored where the screens read it. */
    public void login(final String username, final String password, final TCIndexMgr.Callback callback) {
        TCIndexMgr.getInstance().pinglun(Api.getUrl(Api.login), new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                PreferenceUtil.putString("username", username);
                PreferenceUtil.putString("password", password);
                PreferenceUtil.putString("userid", data.optString("userid"));
                PreferenceUtil.putString("logo", data.optString("logo"));
                PreferenceUtil.putString("nickName", data.optString("nickname"));
                PreferenceUtil.putString("userKey", data.optString("userkey"));
                PreferenceUtil.putString("role_live_chat", data.optString("role_live_chat"));
                // A null callback is allowed on both the success and the failure path.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        }, "username=" + encode(username) + "&password=" + encode(password));
    }

    public void logout() {
        // Keys are set to empty rather than removed, which every reader here treats as absent.
        for (String key : new String[]{"userKey", "username", "password", "logo", "nickName", "userid", "role_live_chat"}) {
            PreferenceUtil.putString(key, "");
        }
    }

    /**
     * URL-encodes each value for the form body so that an & or = inside it cannot split a field;
     * for example, "a&b c" becomes "a%26b+c".
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Update check. checkVersion asks Api.app_version through TCIndexMgr. On success, onVersion runs
 * on the main thread and compares the server version with the installed versionCode. When the
 * server version is higher it builds a dialog whose download button passes url to download.
 * Replies that are equal, lower or missing only lead to a toast, and only when showNoUpdate is
 * set.
 */
package com.solleza.greenindfair.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;

import org.json.JSONObject;

/**
 * The app update check. Despite its name this is a plain helper, not a screen: callers create it
 * and call checkVersion.
 *
 * It asks the server Api.app_version; the reply's data is read as
 * { version: latest version code (int), versionName: its display name, url: the download page or
 * apk, content: what is new }. When version is higher than this app's versionCode, a "发现新版本"
 * dialog shows the content with a 下载 button that opens url in the browser (ACTION_VIEW).
 */
public class UpDateApkActivity {

    public UpDateApkActivity() {
    }

    /**
     * Checks for a newer version. showNoUpdate: the user asked, so also say when the app is up to
     * date (and when the check failed); otherwise only a newer version is shown.
     */
    public void checkVersion(final Activity activity, final boolean showNoUpdate) {
        if (activity == null) {
            return;
        }
        // TCIndexMgr's init is used here for the request; its callback may come off the main
        // thread, which is why success moves to runOnUiThread.
        TCIndexMgr.getInstance().init(Api.getUrl(Api.app_version), new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(final JSONObject data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onVersion(activity, data, showNoUpdate);
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (showNoUpdate) {
                    Api.showToast(TextUtils.isEmpty(errMsg) ? "检查更新失败" : errMsg, activity);
                }
            }
        });
    }

    private void onVersion(final Activity activity, JSONObject data, boolean showNoUpdate) {
        // The reply can arrive after the user left, and a dialog must not be shown on a finishing
        // Activity.
        if (activity.isFinishing()) {
            return;
        }
        // A missing version reads as 0, which is never above a real versionCode, so no dialog
        // appears.
        int serverVersion = data == null ? 0 : data.optInt("version");
        // For example, server 12 against installed 11 shows the dialog; 11 or less gives the
        // up-to-date toast when asked.
        if (data == null || serverVersion <= getVersionCode(activity)) {
            if (showNoUpdate) {
                Api.showToast("已是最新版本", activity);
            }
            return;
        }
        final String url = data.optString("url");
        String versionName = data.optString("versionName");
        String content = data.optString("content");
        StringBuilder message = new StringBuilder();
        // The version line is added only when a name is present; content follows it, and may be
        // empty.
        if (!TextUtils.isEmpty(versionName)) {
            message.append("版本：").append(versionName).append("\n");
        }
        message.append(content);
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(message.toString())
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(activity, url);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void download(Activity activity, String url) {
        // A missing url is caught before building an Intent.
        if (TextUtils.isEmpty(url)) {
            Api.showToast("下载地址无效", activity);
            return;
        }
        try {
            // Hands the address to whatever app handles it, usually a browser, which then
            // downloads or shows the page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Api.showToast("无法打开下载地址", activity);
        }
    }

    @SuppressWarnings("deprecation")
    private int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 0, so any positive server version counts as newer.
            return 0;
        }
    }
}

// Stand-in for the Umeng share SDK (not served by any registry here): open() shows a share board
// listing the targets the app names; the one the user picks gets the link through Android's own
// share chooser and is reported to the app's listener (or the error, if no app can take it).
// Closing the board without a pick shares nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The board's word for each target, in SHARE_MEDIA's order. */
    private static final String[] NAMES = {"微信", "微信朋友圈", "新浪微博", "QQ"};
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] targets = SHARE_MEDIA.values();
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... targets) {
        this.targets = targets;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[targets.length];
        for (int i = 0; i < targets.length; i++) {
            names[i] = NAMES[targets[i].ordinal()];
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, (board, which) -> share(targets[which])).show();
    }

    private void share(SHARE_MEDIA platform) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.title)
                .putExtra(Intent.EXTRA_TEXT, web.title + "\n" + web.description + "\n" + web.url);
        listener.onStart(platform);
        try {
            activity.startActivity(Intent.createChooser(send, web.title));
        } catch (RuntimeException e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }
}

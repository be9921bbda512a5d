// Stand-in for the Umeng share SDK (not served by any registry here): instead of Umeng's panel it
// hands the link to Android's own share chooser, and reports the share as done for the first
// target the app lists once Android has taken it (or the error, if no app can take it).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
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
        SHARE_MEDIA platform = targets[0];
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

/*
 * ImageView that loads pictures by URL through Glide. It always caches on disk with
 * DiskCacheStrategy.ALL. Each overload builds RequestOptions, which may use one drawable as both
 * placeholder and error image, and may crop to a circle. load then moves to the main thread when
 * needed before starting Glide.
 */
package com.solleza.greenindfair.util.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * An ImageView that loads a remote picture through Glide, which caches it in memory and on disk.
 */
public class CachedImageView extends ImageView {

    public CachedImageView(Context context) {
        super(context);
    }

    public CachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCachedImg(String url) {
        // No placeholder, so the view keeps whatever it showed until the picture arrives.
        load(url, new RequestOptions());
    }

    public void setCachedImg(String url, int placeholder) {
        // The same drawable shows while loading and when loading fails.
        load(url, new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    /** round: crop to a circle, as avatars show. */
    public void setCachedImg(String url, int placeholder, boolean round) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        load(url, round ? options.circleCrop() : options);
    }

    /** Callers on a network thread are served on the main thread, where Glide must start. */
    private void load(final String url, final RequestOptions options) {
        // View.post queues the call on the main thread, and the repeated call passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    load(url, options);
                }
            });
            return;
        }
        // DiskCacheStrategy.ALL keeps both the downloaded data and the transformed result, so a
        // circle-cropped avatar is not cropped again later.
        Glide.with(getContext()).load(url).apply(options.diskCacheStrategy(DiskCacheStrategy.ALL)).into(this);
    }
}

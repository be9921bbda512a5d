/*
 * Renders one banner page: createView makes a stretched ImageView, and UpdateUI loads the page's
 * URL into it with Glide, so createView must run first or imageView is still null.
 */
package com.solleza.greenindfair.util;

import android.content.Context;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class NetImageLoadHolder implements Holder<String> {

    private ImageView imageView;

    @Override
    public ImageView createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, final int position, String data) {
        // ALL caches both the downloaded data and the decoded result on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(data).apply(options).into(imageView);
    }
}

/*
 * Glide transformation that rounds a bitmap's corners with TransformationUtils. Its disk cache key
 * includes the radius.
 */
package com.solleza.greenindfair.util.widget;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds a picture's corners by the given radius in pixels.
 */
public class CornersTransform extends BitmapTransformation {
    private final int radius;

    public CornersTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the picture keeps its incoming size and only its
        // corners change.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is part of the key, so results with different radii are cached apart.
        messageDigest.update(("CornersTransform" + radius).getBytes());
    }
}

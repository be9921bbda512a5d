/*
 * Holds a URL and decode options; getBitmap opens the URL, decodes the stream in one blocking call
 * and returns null on any failure. setUrl lets one instance be pointed at another picture.
 */
package com.solleza.greenindfair.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * A picture at a URL, fetched and decoded on demand (blocking; CustomImageView calls it off the main thread).
 */
public class WebImage {
    private String url;
    /**
     * Passed straight to BitmapFactory, so callers can set sampling or config; the same object is
     * used for every fetch.
     */
    private final BitmapFactory.Options options;

    public WebImage(String url, BitmapFactory.Options options) {
        this.url = url;
        this.options = options;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        // Opens a new stream on each call, and try-with-resources closes it even when decoding
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // A malformed URL, an I/O error or a null url all end here; decodeStream itself also
            // returns null for data it cannot decode.
            return null;
        }
    }
}

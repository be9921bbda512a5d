/*
 * Three unrelated static helpers: a connectivity check, a text shortener and a Glide picture
 * loader.
 */
package com.solleza.greenindfair.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TCUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The text cut to at most max characters, ending in "…" when cut. */
    public static String getLimitString(String text, int max) {
        // E.g. "abcdef" with max 4 gives "abcd…", five characters with the mark; null or short
        // text comes back unchanged. A negative max makes substring throw for any non-null text.
        return text == null || text.length() <= max ? text : text.substring(0, max) + "…";
    }

    /** Loads a picture into view with Glide, showing placeholder until it arrives or when it fails. */
    public static void showPicWithUrl(Activity activity, ImageView view, String url, int placeholder) {
        // Glide ties the request to the activity's lifecycle, so the request stops when the
        // activity is destroyed.
        Glide.with(activity).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }
}

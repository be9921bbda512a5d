/*
 * Scans the text with the caller's regex and, for each match equal to one of the emoji codes, lays
 * a 60×60 pixel picture span over it. The characters stay in the text, so copying the text still
 * yields the codes.
 */
package com.solleza.greenindfair.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.util.CenterAlignImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji text such as {微笑} into its picture, using Api.strZhs / Api.strImgs.
 */
public class ExpressionUtil {

    public SpannableStringBuilder getExpressionString(Context context, CharSequence text, String regex) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
        // Example: "hi{微笑}" with the regex \{[^}]+\} matches at 2–6, equals strZhs[0], and gets
        // the biaoqing_1 picture.
        Matcher matcher = Pattern.compile(regex).matcher(ssb);
        // Spans don't change the characters, so the matcher stays valid while spans are added.
        while (matcher.find()) {
            for (int i = 0; i < Api.strZhs.length; i++) {
                if (!Api.strZhs[i].equals(matcher.group())) {
                    continue;
                }
                try {
                    // The drawable is found by field name through reflection; a name missing from
                    // R.drawable throws, is caught below, and leaves that code as plain text.
                    int id = R.drawable.class.getDeclaredField(Api.strImgs[i]).getInt(null);
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    if (bitmap != null) {
                        ssb.setSpan(new CenterAlignImageSpan(Bitmap.createScaledBitmap(bitmap, 60, 60, true)),
                                matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ssb;
    }
}

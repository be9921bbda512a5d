/*
 * Draws an inline image span so that its vertical center lines up with the middle of the text's
 * ascent-to-descent box, not with the baseline.
 */
package com.solleza.greenindfair.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** 
 * 图文居中显示ImageSpan
 * 
 */
public class CenterAlignImageSpan extends ImageSpan {

	public CenterAlignImageSpan(Drawable drawable) {
		super(drawable);
	}

	public CenterAlignImageSpan(Bitmap mBitmap) {
		super(mBitmap);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The midpoint of baseline plus ascent and baseline plus descent, minus half the drawable
		// height (this assumes bounds start at 0). Example: y=100, ascent -30, descent 10, height
		// 40 gives (200-20)/2=90, then 90-20=70.
		int transY = ((y + y + fm.descent + fm.ascent) / 2) - (b.getBounds().bottom / 2);

		canvas.save();
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}

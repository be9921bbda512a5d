package com.solleza.greenindfair.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * A VideoView whose measured size follows the parent's offered space instead of the video's aspect
 * ratio.
 */
public class FullVideoView extends VideoView {

    public FullVideoView(Context context, AttributeSet atr) {

        super(context, atr);

    }

    /**
     * Fills the space offered by the parent instead of keeping the video's aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The incoming specs are passed straight through, so the video's own size never affects
        // the result.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Records where each gesture starts. Once the finger has moved sideways more than the touch slop,
 * and farther sideways than vertically, the layout declines to intercept for the rest of that
 * gesture, so the child keeps the drag. Every other event goes through SwipeRefreshLayout's own
 * interception check.
 */
package com.solleza.greenindfair.util.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves sideways drags to its children (banners, pagers), so only a
 * mostly vertical pull starts a refresh.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean sideways;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                // sideways sticks once set, so a drag that later turns downward still stays with
                // the child until the next ACTION_DOWN clears the flag.
                if (sideways || (dx > touchSlop && dx > Math.abs(ev.getY() - startY))) {
                    sideways = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

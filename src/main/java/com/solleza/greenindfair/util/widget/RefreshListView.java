/*
 * Turns two gestures into listener calls that share one refreshing flag. A release more than a
 * sixth of the list's height below a press made while the first row was visible fires
 * onPullRefreshing. Scrolling until the last item is visible shows the footer and fires
 * onLoadRefreshing. While the flag is set neither call fires again, so the owner must call
 * completeRefresh after either one; it clears the flag and hides the footer.
 */
package com.solleza.greenindfair.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A ListView that asks for a refresh when it is pulled down at its top, and for the next page when
 * it is scrolled to its end. completeRefresh() ends either, so the next one can start.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onPullRefreshing();

        void onLoadRefreshing();
    }

    private final LinearLayout footer;
    private final ImageView loadIcon;
    private final TextView loadTip;
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * -1 means no pull is in progress; onTouchEvent sets a real value only when the press starts
     * with position 0 visible.
     */
    private float downY = -1;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        loadIcon = new ImageView(context);
        loadTip = new TextView(context);
        footer.addView(loadIcon);
        footer.addView(loadTip);
        footer.setVisibility(GONE);
        // The footer is added with no data and as not selectable, so a tap on it gives no item
        // click. It stays GONE until a page load starts.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadIcon(int resId) {
        loadIcon.setImageResource(resId);
    }

    public void setLoadTip(String tip) {
        loadTip.setText(tip);
    }

    public void completeRefresh() {
        refreshing = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Example: on a list 600 px tall, 600 / 6 is 100 by integer division, so a release
                // 120 px below the press fires and one 90 px below does not. An upward drag gives
                // a negative difference and never fires.
                if (downY >= 0 && ev.getY() - downY > getHeight() / 6 && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onPullRefreshing();
                }
                downY = -1;
                break;
        }
        // The event always reaches ListView, so scrolling and item clicks work whether or not a
        // refresh fired.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // total counts header and footer views, so a list holding only those never asks for a
        // page. With rows present, first + visible >= total means the list has been scrolled to
        // its end.
        if (!refreshing && listener != null && total > getHeaderViewsCount() + getFooterViewsCount()
                && first + visible >= total) {
            refreshing = true;
            footer.setVisibility(VISIBLE);
            listener.onLoadRefreshing();
        }
    }
}

/*
 * A ScrollView that leaves a gesture to its children once the finger has moved farther sideways
 * than up or down. Horizontal swipes inside it keep working, and vertical drags still scroll.
 * ACTION_DOWN stores the start point, and each ACTION_MOVE compares its distance from that point.
 */
package com.solleza.greenindfair.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private float mDownPosX;
    private float mDownPosY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDownPosX = 0;
        mDownPosY = 0;
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Example: down at (100, 100), move to (130, 110): deltaX 30 > deltaY 10, so it returns false
     * and the child keeps the event. Equal distances go to ScrollView's own check.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();


        switch(ev.getAction()){

            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                //水平位移大于竖直位移时不拦截，交给子视图处理横向滑动
                final float deltaX = Math.abs(x - mDownPosX);
                final float deltaY = Math.abs(y - mDownPosY);
                if(deltaX > deltaY){
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}

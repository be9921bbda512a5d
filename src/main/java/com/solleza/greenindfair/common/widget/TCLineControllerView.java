/*
 * The constructor reads four XML attributes, builds the row from two or three TextViews in a
 * horizontal LinearLayout, and prepares the paint for the divider. dispatchDraw then draws that
 * divider over the children on every pass. The name and content come from XML, and afterwards only
 * the content can change, through setContent. The layout defaults of 48dp height and 15dp side
 * padding apply only when the XML leaves them unset.
 */
package com.solleza.greenindfair.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;

/**
 * A settings row: the name on the left, the content (a value such as the version or the cache
 * size) on the right, an optional ">" and a divider under it. Built in code; the XML attributes
 * (app:name, app:content, app:canNav, app:isBottom) are declared in attrs_line_controller.xml.
 * Clicks go through the inherited setOnClickListener.
 */
public class TCLineControllerView extends LinearLayout {
    private final TextView nameView;
    private final TextView contentView;
    /**
     * Fixed at construction; a bottom row draws no divider.
     */
    private final boolean isBottom;
    private final Paint dividerPaint = new Paint();

    public TCLineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name = null;
        String content = null;
        boolean canNav = false;
        boolean bottom = false;
        // The typed array has to be recycled, hence the finally, even if reading an attribute
        // throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TCLineControllerView);
        try {
            name = ta.getString(R.styleable.TCLineControllerView_name);
            content = ta.getString(R.styleable.TCLineControllerView_content);
            canNav = ta.getBoolean(R.styleable.TCLineControllerView_canNav, false);
            bottom = ta.getBoolean(R.styleable.TCLineControllerView_isBottom, false);
        } finally {
            ta.recycle();
        }
        isBottom = bottom;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setWillNotDraw(false);
        // Set only when the XML gave no minimum height; dp(48) is 144 px at density 3.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
        // Side padding is added only when both sides are 0, so any side padding from XML is kept;
        // top and bottom padding are always kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(15), getPaddingTop(), dp(15), getPaddingBottom());
        }

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setSingleLine(true);
        nameView.setText(name == null ? "" : name);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#999999"));
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        contentView.setText(content == null ? "" : content);
        // Width 0 with weight 1 gives the content all the space left after the name and the arrow,
        // so a long value is cut with an ellipsis instead of pushing the arrow off the row.
        LayoutParams contentParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        contentParams.leftMargin = dp(10);
        addView(contentView, contentParams);

        // The arrow is only a visual hint; the row is clickable through setClickable above whether
        // or not the arrow is shown.
        if (canNav) {
            TextView arrow = new TextView(context);
            arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            arrow.setTextColor(Color.parseColor("#bbbbbb"));
            arrow.setText(">");
            LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            arrowParams.leftMargin = dp(6);
            addView(arrow, arrowParams);
        }

        dividerPaint.setColor(Color.parseColor("#e5e5e5"));
        // Half a dp, but never less than 1 px: at density 2, dp(1)=2 gives 1 px; at density 1,
        // dp(1)/2 is 0, so 1 px is used.
        dividerPaint.setStrokeWidth(Math.max(1, dp(1) / 2));
    }

    /** Shows text on the right side of the row. */
    public void setContent(String content) {
        contentView.setText(content == null ? "" : content);
    }

    /** The text now shown on the right side of the row. */
    public String getContent() {
        return contentView.getText().toString();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isBottom) {
            // Puts the stroke's centre half its width above the bottom edge, so the whole line
            // falls inside the view.
            float y = getHeight() - dividerPaint.getStrokeWidth() / 2f;
            // Starts at the left padding, so the divider lines up with the name, and runs to the
            // right edge.
            canvas.drawLine(getPaddingLeft(), y, getWidth(), y, dividerPaint);
        }
    }

    private int dp(float value) {
        // The cast truncates: at density 1.5, dp(15) gives 22 px, not 22.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

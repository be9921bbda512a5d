/*
 * Draws a horizontal row of day markers from a list of SigninBean, sized in onMeasure and spaced
 * evenly in onDraw. A day counts as signed if its bean says so or its position is in
 * animatedSigned, the set filled by startSignAnimation; setStepNum clears both together. One
 * ValueAnimator at a time drives animProgress for the day at animIndex from 0 to 1 with overshoot,
 * and each update invalidates so onDraw redraws the growing fill. The animator is cancelled on new
 * data, on a new animation and when the view detaches.
 */
package com.solleza.greenindfair.signin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sign-in week: one marker per day in a row, joined by a line, with the day's date under
 * it. Signed-in days (state 1) are filled circles with a tick, the others hollow rings.
 * startSignAnimation grows the fill into one day's ring to show it has just been signed.
 */
public class MysigninView extends View {
    private static final int COLOR_SIGNED = Color.parseColor("#ff9c00");
    private static final int COLOR_UNSIGNED = Color.parseColor("#cccccc");
    private static final int COLOR_LINE = Color.parseColor("#e5e5e5");
    private static final int COLOR_DATE = Color.parseColor("#999999");

    private final List<SigninBean> days = new ArrayList<>();
    /** Days shown as signed because startSignAnimation was called for them. */
    private final Set<Integer> animatedSigned = new HashSet<>();
    /**
     * -1 means no day is animating; onDraw compares each index with it.
     */
    private int animIndex = -1;
    /**
     * 1 when idle; while animating it runs from 0 and briefly passes 1 because of the overshoot.
     */
    private float animProgress = 1f;
    private ValueAnimator animator;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();

    /**
     * Converted from dp once in the constructor and fixed afterwards.
     */
    private final float radius;
    private final float textGap;
    /**
     * The smallest width per day the view asks for when measuring.
     */
    private final float minSlot;

    public MysigninView(Context context) {
        this(context, null);
    }

    public MysigninView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(11);
        textGap = dp(6);
        minSlot = dp(40);
        // One stroke width shared by the ring, the joining lines and the tick.
        float stroke = dp(2);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR_SIGNED);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(COLOR_UNSIGNED);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(stroke);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(stroke);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(Color.WHITE);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Given in sp, so the dates follow the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setColor(COLOR_DATE);
    }

    /** Shows these days, replacing the ones shown before (the list is copied). */
    public void setStepNum(ArrayList<SigninBean> steps) {
        if (animator != null) {
            // Cancelling runs the end listener, which resets animIndex and animProgress; they are
            // reset here again anyway.
            animator.cancel();
        }
        days.clear();
        if (steps != null) {
            // addAll copies the references, so the list is the view's own but the beans are still
            // shared with the caller.
            days.addAll(steps);
        }
        // Animated marks belong to positions in the old list, so they are dropped with it.
        animatedSigned.clear();
        animIndex = -1;
        animProgress = 1f;
        // Layout is requested because the desired width depends on how many days there are.
        requestLayout();
        invalidate();
    }

    /**
     * Marks the day at this position (0 = first shown) as signed, growing its fill in. Positions
     * outside the shown days are ignored.
     */
    public void startSignAnimation(int position) {
        if (position < 0 || position >= days.size()) {
            return;
        }
        // The cancel must come before the fields are set: its end listener sets animIndex to -1
        // and progress to 1, which the next lines then overwrite for the new day.
        if (animator != null) {
            animator.cancel();
        }
        // Added before animating so the day stays drawn as signed after the animation ends,
        // whatever its bean says.
        animatedSigned.add(position);
        animIndex = position;
        animProgress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        // Tension 2 lets the progress pass 1 before settling, so the fill briefly grows past the
        // ring.
        animator.setInterpolator(new OvershootInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After this the day is drawn by the plain signed branch of onDraw.
                animIndex = -1;
                animProgress = 1f;
                invalidate();
            }
        });
        animator.start();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 7 days, no padding and a 40dp slot this asks for 280dp; an empty list still asks for
        // one slot.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + Math.max(1, days.size()) * minSlot);
        // Height is the overshoot-padded circle diameter, the gap and one text line (descent minus
        // ascent, ascent being negative); a radius of 11dp gives 27.5dp for the markers.
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + maxRadius() * 2
                + textGap + textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        // resolveSize keeps the wanted size unless the parent's spec is exact or sets a smaller
        // limit.
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = days.size();
        if (n == 0) {
            return;
        }
        float left = getPaddingLeft();
        // Slots share the real width equally and can be narrower than minSlot.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
        // The centre sits maxRadius below the padding, so the overshooting fill is not cut off at
        // the top.
        float cy = getPaddingTop() + maxRadius();

        // Lines between neighbouring markers, coloured when both days are signed.
        for (int i = 0; i < n - 1; i++) {
            // Each line runs from the right edge of one marker to the left edge of the next; with
            // a 40dp slot and 11dp radius that is from 31dp to 49dp, an 18dp segment.
            float x1 = left + slot * (i + 0.5f) + radius;
            float x2 = left + slot * (i + 1.5f) - radius;
            // When slots are no wider than two radii the markers touch or overlap, so no line is
            // drawn.
            if (x2 <= x1) {
                continue;
            }
            // Lines beside the animating day stay grey until its animation ends.
            boolean bothSigned = isSigned(i) && isSigned(i + 1) && i != animIndex && i + 1 != animIndex;
            linePaint.setColor(bothSigned ? COLOR_SIGNED : COLOR_LINE);
            canvas.drawLine(x1, cy, x2, cy, linePaint);
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The text's top sits textGap below the overshoot-padded circle; ascent is negative, so
        // subtracting it moves the baseline down.
        float textBaseline = cy + maxRadius() + textGap - fm.ascent;
        for (int i = 0; i < n; i++) {
            float cx = left + slot * (i + 0.5f);
            if (i == animIndex) {
                ringPaint.setColor(COLOR_UNSIGNED);
                canvas.drawCircle(cx, cy, radius, ringPaint);
                // Negative progress is clamped to zero; with tension 2 progress peaks about 1.13,
                // inside the 1.25 room maxRadius leaves.
                float r = radius * Math.max(0f, animProgress);
                canvas.drawCircle(cx, cy, r, fillPaint);
                // The tick appears once the fill reaches 60% of the radius, scaled to the current
                // fill.
                if (animProgress >= 0.6f) {
                    drawTick(canvas, cx, cy, r);
                }
            } else if (isSigned(i)) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
                drawTick(canvas, cx, cy, radius);
            } else {
                ringPaint.setColor(COLOR_UNSIGNED);
                // The radius is cut by half the stroke so the ring's outer edge matches the edge
                // of the filled circles.
                canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth() / 2f, ringPaint);
            }
            String date = days.get(i).getDate();
            // isSigned already counts the animating day, so its date turns orange as soon as the
            // animation starts.
            textPaint.setColor(isSigned(i) ? COLOR_SIGNED : COLOR_DATE);
            canvas.drawText(date == null ? "" : date, cx, textBaseline, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from updating and invalidating a view that is no longer shown.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private boolean isSigned(int i) {
        return days.get(i).isSigned() || animatedSigned.contains(i);
    }

    private void drawTick(Canvas canvas, float cx, float cy, float r) {
        tickPath.reset();
        // Tick points are fractions of r so it grows with the fill; for r = 11dp it starts about
        // 4.95dp left of the centre.
        tickPath.moveTo(cx - r * 0.45f, cy);
        tickPath.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        tickPath.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        canvas.drawPath(tickPath, tickPaint);
    }

    /** The radius plus room for the overshoot of the sign animation. */
    private float maxRadius() {
        return radius * 1.25f;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

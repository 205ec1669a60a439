/*
 * Extends SwipeRefreshLayout so that a refresh can also start from an upward pull at the end of
 * the list. onInterceptTouchEvent records where a touch began and takes over the gesture once the
 * list cannot scroll further down and the finger has moved up past the touch slop. From then on,
 * onTouchEvent handles the gesture until release, when a long enough pull shows the spinner and
 * reports BOTTOM. Top pulls stay with the superclass and reach the listener as TOP through the
 * wrapper set in setOnRefreshListener.
 */
package com.weldelin.flipmea.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldelin.flipmea.gbnpp.R;

/**
 * Pull-to-refresh that works from either end of its list. A pull down at the top is
 * SwipeRefreshLayout's own gesture; a pull up past the end of the list (layout attribute
 * srl_direction="bottom" or "both") is detected here. Either way the listener learns which pull
 * it was, and the screen clears the spinner with setRefreshing(false) when its data has come.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    /** Upward pull, in dp, that counts as a request for more. */
    private static final int BOTTOM_TRIGGER_DP = 64;

    /**
     * Stays TOP when the view is built without attributes.
     */
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private final int touchSlop;
    /**
     * For example, at density 3 the trigger is 192px.
     */
    private final float bottomTrigger;
    /**
     * Set at ACTION_DOWN and compared with later positions both while intercepting and on release;
     * a positive difference means the finger moved up.
     */
    private float downY;
    private boolean bottomDragging;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bottomTrigger = BOTTOM_TRIGGER_DP * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
            direction = SwipyRefreshLayoutDirection.getFromInt(a.getInt(R.styleable.SwipyRefreshLayout_srl_direction, 0));
            a.recycle();
        }
    }

    /**
     * Keeps the listener for bottom pulls and wraps it for the superclass, so the same listener
     * hears both directions.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (SwipyRefreshLayout.this.listener != null) {
                    SwipyRefreshLayout.this.listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    /**
     * BOTH passes this check and acceptsBottom, so both gestures are active.
     */
    private boolean acceptsTop() {
        return direction != SwipyRefreshLayoutDirection.BOTTOM;
    }

    private boolean acceptsBottom() {
        return direction != SwipyRefreshLayoutDirection.TOP;
    }

    /**
     * The list being refreshed: the child that is not SwipeRefreshLayout's own spinner.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Skips the spinner child by class name; the first other child is taken as the list.
            if (!child.getClass().getName().endsWith("CircleImageView")) {
                return child;
            }
        }
        return null;
    }

    private boolean canChildScrollDown() {
        View target = getTarget();
        // False when there is no target, so a layout without a list still treats every upward drag
        // as being at the end.
        return target != null && target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh is running, no new pull is intercepted, so a second refresh cannot start
        // on top of it.
        if (!isEnabled() || isRefreshing()) {
            return false;
        }
        if (acceptsBottom()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    bottomDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, with slop 16 a finger that went down at 500 and is now at 480
                    // has moved 20 up, so the gesture is taken if the list is at its end.
                    if (!canChildScrollDown() && downY - ev.getY() > touchSlop) {
                        bottomDragging = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // In a bottom-only layout the superclass never sees the gesture, so top pulls do nothing.
        return acceptsTop() && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After interception, every event is consumed here until ACTION_UP or ACTION_CANCEL clears
        // the flag.
        if (bottomDragging) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                bottomDragging = false;
                // A release short of the trigger distance ends the drag without a refresh.
                if (downY - ev.getY() > bottomTrigger && listener != null) {
                    // The spinner is shown before the callback; the screen clears it once its data
                    // has arrived.
                    setRefreshing(true);
                    listener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                bottomDragging = false;
            }
            return true;
        }
        return acceptsTop() && super.onTouchEvent(ev);
    }
}

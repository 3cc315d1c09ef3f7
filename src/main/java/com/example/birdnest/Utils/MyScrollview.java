/*
 * NestedScrollView that does not intercept a touch-down landing on any visible DragScaleView among
 * its descendants, so that view receives the gesture. DragScaleView then blocks later interception
 * itself. Other touches scroll as usual.
 */
package com.example.birdnest.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * 滚动容器：从可见的 DragScaleView 上开始的触摸不拦截，交给图片拖动/拉伸，其余照常滚动。
 */
public class MyScrollview extends NestedScrollView {

    /**
     * Reused on every touch instead of being allocated each time.
     */
    private final Rect rect = new Rect();
    private final int[] location = new int[2];

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is checked; later events depend on the child's
        // requestDisallowInterceptTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && onDragView(this, (int) ev.getRawX(), (int) ev.getRawY())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean onDragView(View view, int rawX, int rawY) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view instanceof DragScaleView) {
            // Screen coordinates are compared with getRawX and getRawY, so scroll offset and
            // nesting depth do not matter. Rect.contains leaves out the right and bottom edges.
            view.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            return rect.contains(rawX, rawY);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first search in child order; the first hit stops it.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onDragView(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }
}

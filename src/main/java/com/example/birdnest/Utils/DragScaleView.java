/*
 * ImageView that the user moves or resizes with one finger while it stays inside its parent. On
 * touch-down the position of the finger picks a mode: the centre drags, and a band along an edge
 * or corner stretches those sides. Each move step calls layout() directly with clamped bounds. On
 * release the final bounds go into the layout params so later layout passes keep them, and a
 * release without any movement is treated as a click.
 */
package com.example.birdnest.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 可拖动、可拉伸的图片：按住中间拖动位置，按住边缘或四角拉伸大小，始终留在父布局内。
 * 松手后把位置和大小写回 MarginLayoutParams（leftMargin/topMargin/width/height），
 * 以后重新布局时图片也停在原处。
 */
public class DragScaleView extends ImageView {

    /**
     * The edge values are bit flags, so corners combine, e.g. LEFT|TOP is 3; CENTER is zero,
     * meaning no edge bit is set.
     */
    private static final int CENTER = 0;
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;

    /** 边缘可拉伸的触摸宽度 */
    private final int edge;
    /** 拉伸后的最小边长 */
    private final int minSize;

    private int mode = CENTER;
    private float lastX;
    private float lastY;
    private boolean moved;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp and 40 dp in pixels; at density 3, edge is 60 px and minSize is 120 px.
        edge = (int) (20 * density);
        minSize = (int) (40 * density);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops ancestors such as a scroll container from taking the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                mode = touchMode((int) event.getX(), (int) event.getY());
                // Screen coordinates are used because the view itself moves under the finger,
                // which would shift view-local coordinates after each layout.
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels. lastX and lastY advance by the same integer amounts,
                // so a fractional remainder carries into the next event instead of being lost.
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                if (dx == 0 && dy == 0) {
                    return true;
                }
                moved = true;
                lastX += dx;
                lastY += dy;
                if (mode == CENTER) {
                    move(dx, dy, parent.getWidth(), parent.getHeight());
                } else {
                    scale(dx, dy, parent.getWidth(), parent.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives interception back to ancestors once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (moved) {
                    keepPosition(parent);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        // Other actions, such as a second pointer, fall through to ImageView.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** 按下的位置：靠近哪条边（可组合成角），否则为中间 */
    private int touchMode(int x, int y) {
        int m = CENTER;
        int w = getWidth();
        int h = getHeight();
        // 图片太小时边缘带不超过边长的四分之一，中间仍能拖动
        int band = Math.min(edge, Math.min(w, h) / 4);
        // The else-if means a touch marks at most one horizontal side and one vertical side.
        if (x < band) {
            m |= LEFT;
        } else if (x > w - band) {
            m |= RIGHT;
        }
        if (y < band) {
            m |= TOP;
        } else if (y > h - band) {
            m |= BOTTOM;
        }
        return m;
    }

    private void move(int dx, int dy, int parentWidth, int parentHeight) {
        int w = getWidth();
        int h = getHeight();
        // Clamped so the view stays inside the parent. With a parent 1000 px wide, w 300 and left
        // 650, a dx of 100 gives min(750, 700), so left becomes 700.
        int l = Math.max(0, Math.min(getLeft() + dx, parentWidth - w));
        int t = Math.max(0, Math.min(getTop() + dy, parentHeight - h));
        layout(l, t, l + w, t + h);
    }

    private void scale(int dx, int dy, int parentWidth, int parentHeight) {
        int l = getLeft();
        int t = getTop();
        int r = getRight();
        int b = getBottom();
        if ((mode & LEFT) != 0) {
            // The left side cannot pass 0 and must stay at least minSize left of the right side.
            l = Math.max(0, Math.min(l + dx, r - minSize));
        }
        if ((mode & RIGHT) != 0) {
            // The right side cannot pass the parent width and must stay at least minSize right of
            // the left side.
            r = Math.min(parentWidth, Math.max(r + dx, l + minSize));
        }
        if ((mode & TOP) != 0) {
            t = Math.max(0, Math.min(t + dy, b - minSize));
        }
        if ((mode & BOTTOM) != 0) {
            b = Math.min(parentHeight, Math.max(b + dy, t + minSize));
        }
        // Each side moves on its own, so the aspect ratio is not kept.
        layout(l, t, r, b);
    }

    /** 把当前的位置和大小写回布局参数 */
    private void keepPosition(View parent) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The width and height become fixed pixel sizes, replacing any match_parent or
        // wrap_content.
        params.width = getWidth();
        params.height = getHeight();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            // getLeft() is measured from the parent's outer edge while margins start inside its
            // padding, so the padding is subtracted.
            mp.leftMargin = getLeft() - parent.getPaddingLeft();
            mp.topMargin = getTop() - parent.getPaddingTop();
        }
        // Applying the params requests a new layout that uses them.
        setLayoutParams(params);
    }
}

/*
 * Listens to global layout passes of the activity's content root and compares the visible window
 * frame with the root view height to tell whether the soft keyboard is up. The method-reference
 * listener captures the instance, so it stays alive through the view tree observer even though
 * assistActivity keeps no reference. The same layoutParams object is edited on each change and
 * then re-laid out.
 */
package com.example.birdnest.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 让内容随软键盘缩小（adjustResize 在沉浸式/全屏窗口下不起作用时使用）：键盘弹出时把页面根布局的高度
 * 限制在键盘以上的可见区域，键盘收起后恢复为铺满。在 setContentView（或注入）之后调用。
 */
public class WindowSoftModeAdjustResizeExecutor {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams layoutParams;
    private final Rect visible = new Rect();
    private final int[] location = new int[2];
    /**
     * Starts at -1 so that the first layout pass is not skipped as unchanged.
     */
    private int usableHeightPrevious = -1;

    public static void assistActivity(Activity activity) {
        new WindowSoftModeAdjustResizeExecutor(activity);
    }

    private WindowSoftModeAdjustResizeExecutor(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        layoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        // Every layout pass fires this listener, including the one caused by requestLayout below.
        // Skipping an unchanged bottom edge keeps that from repeating endlessly.
        if (visible.bottom == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = visible.bottom;
        int rootHeight = mChildOfContent.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // More than a quarter of the root height hidden counts as the keyboard, while smaller gaps
        // such as a navigation bar do not. Example: root 2000 and visible bottom 1200 give 800,
        // which is more than 500, so the keyboard is treated as up.
        if (keyboardHeight > rootHeight / 4) {
            // 键盘弹出：高度到可见区域的底边为止
            ((View) mChildOfContent.getParent()).getLocationOnScreen(location);
            // The height is measured from the parent's top on screen. For example, a parent top of
            // 80 and a visible bottom of 1200 give 1120, so the page ends at the keyboard's edge.
            layoutParams.height = visible.bottom - location[1];
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // layoutParams is the child's own params object, so the new height takes effect only once
        // a layout is requested.
        mChildOfContent.requestLayout();
    }
}

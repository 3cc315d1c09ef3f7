/*
 * Computes where to place a popup view next to an anchor point so that it stays on screen. The
 * popup flips above the point when there is too little room below it, and to the left when there
 * is too little room on the right. Screen sizes come from the context's display metrics, and the
 * popup's size comes from measuring it unconstrained.
 */
package com.example.birdnest.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class PopupWindowUtil {
    /**
     * 设置popwindow显示的位置
     *
     * @param anchorView 锚view
     * @param popView 需要显示的popview
     * @param anchorX 锚点的x坐标
     * @param anchorY 锚点的y坐标
     * @return 返回pos，这是一个2个元素的数组，[0]是pos的x坐标，[1]是y坐标
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View popView, final int anchorX, final int anchorY) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = {anchorX, anchorY};
        //anchorView这个view的高度
        final int anchorHeight = anchorView.getHeight();
        //计算出屏幕的宽高
        final int screenHeight = getScreenHeight(anchorView.getContext());
        final int screenWidth = getScreenWidth(anchorView.getContext());
        //不限制大小测量popView
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = popView.getMeasuredHeight();
        final int windowWidth = popView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] < windowHeight);
        final boolean isNeedShowRight = (screenWidth - anchorLoc[0] > windowWidth);
        if (isNeedShowUp) {
            //上弹出的时候
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            //下拉出的时候
            windowPos[1] = anchorLoc[1];
        }
        if (isNeedShowRight) {
            //右拉出的时候
            windowPos[0] = anchorLoc[0];
        } else {
            //左拉出的时候
            windowPos[0] = anchorLoc[0] - windowWidth;
        }
        return windowPos;
    }
    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(final Context context) {
        final DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(final Context context) {
        final DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.widthPixels;
    }
}

/*
 * Plain holder for one popup record kept by PopupWindowUtils. It holds the inflated view, the
 * PopupWindow, the layout resource id, the direction it opens in, and a width and height. All
 * values are set once in the constructor, and there are no setters.
 */
package com.example.birdnest.Utils;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindowUtils 保存的一个弹窗：布局、弹窗本身、布局 ID、弹出方向和宽高。
 */
public class WindowModel {
    private View view;
    private PopupWindow PW;
    private int layoutID;
    private PopupWindowUtils.Location direction;
    private int W;
    private int H;

    public WindowModel(View view, PopupWindow PW, int layoutID, PopupWindowUtils.Location direction, int W, int H) {
        this.view = view;
        this.PW = PW;
        this.layoutID = layoutID;
        this.direction = direction;
        this.W = W;
        this.H = H;
    }

    public View getView() {
        return view;
    }

    public PopupWindow getPW() {
        return PW;
    }

    public int getLayoutID() {
        return layoutID;
    }

    public PopupWindowUtils.Location getDirection() {
        return direction;
    }
}

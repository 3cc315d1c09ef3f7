/*
 * Manages a list of PopupWindows for one activity, each built from a layout resource and keyed by
 * that layout ID, and shows them sliding in from a chosen edge. AddWindow inflates and registers a
 * window. GetWindowView, BindChildAtWindow, ShowWindow, DismissWindow and RemoveWindowView all
 * look a window up by layout ID, and the first match in insertion order wins. LEFT, RIGHT and
 * BOTTOM windows are shown against MainView, while TOP windows drop down under the anchor set by
 * setView, offset by hight, so setView must be called before a TOP window is shown. Dismissing any
 * registered window restores the activity window's alpha to 1.
 */
package com.example.birdnest.Utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowUtils {
    private Activity mActivity;
    /**
     * Inflated once in the constructor with no parent; ShowWindow passes it as the parent view for
     * showAtLocation.
     */
    private View MainView;

    private View view; //TOP方向弹窗的锚点view
    /**
     * Kept in insertion order; lookups scan it from the front.
     */
    private List<WindowModel> WML = new ArrayList<>();

    /**
     * The TOP offset before it is passed through AppUtil.dp2px; the default is 150 until
     * setTopHight changes it.
     */
    private int hight = 150;

    public PopupWindowUtils(Activity activity, int MainView) {
        this.mActivity = activity;
        this.MainView = activity.getLayoutInflater().inflate(MainView, null);
    }

    /**
     * @description Top的偏移距离 一般为距离顶部栏的距离，需要适应变化的顶部栏高度
     * @param direction
     */
    public void setTopHight(int direction) {
        this.hight = direction;
    }

    /**
     * @description 设置TOP方向弹窗的锚点view
     * @param view
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * @description 添加窗口，保存在列表中
     * @param layoutID
     * @param direction
     * @param W
     * @param H
     */
    public void AddWindow(int layoutID, Location direction, int W, int H) {
        // Inflated with a null root, so the size comes only from W and H, which may also be
        // ViewGroup.LayoutParams constants such as MATCH_PARENT.
        View view = mActivity.getLayoutInflater().inflate(layoutID, null);
        final PopupWindow pw = new PopupWindow(view, W, H, true);
        // Resets the activity window to full opacity whenever this popup closes, undoing any
        // dimming set through backgroundAlpha.
        pw.setOnDismissListener(() -> backgroundAlpha(1f));
        pw.setFocusable(true);
        // A layout ID that is already registered is added again rather than replaced, and the
        // later copy is shadowed by the earlier one in every lookup.
        WML.add(new WindowModel(view, pw, layoutID, direction, W, H));
    }

    /**
     * @description 获取指定布局下的弹窗
     * @param layoutID
     * @return
     */
    public PopupWindow GetWindowView(int layoutID) {
        // Returns the first window registered for the ID, or null when none is.
        for (WindowModel w : WML) {
            if (w.getLayoutID() == layoutID) {
                return w.getPW();
            }
        }
        return null;
    }

    /**
     * @description 删除指定布局下的窗口
     * @param layoutID
     */
    public void RemoveWindowView(int layoutID) {
        // Removes only the first match and does not dismiss it, so a window that is showing stays
        // on screen after removal.
        WindowModel windowModel = null;
        for (WindowModel w : WML) {
            if (w.getLayoutID() == layoutID) {
                windowModel = w;
                break;
            }
        }
        if (windowModel != null) {
            WML.remove(windowModel);
        }
    }

    /**
     * @description 绑定控件
     * @param layoutID
     * @param ViewID
     * @param <T>
     * @return
     */
    public <T extends View> T BindChildAtWindow(int layoutID, int ViewID) {
        for (WindowModel w : WML) {
            if (w.getLayoutID() == layoutID) {
                // Looks up the child inside that popup's inflated content; the result is null when
                // the ID is not in that layout.
                return w.getView().findViewById(ViewID);
            }
        }
        return null;
    }

    /**
     * @description 创建好了以后 指定ID 去开启这个窗口
     * @param layoutID
     */
    public void ShowWindow(int layoutID) {
        for (WindowModel w : WML) {
            if (w.getLayoutID() == layoutID) {
                // Each direction sets its slide animation before showing, because a PopupWindow
                // reads its animation style when it is shown.
                switch (w.getDirection()) {
                    case LEFT:
                        w.getPW().setAnimationStyle(R.style.AnimationLeft);
                        w.getPW().showAtLocation(MainView, Gravity.LEFT, 0, 0);
                        break;
                    case TOP:
                        w.getPW().setAnimationStyle(R.style.AnimationTop);
                        // Positions the popup below the anchor from setView, shifted down by the
                        // converted hight.
                        w.getPW().showAsDropDown(view, 0, AppUtil.dp2px(hight));
                        break;
                    case RIGHT:
                        w.getPW().setAnimationStyle(R.style.AnimationRight);
                        w.getPW().showAtLocation(MainView, Gravity.RIGHT, 0, 0);
                        break;
                    case BOTTOM:
                        w.getPW().setAnimationStyle(R.style.AnimationBottom);
                        w.getPW().showAtLocation(MainView, Gravity.BOTTOM, 0, 0);
                        break;
                }
                // Stops after the first window with a matching ID, so only one window opens per
                // call.
                break;
            }
        }
    }

    /**
     * @description 关闭指定ID 窗口
     * @param layoutID
     */
    public void DismissWindow(int layoutID) {
        for (WindowModel w : WML) {
            // Only a window that matches the ID and is currently showing counts; the loop ends
            // after dismissing the first such window.
            if (w.getLayoutID() == layoutID && w.getPW().isShowing()) {
                w.getPW().dismiss();
                break;
            }
        }
    }

    /**
     * @description 查询是否有窗口正在显示
     * @return
     */
    public boolean IsShowing() {
        // Returns true as soon as any registered window is showing, and false for an empty list.
        for (WindowModel w : WML) {
            if (w.getPW().isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @description 关闭列表中第一个正在显示的窗口
     */
    public void DismissTop() {
        // "First" here means insertion order from AddWindow, not the order in which windows were
        // shown or stacked on screen.
        for (WindowModel w : WML) {
            if (w.getPW().isShowing()) {
                w.getPW().dismiss();
                break;
            }
        }
    }

    /**
     *  @description 关闭所有正在显示的窗口
     */
    public void DismissAll() {
        // Each dismissal fires that window's listener, so the alpha is reset to 1 once per closed
        // window.
        for (WindowModel w : WML) {
            if (w.getPW().isShowing()) {
                w.getPW().dismiss();
            }
        }
    }

    public enum Location {
        LEFT, RIGHT, TOP, BOTTOM
    }
    /**
     * @description 设置窗口背景透明度
     * @param alpha
     */
    public void backgroundAlpha(float alpha) {
        // Alpha applies to the whole activity window. A value below 1, such as 0.5f, dims it, and
        // 1f is fully opaque.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}

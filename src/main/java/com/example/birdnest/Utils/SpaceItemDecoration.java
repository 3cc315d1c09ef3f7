/*
 * Adds fixed pixel spacing around each RecyclerView item. Top space goes only above the first
 * adapter item, so the gaps between items come only from the bottom space.
 */
package com.example.birdnest.Utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

//recyclerView列表间隔控制类
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int topSpace;
    int leftSpace;
    int rightSpace;
    int bottomSpace;
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call sets outRect to zero, so every item except the first keeps a top of 0.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = leftSpace;
        outRect.right = rightSpace;
        outRect.bottom = bottomSpace;
        // 第一个 item 才添加头部间隔

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpace;
        }
    }

    public SpaceItemDecoration(int top,int left,int right,int bottom){
        this.topSpace=top;
        this.leftSpace=left;
        this.rightSpace=right;
        this.bottomSpace=bottom;
    }
}

/*
 * Spaces the cells of a grid list and paints the gaps with a drawable. getItemOffsets reserves a
 * right gap after each cell except the last in its row and a bottom gap under every cell; onDraw
 * then paints the drawable into the right and bottom strips of each visible child.
 */
package com.dorvezo.controlbynet.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间隔：每格右边和下边留出间隔（像素），最后一列不留右边，间隔里画上给定的图
 */
public class RecyclerViewGridLayoutSpace extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int horizontalSpace;
    private final int verticalSpace;

    public RecyclerViewGridLayoutSpace(Context context, int drawableId, int horizontalSpace, int verticalSpace) {
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast means this decoration works only with a GridLayoutManager; any other layout
        // manager throws ClassCastException here.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 3, positions 2, 5 and 8 give (position + 1) % 3 == 0 and so get no right
        // gap, while positions 0 and 1 get horizontalSpace.
        outRect.set(0, 0, (position + 1) % spanCount == 0 ? 0 : horizontalSpace, verticalSpace);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to child.getBottom() + verticalSpace, so it also covers
            // the corner where the two gaps meet.
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + horizontalSpace, child.getBottom() + verticalSpace);
            divider.draw(canvas);
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpace);
            divider.draw(canvas);
        }
    }
}

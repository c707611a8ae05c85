/*
 * Item decoration whose four offsets are fixed in the constructor and reported unchanged for every
 * position.
 */
package com.rallatra.partner;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same space, in pixels, around every row: left, top, right and bottom.
 */
public class RecycleViewSpacingAllSides extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public RecycleViewSpacingAllSides(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbouring rows add up: a bottom of 8 and a top of 8 leave 16 px between
        // two rows.
        outRect.set(left, top, right, bottom);
    }
}

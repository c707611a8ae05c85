/*
 * Item decoration that reports one fixed bottom offset for each row.
 */
package com.rallatra.partner;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space, in pixels, below every row.
 */
public class VerticalRecycleViewSpacing extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalRecycleViewSpacing(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the last row also gets the gap below it.
        outRect.bottom = verticalSpaceHeight;
    }
}

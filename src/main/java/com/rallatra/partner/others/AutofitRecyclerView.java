package com.rallatra.partner.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.rallatra.partner.R;

/**
 * An EmptyRecyclerView laid out as a grid of as many columns of columnWidth pixels as fit its
 * measured width, at least one.
 */
public class AutofitRecyclerView extends EmptyRecyclerView {

    /**
     * Used when the layout sets no coloumnWidth, as none of the current layouts does.
     */
    private static final int DEFAULT_COLUMN_WIDTH_DP = 200;

    private GridLayoutManager manager;
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = new int[]{R.attr.coloumnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        if (columnWidth <= 0) {
            columnWidth = (int) (DEFAULT_COLUMN_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        }
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Example: measured width 1000 with columnWidth 300 gives 3 columns.
        int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
        if (manager.getSpanCount() != spanCount) {
            manager.setSpanCount(spanCount);
        }
    }
}

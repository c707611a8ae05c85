/*
 * Lays out added views as a grid. Each addMyView call appends the view to the current horizontal
 * row, and a new full-width row is created and added to this layout once the current one holds
 * spanCount views. onMeasure recomputes spanCount and a margin from the measured width and the
 * column width. Those values only reach views added after a measure pass, so earlier views get one
 * column and zero margin.
 */
package com.rallatra.partner.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rallatra.partner.R;

public class AutofitLinearLayout extends LinearLayout {

    /**
     * Row currently receiving views; it is replaced whenever a new row starts.
     */
    LinearLayout linearLayout;
    int extraPadding;
    int spanCount = 1;
    /**
     * Column width in pixels; -1 when unset, which as a width equals MATCH_PARENT.
     */
    private int columnWidth = -1;

    public AutofitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int[] attrsArray = new int[]{R.attr.coloumnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // getDimensionPixelSize converts the dimension to pixels and returns -1 when the
            // attribute is absent.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    public AutofitLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            int[] attrsArray = new int[]{R.attr.coloumnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void forceLayout() {
        super.forceLayout();
    }

    public void addMyView(View view) {

        // A row is full when childCount / spanCount reaches 1. With spanCount 3, counts 0 to 2
        // give 0 and keep the row, and count 3 gives 1 and starts a new one.
        if (linearLayout == null || linearLayout.getChildCount() / spanCount == 1) {

            linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            super.addView(linearLayout);

        }
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params == null) {
            params = generateDefaultLayoutParams();
            if (params == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = extraPadding;
            ((MarginLayoutParams) params).topMargin = extraPadding;
        }
        // Every child gets the column width, overriding its own width; an unset width of -1 makes
        // the child fill the row.
        params.width = columnWidth;
        linearLayout.addView(view, -1, params);
    }

    /**
     * Same as addMyView(View), but forceToNewRow starts a fresh row even when the current one has
     * room.
     */
    public void addMyView(View view, boolean forceToNewRow) {
        if (linearLayout == null || linearLayout.getChildCount() / spanCount == 1 || forceToNewRow) {

            linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            super.addView(linearLayout);

        }
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params == null) {
            params = generateDefaultLayoutParams();
            if (params == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = extraPadding;
            ((MarginLayoutParams) params).topMargin = extraPadding;
        }
        params.width = columnWidth;
        linearLayout.addView(view, -1, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (columnWidth > 0) {
            // Example: a measured width of 1080 and a column width of 300 give 3 columns, and 1080
            // % 300 = 180 split into 4 gaps gives 45 px margins. A layout narrower than one column
            // still gets 1.
            spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
        }
        int W = getMeasuredWidth();

        // A zero column width would divide by zero; it leaves no padding instead
        extraPadding = columnWidth != 0 ? (getMeasuredWidth() % columnWidth) / (spanCount + 1) : 0;
    }


    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Does not request a new layout; the value is used at the next measure and by later addMyView
     * calls.
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }
}

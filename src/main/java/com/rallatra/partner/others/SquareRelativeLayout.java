/*
 * A RelativeLayout that passes its width spec as both measure specs to the parent's measurement.
 * The height constraint offered by its own parent is therefore ignored, and the children are laid
 * out in the resulting square.
 */
package com.rallatra.partner.others;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This class makes its height equal to its width (square)
 *
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This constructor is limited to Lollipop and later because the four-argument parent
     * constructor exists only from that API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an EXACTLY 200px width spec measures the layout as 200 by 200, whatever height
        // is offered. An AT_MOST width spec gives the height the same bound.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

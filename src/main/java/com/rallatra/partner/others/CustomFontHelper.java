/*
 * Applies a typeface loaded from the app's assets to a TextView, going through FontCache so that
 * repeated asset names reuse the loaded Typeface.
 */
package com.rallatra.partner.others;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rallatra.partner.R;

public class CustomFontHelper {

    public static void setCustomFont(TextView textView, Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.CustomFont);
        array.recycle();
    }

    /**
     * A null asset name, or a font that fails to load, leaves the view's current typeface
     * unchanged.
     */
    public static void setCustomFont(TextView textView, String asset, Context context) {
        if (asset == null) return;
        Typeface tf = FontCache.get(asset, context);
        if (tf != null) {
            textView.setTypeface(tf);
        }
    }
}

/*
 * Immutable row data made of resource ids; the constructor takes title before drawable, unlike the
 * field order.
 */
package com.rallatra.partner.master.viewitem;

public class Item {

    public final int drawable;
    public final int selectedDrawable;
    public final int title;

    public Item(int title, int drawable, int selectedDrawable) {
        this.title = title;
        this.drawable = drawable;
        this.selectedDrawable = selectedDrawable;
    }

}

/*
 * Callbacks for clicks in nested RecyclerViews, reporting the clicked view plus one or more
 * position indices.
 */
package com.rallatra.partner.detail.listener.Interface;

import android.view.View;

public interface MultipleRecycleViewClickListener {

    // Overloading for Multiple Recycle View Click

    void onClick(View v, int position);

    void onClick(View v, int position, int sub_position);

    void onClick(View v, int position, int sub_position, int item_position);

    /**
     * Java tries fixed-arity overloads first, so calls with one to three int arguments never reach
     * this method; it receives calls with no positions, four or more, or an explicit int array.
     */
    void onClick(View v, int... positions);
}

/*
 * Callback interface that reports a click on the item at the given position.
 */
package com.rallatra.partner.master.Interface;

public interface AdapterListener {
    void onItemClick(int position);
}

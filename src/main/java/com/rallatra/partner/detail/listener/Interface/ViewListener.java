/*
 * Single-method click callback taking the list position first and the clicked view second.
 */
package com.rallatra.partner.detail.listener.Interface;

import android.view.View;

public interface ViewListener {

    void onClick(int position, View v);
}

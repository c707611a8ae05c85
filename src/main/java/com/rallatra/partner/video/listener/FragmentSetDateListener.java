/*
 * Callback that hands a date, as a string, to its listener.
 */
package com.rallatra.partner.video.listener;

public interface FragmentSetDateListener {
    public void setDate(String date);
}

/*
 * Callback contract for asking a host to show or fetch detail fragments, push onto the back stack,
 * and open a chat by room id.
 */
package com.rallatra.partner.master.Interface;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface DetailFragmentListener {

    void setDetailFragment(Fragment detailFragment, String title, Bundle args, boolean isDetail);
    void addToBackStack();
    void getDetailFragment(int menuId, boolean isDetail, Bundle args);
    void getDetailFragment(int menuId);
    void callChat(String room_id);

}

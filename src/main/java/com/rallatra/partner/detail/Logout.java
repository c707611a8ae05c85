/*
 * Logs the user out: creating its view wipes the UserDetails preferences and finishes the host
 * activity. When an item_id argument is present, it is also shown as the toolbar title.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;

public class Logout extends Fragment {

    String item_id;

    public Logout() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is only set when the host activity's layout contains the collapsing toolbar.
        if (getArguments().containsKey("item_id")) {
            item_id = getArguments().getString("item_id");
            Activity activity = this.getActivity();
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(item_id);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_fragment_logout, container, false);

        // commit writes synchronously, so the stored user details are gone before the activity is
        // finished.
        getActivity().getSharedPreferences("UserDetails",0).edit().clear().commit();
        getActivity().finish();

        return rootView;
    }
}

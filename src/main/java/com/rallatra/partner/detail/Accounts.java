package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;

/**
 * A fragment showing the accounts detail screen.
 */
public class Accounts extends Fragment {
    /**
     * The item id passed in the fragment arguments.
     */
    String itemId;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Accounts() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The item id argument is optional. Without it the toolbar title stays as the activity set
        // it.
        if (getArguments().containsKey("item_id")) {

            itemId = getArguments().getString("item_id");

            // Show the item id as the toolbar title.
            android.app.Activity activity = this.getActivity();
            // The toolbar layout belongs to the host activity, so it is looked up there. Hosts
            // without it are skipped by the null check.
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(itemId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView ;


            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            rootView = inflater.inflate(R.layout.detail_fragment_accounts_doctor, container, false);

        return rootView;
    }
}

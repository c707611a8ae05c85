/*
 * Hosts four history sections behind a TabLayout and swaps the matching section fragment into
 * container_health_history whenever a tab is selected. onCreateView adds the tabs, gives each a
 * custom view so its title colour can be changed, loads the first section, then attaches the
 * selection listener. Because the listener is attached only after the tabs exist, the first
 * section and its white title are set up by hand. Selected titles turn white and unselected ones
 * black.
 */
package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatra.partner.R;

public class MyHealthHistory extends Fragment {
    TabLayout tabLayout;

    String patientID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is read without a null check, so this fragment must be created with an
        // arguments bundle.
        if(this.getArguments().containsKey("patient_id")) {
            patientID = String.valueOf(this.getArguments().getString("patient_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        View v = inflater.inflate(R.layout.detail_my_health_history, null);

        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_health_history);

        tabLayout.addTab(tabLayout.newTab().setText("Presenting Complaint"));
        tabLayout.addTab(tabLayout.newTab().setText("Past History"));
        tabLayout.addTab(tabLayout.newTab().setText("Family History"));
        tabLayout.addTab(tabLayout.newTab().setText("Social History"));

        // GRAVITY_FILL makes the four tabs share the available width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Each tab gets an item_tab_layout view carrying its title text, so the listener can later
        // find tab_title to recolour it.
        for(int i=0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_tab_layout, tabLayout, false);

            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);
        }

        MyHealthHistoryPresentIllness myHealthHistoryPresentIllness = new MyHealthHistoryPresentIllness();
        // Uses the activity's fragment manager, not this fragment's child manager, to place the
        // section in container_health_history.
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_health_history, myHealthHistoryPresentIllness);
        fragmentTransaction.commit();

        // Tab 0 starts selected but the listener is not attached yet, so its title is made white
        // directly.
        TextView tab = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_title);
        tab.setTextColor(getResources().getColor(R.color.white));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 3 follow the order the tabs were added; each selection creates a
                // new section fragment that replaces whatever the container held.
                int position = tab.getPosition();
                TextView whiteColorTabText = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                whiteColorTabText.setTextColor(getResources().getColor(R.color.white));

                if(position == 0) {
                    MyHealthHistoryPresentIllness myHealthHistoryPresentIllness = new MyHealthHistoryPresentIllness();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_health_history, myHealthHistoryPresentIllness);
                    fragmentTransaction.commit();
                }

                if(position == 1) {
                    MyHealthHistoryPastIllness myHealthHistoryPastIllness = new MyHealthHistoryPastIllness();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_health_history, myHealthHistoryPastIllness);
                    fragmentTransaction.commit();
                }

                if(position == 2) {
                    MyHealthHistoryFamily myHealthHistoryFamily = new MyHealthHistoryFamily();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_health_history, myHealthHistoryFamily);
                    fragmentTransaction.commit();
                }

                if(position == 3) {
                    MyHealthHistorySocial myHealthHistorySocial = new MyHealthHistorySocial();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_health_history, myHealthHistorySocial);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab losing selection goes back to black, so only one title is white at a
                // time.
                TextView whiteColorTabText = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                whiteColorTabText.setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        return v;
    }
}

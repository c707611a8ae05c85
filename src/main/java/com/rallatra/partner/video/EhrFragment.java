/*
 * Hosts two tabs, one for viewing the patient's record and one for writing a prescription, over a
 * single child container. The fragment's arguments are kept in onCreate and copied into every
 * child it creates. On view creation a ViewEhr is placed in the container; selecting a tab
 * replaces it with a new ViewEhr or WritePrescription through the child fragment manager.
 */
package com.rallatra.partner.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;

public class EhrFragment extends Fragment {

    private View rootView;

    private TabLayout tabLayout;
    private ViewPager  viewPager;

    private Bundle parentBundle;
    private String patientID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so each child fragment can receive its own copy of these arguments.
        parentBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.twillio_ehr_fragment, container, false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Tab order sets the positions the switch below expects: 0 for the record view, 1 for the
        // prescription screen.
        tabLayout.addTab(tabLayout.newTab().setText("View Ehr"));
        tabLayout.addTab(tabLayout.newTab().setText("Write Prescription"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // The first tab is selected by default, so its fragment is placed directly rather than
        // waiting for a selection event.
        Bundle args2 = new Bundle(parentBundle);
        // The child manager looks video_ehr_container up in this fragment's own view.
        FragmentTransaction transaction2 = getChildFragmentManager().beginTransaction();
        ViewEhr fragment2 = new ViewEhr();
        fragment2.setArguments(args2);
        transaction2.replace(R.id.video_ehr_container, fragment2);
        transaction2.commit();

        // Every selection builds a new child, so the replaced child and its state are dropped;
        // reselecting the current tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();

                FragmentTransaction transaction = EhrFragment.this.getChildFragmentManager().beginTransaction();
                Bundle args;

                switch (position){
                    case 0:
                        // A fresh copy per child keeps one child's changes to its arguments from
                        // reaching the others.
                        args = new Bundle(parentBundle);
                        Fragment fragment = new ViewEhr();
                        fragment.setArguments(args);
                        transaction.replace(R.id.video_ehr_container, fragment);
                        transaction.commit();
                        break;
                    case 1:
                        args = new Bundle(parentBundle);
                        Fragment fragment2 = new WritePrescription();
                        fragment2.setArguments(args);
                        transaction.replace(R.id.video_ehr_container, fragment2);
                        transaction.commit();
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return rootView;
    }

}

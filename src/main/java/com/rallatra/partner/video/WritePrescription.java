package com.rallatra.partner.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;

/**
 * Three tabs switch one container of this fragment between Notes, Procedures and Medication, each
 * built with a copy of this fragment's arguments.
 */
public class WritePrescription extends Fragment {

    private View rootView;

    private TabLayout tabLayout;

    private Bundle parentBundle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.twillio_write_prescription_fragment, container, false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.write_prescription_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Notes"));
        tabLayout.addTab(tabLayout.newTab().setText("Procedures"));
        tabLayout.addTab(tabLayout.newTab().setText("Medication"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Shows Notes at start, as the first tab is selected before the listener is set.
        showTab(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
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

    /**
     * Positions follow the order the tabs were added. The child manager looks the container up in
     * this fragment's own view.
     */
    void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new Notes();
                break;
            case 1:
                fragment = new Procedures();
                break;
            default:
                fragment = new Medication();
                break;
        }
        fragment.setArguments(new Bundle(parentBundle));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.write_prescription_container, fragment);
        transaction.commit();
    }

}

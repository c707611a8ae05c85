/*
 * Hosts a notes screen whose tabs swap a child notes fragment into the notes container, passing
 * the patient_id argument on to it. User type "3" gets two tabs, confidential doctor notes and
 * patient notes; every other type gets only the patient-notes tab. Tab positions are mapped to a
 * fixed index so that the same selection code serves both tab sets. The title of the selected tab
 * is recoloured white, and the title of an unselected tab black.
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
import com.rallatra.partner.others.MySharedPreferenceClass;

public class MyHealthNotes extends Fragment {
    String patientID;
    TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ID is forwarded unchanged to whichever child fragment is shown; if the argument is
        // absent, null is forwarded.
        if(getArguments().containsKey("patient_id")) {
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_my_health_notes, null);
        tabLayout = view.findViewById(R.id.tab_layout_notes);
        if("3".equals(MySharedPreferenceClass.getMyUserType(getActivity()))){ //For doctor
            tabLayout.addTab(tabLayout.newTab().setText("Confidential Notes"));
        }
        tabLayout.addTab(tabLayout.newTab().setText("Patient Notes"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Each tab gets the custom item_tab_layout view holding its title, because the colour
        // changes below look up R.id.tab_title inside that custom view.
        for(int i = 0; i< tabLayout.getTabCount(); i++){
            TabLayout.Tab tabCustom = tabLayout.getTabAt(i);
            RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_tab_layout, tabLayout, false);
            TextView tab_title = tabView.findViewById(R.id.tab_title);
            tab_title.setText(tabCustom.getText());
            tabCustom.setCustomView(tabView);
        }

        // The first child fragment is committed here by hand, because the selection listener is
        // attached further down and does not run for the tab selected when the tabs were added.
        if("3".equals(MySharedPreferenceClass.getMyUserType(getActivity()))) { //For doctor
            Bundle bdl = new Bundle();
            bdl.putString("patient_id", patientID);
            MyHealthNotesDoctor notesDoctorFragment = new MyHealthNotesDoctor();
            notesDoctorFragment.setArguments(bdl);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_notes, notesDoctorFragment);
            fragmentTransaction.commit();
        }
        else
        {
            Bundle bdl = new Bundle();
            bdl.putString("patient_id", patientID);
            MyHealthNotesPatient notesPatientFragment = new MyHealthNotesPatient();
            notesPatientFragment.setArguments(bdl);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_notes, notesPatientFragment);
            fragmentTransaction.commit();
        }

        // Tab 0 is the one shown first, so its title starts white to match the later selection
        // colouring.
        View tabCustomView = tabLayout.getTabAt(0).getCustomView();
        TextView tab_title = tabCustomView.findViewById(R.id.tab_title);
        tab_title.setTextColor(getResources().getColor(R.color.white));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the position to a fixed index, 0 for doctor notes and 1 for patient notes.
                // Without the Confidential tab, Patient Notes sits at position 0, so for
                // non-doctors the position is shifted up by one: position 0 becomes 1.
                int selected = tab.getPosition();
                if (!"3".equals(MySharedPreferenceClass.getMyUserType(getActivity()))) {
                    selected++;
                }
                View tabCustomView = tab.getCustomView();
                TextView tab_title = tabCustomView.findViewById(R.id.tab_title);
                tab_title.setTextColor(getResources().getColor(R.color.white));
                // Each selection commits a new child fragment instance, replacing whatever the
                // container held.
                if (selected == 0) {
                    Bundle bdl = new Bundle();
                    bdl.putString("patient_id", patientID);
                    MyHealthNotesDoctor notesDoctorFragment = new MyHealthNotesDoctor();
                    notesDoctorFragment.setArguments(bdl);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_notes,notesDoctorFragment);
                    fragmentTransaction.commit();
                }
                if (selected== 1) {
                    Bundle bdl = new Bundle();
                    bdl.putString("patient_id", patientID);
                    MyHealthNotesPatient notesPatientFragment = new MyHealthNotesPatient();
                    notesPatientFragment.setArguments(bdl);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_notes,notesPatientFragment);
                    fragmentTransaction.commit();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabCustomView = tab.getCustomView();
                TextView tab_title = tabCustomView.findViewById(R.id.tab_title);
                tab_title.setTextColor(getResources().getColor(R.color.black));            }

            // Reselecting the current tab keeps the fragment that is already shown.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }
}

/*
 * Splits a patient's examination into General and Systemic tabs, each drawing its title in a
 * custom tab view whose text colour marks the selected tab. onCreateView shows the General child
 * at once, then attaches a listener that replaces container_examination with a new child for each
 * later selection. The same listener recolours titles: white for the selected tab, black for the
 * one left. Children are placed through the host activity's support fragment manager and are given
 * no arguments.
 */
package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatra.partner.R;

public class MyHealthExamination extends Fragment{

    String patientID;

    TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments().containsKey("patient_id")){
            patientID= String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView= inflater.inflate(R.layout.detail_my_health_examination,null);

        tabLayout=(TabLayout)rootView.findViewById(R.id.tab_layout_examination);
        tabLayout.addTab(tabLayout.newTab().setText("General Examination"));
        tabLayout.addTab(tabLayout.newTab().setText("Systemic Examination"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Gives each tab a custom view from item_tab_layout and copies the tab's text into its
        // tab_title, since TabLayout no longer draws its own title once a custom view is set.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_layout, tabLayout, false);

            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);

        }

        // The General child is committed directly because tab 0 became selected when it was added,
        // before any listener existed, so no selection event will show it.
        MyHealthExaminationGeneral myHealthExaminationGeneral=new MyHealthExaminationGeneral();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_examination, myHealthExaminationGeneral);
        ft.commit();

        // Tab 0 is coloured by hand for the same reason; onTabSelected only recolours tabs chosen
        // later.
        TextView tabTextView = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_title);
        tabTextView.setTextColor(getResources().getColor(R.color.white));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabNumber=tab.getPosition();

                // The colour changes first, so the title turns white even for a position that has
                // no child below.
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                tabTextView.setTextColor(getResources().getColor(R.color.white));

                FragmentTransaction fragmentTransaction;

                // Positions 0 and 1 map to General and Systemic; each selection builds a new
                // child, replacing the one in container_examination.
                if(tabNumber == 0) {
                    MyHealthExaminationGeneral myHealthExaminationGeneral1 = new MyHealthExaminationGeneral();
                    fragmentTransaction =
                            getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_examination, myHealthExaminationGeneral1);
                    fragmentTransaction.commit();
                }

                if(tabNumber==1) {
                    MyHealthExaminationSystematic myHealthExaminationSystematic=new MyHealthExaminationSystematic();
                    fragmentTransaction =
                            getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_examination, myHealthExaminationSystematic);
                    fragmentTransaction.commit();
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Sets the title of the tab being left back to black, pairing with the white set
                // on selection.
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                tabTextView.setTextColor(getResources().getColor(R.color.black));
            }

            // Reselecting the current tab leaves its child in place.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return rootView;
    }
}

package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;

/**
 * Hosts the reports tabs and swaps the entered or uploaded reports fragment into
 * R.id.container_reports, passing patient_id on. The activity's fragment manager is used, as
 * MyHealthReportsUploaded replaces the same container with MyHealthReportsCapture through it.
 */
public class MyHealthReports extends Fragment {
    String patientID;
    TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("patient_id")) {
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_my_health_reports, null);
        tabLayout = view.findViewById(R.id.tab_layout_reports);
        tabLayout.addTab(tabLayout.newTab().setText("Entered Reports"));
        tabLayout.addTab(tabLayout.newTab().setText("Uploaded Reports"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Tab 0 is selected as it is added, before the listener exists, so its fragment is put in
        // here.
        showReports(0);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showReports(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    /**
     * Position 0 shows the entered reports, 1 the uploaded reports.
     */
    void showReports(int position) {
        Bundle bdl = new Bundle();
        bdl.putString("patient_id", patientID);
        Fragment reportsFragment = position == 0 ? new MyHealthReportsEntered() : new MyHealthReportsUploaded();
        reportsFragment.setArguments(bdl);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_reports, reportsFragment);
        fragmentTransaction.commit();
    }
}

/*
 * Shows a patient's health record as three tabs whose content is swapped inside one container.
 * onCreate takes the patient id from the arguments, stores it in shared preferences and sets the
 * collapsing toolbar title. onCreateView builds the tabs and a selection listener, then selects
 * the first tab. Each selection builds a new child fragment, gives it the same patient_id in a
 * fresh Bundle and replaces whatever is in ehr_container, so only one tab's content lives there at
 * a time.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

public class MyHealth extends Fragment{

    public static final String TITLE="My Health";

    /**
     * Host activity, cast in onAttach; a host that does not implement DetailFragmentListener fails
     * at attach time with a ClassCastException.
     */
    DetailFragmentListener mListener;
    /**
     * Patient id from the arguments; stays null when no patient_id was passed, and is then
     * forwarded as null in every tab's Bundle.
     */
    String patientID;
    private TabLayout tabLayout;

    /**
     * Holds the most recent Demographics tab fragment and is replaced each time that tab is
     * selected.
     */
    Fragment fragment=null;

    private FragmentTabHost mTabHost;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener=(DetailFragmentListener) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString()+
                    " must implement NoticeDialogListener");
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if(getArguments().containsKey("patient_id")){
                // String.valueOf turns a null value stored under the key into the text "null", so
                // patientID is non-null whenever the key exists.
                patientID= String.valueOf(getArguments().getString("patient_id"));
                // Stored so other screens, such as MyHealthDiagnosis, can read the same id back
                // with getMyPatientId.
                MySharedPreferenceClass.setMyPatientId(getActivity(),patientID);
            }
        }
        // Looks the toolbar up in the host activity's layout; a host without toolbar_layout keeps
        // its own title.
        CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
        if (appBarLayout != null) {
            appBarLayout.setTitle(TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.detail_fragment_my_health, container, false);

        tabLayout = (TabLayout)rootView.findViewById(R.id.tab_layout);
        // Passing false keeps the first tab unselected, and the later tabs are not auto-selected
        // either because the tab list is no longer empty when they are added.
        tabLayout.addTab(tabLayout.newTab().setText("Visit Summary").setIcon(R.drawable.ic_visit_summary), false);
        tabLayout.addTab(tabLayout.newTab().setText("Demographics").setIcon(R.drawable.ic_demographic));
        tabLayout.addTab(tabLayout.newTab().setText("Reports").setIcon(R.drawable.ic_reports));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order the tabs were added: 0 Visit Summary, 1 Demographics,
                // 2 Reports; any other position leaves the transaction uncommitted.
                int tabNumber=tab.getPosition();
                FragmentTransaction fragmentTransaction =
                        getFragmentManager().beginTransaction();
                switch (tabNumber){
                    case 0:
                        final Bundle visitSummaryTabBundle=new Bundle();
                        visitSummaryTabBundle.putString("patient_id",patientID);
                        MyHealthVisitSummary visitSummary=new MyHealthVisitSummary();
                        visitSummary.setArguments(visitSummaryTabBundle);
                        // replace removes whatever fragment is in ehr_container, so switching tabs
                        // discards the previous tab's fragment and its state.
                        fragmentTransaction.replace(R.id.ehr_container, visitSummary);
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        final Bundle demographicTabBundle=new Bundle();
                        demographicTabBundle.putString("patient_id",patientID);
                        fragment=new ProfileSetupPatient();
                        fragment.setArguments(demographicTabBundle);
                        fragmentTransaction.replace(R.id.ehr_container, fragment);
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        final Bundle reportTabBundle=new Bundle();
                        reportTabBundle.putString("patient_id",patientID);
                        MyHealthReports myHealthReports=new MyHealthReports();
                        myHealthReports.setArguments(reportTabBundle);
                        fragmentTransaction.replace(R.id.ehr_container, myHealthReports);
                        fragmentTransaction.commit();
                        break;

                }

            }

            // Nothing to undo here, because the next selection replaces the container content.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the current tab again does not reload its content.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // the first tab is added unselected, so selecting it here fires onTabSelected
        tabLayout.getTabAt(0).select();
        return rootView;
    }



}

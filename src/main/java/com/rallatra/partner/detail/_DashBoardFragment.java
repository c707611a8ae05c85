/*
 * Hosts a six-tab patient dashboard. It reads a patient id from its arguments, builds the tabs,
 * shows the vitals screen in the dashboard container at once, and swaps in a new section fragment
 * whenever a tab is selected. Every section fragment gets the same id under the "patient_id" key.
 * Tab switching relies on back stack names shared with the section screens: currentStackName and
 * previousStackName hold the names of the current and last tab, and the last tab's entries are
 * popped before the next section is shown. After the view is created, a posted task chooses fixed
 * or scrollable tabs from the measured tab width.
 */
package com.rallatra.partner.detail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;

/**
 * Patient dashboard with one tab per section (vitals, symptoms, tests,
 * investigation, diet and EHR).
 */
public class _DashBoardFragment extends Fragment {
    /**
     * newInstance stores only these two keys; the "patient_id" value read in onCreate comes from
     * the same arguments bundle but must be added to it separately.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private TabLayout tabLayout;

    private ViewPager viewPager;
    String patientID;
    /**
     * A tab at position p uses the name String.valueOf(p + 1), so Vitals is "1" and EHR is "6".
     * The section fragments push their own screens under the same name (Investigation under "4",
     * Diet under "5"), which lets a tab switch pop them.
     */
    String currentStackName ="1", previousStackName="1";

    public _DashBoardFragment() {
    }

    public static _DashBoardFragment newInstance(String param1, String param2) {
        _DashBoardFragment fragment = new _DashBoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no arguments were supplied, patientID stays null and that null is passed on to
        // every section.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            patientID = getArguments().getString("patient_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout._fragment_dash_board, container, false);

        // Tabs are added in the order the switch below relies on: position 0 is Vitals through
        // position 5 is EHR.
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_dash);

        tabLayout.addTab(tabLayout.newTab().setText("Vitals"));
        tabLayout.addTab(tabLayout.newTab().setText("Symptoms"));
        tabLayout.addTab(tabLayout.newTab().setText("Tests"));
        tabLayout.addTab(tabLayout.newTab().setText("Investigation"));
        tabLayout.addTab(tabLayout.newTab().setText("Diet"));
        tabLayout.addTab(tabLayout.newTab().setText("EHR"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The first screen is recorded as "1s", a name under which no transaction in this file is
        // added to the back stack.
        currentStackName = "1s";
        // The initial Vitals transaction is not added to the back stack, so the back button cannot
        // undo it.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("patient_id", patientID);
        Fragment dashboardVitalsFragment = new _VitalsFragment();
        dashboardVitalsFragment.setArguments(args);
        fragmentTransaction.replace(R.id.dashboard_container, dashboardVitalsFragment);//give your fragment container id in first parameter
        fragmentTransaction.commit();

        // Kept final so the tab listener can clear leftover child views from the container before
        // each replace.
        final ViewGroup dashBoardContainer = (ViewGroup) rootView.findViewById(R.id.dashboard_container);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position becomes the stack name. For example, selecting Investigation
                // (position 3) moves the old name into previousStackName and sets currentStackName
                // to "4".
                int position = tab.getPosition();
                FragmentManager fragmentManager = getFragmentManager();
                // The transaction is begun before the pop below, but the pop runs immediately, so
                // the replace is committed on the already trimmed stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                previousStackName = currentStackName;
                currentStackName = String.valueOf(position+1);


                Fragment pFragment;
                Bundle args;
                switch (position) {
                    case 0:

                        // Pops the previous tab's named entry and everything above it. For
                        // example, going from Investigation to Vitals pops a detail screen pushed
                        // under "4". If no entry has that name, nothing is popped.
                        fragmentManager.popBackStackImmediate(previousStackName,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // Removes any views still attached to the container after the pop, before
                        // the new section is placed in it.
                        dashBoardContainer.removeAllViews();
                        args = new Bundle();
                        args.putString("patient_id", patientID);
                        pFragment = new _VitalsFragment();
                        pFragment.setArguments(args);
                        fragmentTransaction.replace(R.id.dashboard_container, pFragment);//give your fragment container id in first parameter
                        fragmentTransaction.commit();
                        break;
                    // Cases 1 to 4 repeat the Vitals steps; only the section fragment class
                    // differs.
                    case 1:

                        fragmentManager.popBackStackImmediate(previousStackName,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        dashBoardContainer.removeAllViews();
                        args = new Bundle();
                        args.putString("patient_id", patientID);
                        pFragment = new _Symptoms();
                        pFragment.setArguments(args);
                        fragmentTransaction.replace(R.id.dashboard_container, pFragment);//give your fragment container id in first parameter
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        fragmentManager.popBackStackImmediate(previousStackName,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        dashBoardContainer.removeAllViews();
                        args = new Bundle();
                        args.putString("patient_id", patientID);
                        pFragment = new _TestFragment();
                        pFragment.setArguments(args);
                        fragmentTransaction.replace(R.id.dashboard_container, pFragment);//give your fragment container id in first parameter
                        fragmentTransaction.commit();
                        break;
                    case 3:
                        fragmentManager.popBackStackImmediate(previousStackName,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        dashBoardContainer.removeAllViews();
                        args = new Bundle();
                        args.putString("patient_id", patientID);
                        pFragment = new _InvestigationFragment();
                        pFragment.setArguments(args);
                        fragmentTransaction.replace(R.id.dashboard_container, pFragment);//give your fragment container id in first parameter
                        fragmentTransaction.commit();
                        break;

                    case 4:
                        fragmentManager.popBackStackImmediate(previousStackName,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        dashBoardContainer.removeAllViews();
                        args = new Bundle();
                        args.putString("patient_id", patientID);
                        pFragment = new _DietFragment();
                        pFragment.setArguments(args);
                        fragmentTransaction.replace(R.id.dashboard_container, pFragment);//give your fragment container id in first parameter
                        fragmentTransaction.commit();
                        break;

                    // EHR works differently: nothing is popped and no views are cleared. MyHealth
                    // goes into item_detail_container instead of the dashboard container, and it
                    // is pushed under "6", so the next tab switch pops it as the previous name.
                    case 5:

                        args = new Bundle();
                        args.putString("patient_id", patientID);
                        pFragment = new MyHealth();
                        pFragment.setArguments(args);
                        fragmentTransaction.replace(R.id.item_detail_container, pFragment);//give your fragment container id in first parameter
                        fragmentTransaction.addToBackStack(currentStackName).commit();//if written, this transaction will be added to backstack
                        break;
                }

            }

            // Unselecting or reselecting a tab does nothing, so tapping the current tab again does
            // not reload its section.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Stretch the tabs when they fit on screen, otherwise let them scroll
        Runnable layoutRunnable = new Runnable() {
            @Override
            public void run() {

                // Posting to the tab layout queues this behind layout, so getWidth returns the
                // measured width. A strip narrower than the screen's pixel width is stretched to
                // match its parent with filled tabs; one at least as wide as the screen scrolls
                // instead.
                if (tabLayout.getWidth() < getResources().getDisplayMetrics().widthPixels) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tabLayout.setLayoutParams(layoutParams);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
            }
        };


        tabLayout.post(layoutRunnable);

        return rootView;
    }



    /**
     * Does nothing while mListener is null; onDetach resets it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback through which a Uri is passed out of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

/*
 * Lists a patient's tests as tabs and places the selected test's sub-results, a
 * _TestDetailFragment, into the test container below them. getTestList fetches the tests,
 * setTabLayout adds one tab per test and shows the first, and the tab listener swaps the detail
 * fragment whenever another tab is chosen. Users of type "3" also get an add/edit button that
 * opens the dashboard editor for this section. A fetch runs only while the host's progress dialog
 * is idle. The call field lets onStop cancel a fetch and lets onStart issue it again.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardTest;
import com.rallatra.partner.api.pojo.TestList;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class _TestFragment extends Fragment {

    DashBoardTest dashBoardTest;
    /**
     * Pending or last fetch, shared by getTestList, onStop and onStart.
     */
    Call<DashBoardTest> call;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    String patientID;

    public _TestFragment() {

    }

    private OnFragmentInteractionListener mListener;
    private ParentDialogsListener parentDialogListener;

    /**
     * Tests from the last successful fetch, in tab order, and tab positions index straight into
     * it. It stays null until a response with a body arrives, which is how onStart tells whether a
     * load still has to happen.
     */
    List<TestList> testList;
    private TabLayout tabLayout;

    private String userType;


    /**
     * Stores only param1 and param2. onCreate also expects a patient_id argument, which this
     * factory does not set.
     */
    public static _TestFragment newInstance(String param1, String param2) {
        _TestFragment fragment = new _TestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patientID=getArguments().getString("patient_id");
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout._fragment_test, container, false);
        tabLayout=(TabLayout)view.findViewById(R.id.tab_layout_test);

        userType=MySharedPreferenceClass.getMyUserType(getContext());
        // Only user type "3" gets a working add/edit button. It replaces the whole dashboard
        // container with the editor titled "Test", under back stack entry "3". For other users the
        // button is removed from the layout.
        if(userType.equals("3")){
            view.findViewById(R.id.dashboard_add_edit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction=getFragmentManager().beginTransaction();
                    Fragment dashBoardEdit=new _DashBoardAddEditCol4();
                    Bundle data=new Bundle();
                    data.putString("title", "Test");
                    data.putString("patient_id",patientID);
                    data.putString("dashboards_item_id","3");
                    dashBoardEdit.setArguments(data);
                    transaction.replace(R.id.dashboard_container,dashBoardEdit);
                    transaction.addToBackStack("3").commit();
                }
            });
        }
        else {
            view.findViewById(R.id.dashboard_add_edit_button).setVisibility(View.GONE);
        }



        // Each selection replaces whatever detail fragment is in test_container with one for the
        // test at the tab's position in testList. No back stack entry is added, so Back leaves
        // this page instead of stepping back through tabs.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position=tab.getPosition();

                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                Fragment testDetailFragment=new _TestDetailFragment();
                Bundle args=new Bundle();
                args.putString("patient_id",patientID);
                args.putString("test_id",testList.get(position).id);
                args.putString("test_name",testList.get(position).name);
                testDetailFragment.setArguments(args);
                transaction.replace(R.id.test_container,testDetailFragment);
                transaction.commit();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Runs on each view creation. A recreated view has a new, empty TabLayout, so the tabs are
        // rebuilt from the fresh response.
        getTestList(patientID);

        return view;
    }

    /**
     * Passes the URI to the interaction listener when one is set, and does nothing otherwise.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ParentDialogsListener)) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }

        parentDialogListener= (ParentDialogsListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        parentDialogListener=null;
    }


    /**
     * Adds one tab per test, named after it, in list order. Tabs are never removed here, so
     * onStart fetches again only while testList is null, which avoids adding a second set.
     */
    void setTabLayout(){

        for (int i = 0; i < testList.size(); i++) {
            String text=testList.get(i).name;
           tabLayout.addTab(tabLayout.newTab().setText(text));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Posting the mode check delays it until after the next layout pass, when the tab strip's
        // measured width is known.
        tabLayout.post(mTabLayout_config);


        // The first test is shown at once without waiting for a tab tap, unless adding the first
        // tab selected it and the tab listener already placed it: a second load would be dropped.
        FragmentTransaction transaction=getFragmentManager().beginTransaction();
        // An empty list adds no tabs and commits nothing, so the test container stays empty.
        if(testList.size()>0 && tabLayout.getSelectedTabPosition()<0) {
            Fragment testDetailFragment = new _TestDetailFragment();
            Bundle args=new Bundle();
            args.putString("patient_id",patientID);
            args.putString("test_id",testList.get(0).id);
            args.putString("test_name",testList.get(0).name);
            testDetailFragment.setArguments(args);
            transaction.replace(R.id.test_container, testDetailFragment);
            transaction.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fetch cancelled in onStop is issued again when the fragment becomes visible.
        if (testList == null && call != null && call.isCanceled()) getTestList(patientID);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(call!=null)
            call.cancel();
        // A cancelled load never hides its progress dialog, which would drop the next page's load.
        parentDialogListener.hideProgressDialog();
    }

    void getTestList(final String patientId){
        // Any progress dialog that is running, including one from another page, makes this request
        // get skipped rather than queued.
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }

        parentDialogListener.showProgressDialog();

        PatientRequest apiService =
                BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> params=new HashMap<>();
        params.put("patient_id", patientId);
        call = apiService.getDashBoardTest(params);
        call.enqueue(new Callback<DashBoardTest>() {
            @Override
            public void onResponse(Call<DashBoardTest> call, Response<DashBoardTest> response) {

               if(response.body()!=null){
                   testList =response.body().testList;

                   if(testList ==null){
                       testList =new ArrayList<>();
                   }

                   setTabLayout();

                   // The dialog is hidden after setTabLayout has committed the detail fragment.
                   // Since a commit runs later on the main thread, the dialog is already hidden
                   // when that fragment's own fetch checks it.
                   parentDialogListener.hideProgressDialog();
               }
               else {
                   parentDialogListener.hideProgressDialog();
                   // testList keeps its old value here, so after a stop and start onStart retries
                   // while it is still null.
                   parentDialogListener.showMessageDialog(response,null,null);
               }

            }

            @Override
            public void onFailure(Call<DashBoardTest> call, Throwable t) {
               // A cancel from onStop is silent here; onStop has hidden the progress dialog.
               if(!call.isCanceled()){
                   parentDialogListener.hideProgressDialog();
                   parentDialogListener.showMessageDialog(null,t,null);
                   Log.e("ContentValues", t.toString());
               }
            }
        });
    }


    // Uses fixed tabs filling the width when they fit on screen, scrollable tabs otherwise
    Runnable mTabLayout_config = new Runnable() {
        @Override
        public void run() {
            int tablayout_width = tabLayout.getWidth();
            int screen_width = getResources().getDisplayMetrics().widthPixels;
            // For example, a tab strip 720 px wide on a 1080 px screen becomes fixed and is
            // stretched to the parent's width, while one 1400 px wide becomes scrollable.
            if (tabLayout.getWidth() < getResources().getDisplayMetrics().widthPixels) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                ViewGroup.LayoutParams layoutParams=tabLayout.getLayoutParams();
                layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                tabLayout.setLayoutParams(layoutParams);

            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }

        }
    };

    /**
     * Callback through which onButtonPressed passes a URI to whoever was registered as mListener.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}

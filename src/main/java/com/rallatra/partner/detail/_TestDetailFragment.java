/*
 * Shows the sub-results of one test for a patient as a list, and opens the detail page of any
 * entry that is tapped. The arguments supply the patient and test ids. onCreateView builds the
 * list with an empty placeholder and an empty adapter, then getTestDetailList fetches the entries
 * through Retrofit and setAdapter copies them into the adapter. The host activity must implement
 * ParentDialogsListener, whose progress dialog both marks a fetch in flight and blocks a second
 * one. The shared call field links onStop, which cancels a pending fetch, to onStart, which issues
 * it again.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardDetailTest;
import com.rallatra.partner.api.pojo.TestDetailList;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter._MyTestDetailItemRecyclerViewAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.AutofitRecyclerView;
import com.rallatra.partner.others.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class _TestDetailFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    RecyclerView recyclerView;

    private int mColumnCount = 3;
    private ViewListener mListener;

    private String patientID,testID,testName;
    public ParentDialogsListener parentDialogListener;

    /**
     * Entries from the last successful fetch. Adapter positions index straight into this list, so
     * it must stay in step with the adapter dataset, and setAdapter keeps it so by copying it in.
     */
    List<TestDetailList> testDetailLists;
    /**
     * Latest Retrofit call, kept so onStop can cancel it and onStart can tell from its cancelled
     * state whether to fetch again.
     */
    Call<DashBoardDetailTest> call;
    _MyTestDetailItemRecyclerViewAdapter viewAdapter;
    private String userType;


    /**
     * Mandatory empty constructor for the fragment lifecycle system.
     */
    public _TestDetailFragment() {
    }


    /**
     * Stores only the column count, so patient_id, test_id and test_name must be added to the
     * arguments separately, or onCreate leaves them null.
     */
    public static _TestDetailFragment newInstance(int columnCount) {
        _TestDetailFragment fragment = new _TestDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patientID=getArguments().getString("patient_id");
            testID=getArguments().getString("test_id");
            testName=getArguments().getString("test_name");
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_test_detail_item_list, container, false);
        // The placeholder is inserted as the first child of the layout, above the list, and is
        // handed to the recycler view as its empty view.
        ViewGroup empty_root =  view.findViewById(R.id.test_detail_linear_layout);
        View v_empty = inflater.inflate(R.layout._recleview_view_empty_start,container,false);
        empty_root.addView(v_empty,0);

        recyclerView = view.findViewById(R.id.test_recycle_view);
        ((AutofitRecyclerView)recyclerView).setEmptyView(v_empty);



        mListener=new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                // Tapping an entry replaces the whole dashboard container with the disease detail
                // page and puts it on the back stack under "3", so Back returns here. The entry's
                // id, name, value and alarm are read from testDetailLists at the tapped position.
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                Bundle bundle=new Bundle();
                bundle.putString("patient_id",patientID);
                bundle.putString("widget_id",testID);
                bundle.putString("test_child_id",testDetailLists.get(position).id);
                bundle.putString("name",testDetailLists.get(position).name);
                bundle.putString("lastValue",testDetailLists.get(position).value);
                bundle.putString("alarm",testDetailLists.get(position).alarm);
                bundle.putString("dashboards_item_id","3");

                Fragment dashBoardDetail=new DiseaseDashboardDetail();
                dashBoardDetail.setArguments(bundle);

                transaction.replace(R.id.dashboard_container,dashBoardDetail);
                transaction.addToBackStack("3").commit();
            }
        };

         // The adapter starts empty so the view can be returned before the network answers;
         // setAdapter fills it later.
         ArrayList<TestDetailList> list = new ArrayList<>();
         viewAdapter = new _MyTestDetailItemRecyclerViewAdapter(list,mListener);
        recyclerView.setAdapter(viewAdapter);



        // Runs on every view creation, including when the fragment comes back from the back stack.
        getTestDetailList(patientID ,testID);

        return view;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time when the activity lacks the dialog callbacks, since every fetch
        // relies on them.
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
     * Clears the adapter, copies testDetailLists into the list that getDataset returns, and then
     * redraws everything. A null list leaves the adapter empty.
     */
    void setAdapter(){

        viewAdapter.clear();
        if(testDetailLists!=null) {
            viewAdapter.getDataset().addAll(testDetailLists);

        }
        viewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fetch cancelled in onStop is issued again when the fragment becomes visible.
        if (call != null && call.isCanceled()) getTestDetailList(patientID, testID);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a fetch that was started is cancelled. Its progress dialog is hidden here because
        // the failure callback ignores cancelled calls.
        if(call!=null) {
            call.cancel();
            parentDialogListener.hideProgressDialog();
        }
    }

    void getTestDetailList(final String patientId, String testId){
        // A running progress dialog means a fetch is already pending, so this request is skipped
        // rather than queued, and call keeps its previous value.
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }

        parentDialogListener.showProgressDialog();
        PatientRequest apiService =
                BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> params=new HashMap<>();
        params.put("patient_id", patientId);
        params.put("test_id", testId);

        call = apiService.getTestDashBoardDetailTest(params);
        call.enqueue(new Callback<DashBoardDetailTest>() {
            @Override
            public void onResponse(Call<DashBoardDetailTest> call, Response<DashBoardDetailTest> response) {

               // A null body, as with an error status, is shown in a message dialog. A body
               // without a list is treated as an empty list, so the adapter is cleared.
               if(response.body()!=null){
                   testDetailLists =response.body().testDetailList;

                   if(testDetailLists ==null){
                       testDetailLists =new ArrayList<>();
                   }

                   setAdapter();
                   parentDialogListener.hideProgressDialog();
               }
               else {
                   parentDialogListener.hideProgressDialog();
                   parentDialogListener.showMessageDialog(response,null,null);
               }

                // Runs after either branch, so the placeholder switches to the no-data text once
                // any response arrives and keeps its initial text until then.
                TextView textView= ((EmptyRecyclerView)recyclerView).getEmptyView().findViewById(R.id.empty_start_text_view);
                textView.setText(R.string.no_data_found);
            }

            @Override
            public void onFailure(Call<DashBoardDetailTest> call, Throwable t) {
               // A call cancelled by onStop arrives here after the dialog was already hidden, so
               // only real network errors are shown and logged.
               if(!call.isCanceled()){
                   parentDialogListener.hideProgressDialog();
                   parentDialogListener.showMessageDialog(null,t,null);
                   Log.e("ContentValues", t.toString());
               }

            }
        });
    }

}

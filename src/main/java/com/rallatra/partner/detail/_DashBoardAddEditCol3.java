/*
 * Shows the dashboard monitoring entries for one patient and dashboard item, and saves their
 * checked states back to the server. onCreate reads the title and both IDs from the arguments.
 * onCreateView builds the list and buttons and then starts the fetch through PatientRequest; a
 * successful response replaces the adapter's rows in setAdapter. The save button turns the
 * adapter's current rows into strings with getAdapterData and posts them. Both requests use the
 * host's progress dialog as a busy flag, so a request started while another is running is dropped.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardAddEditPojo;
import com.rallatra.partner.api.pojo.DashboardMonitoring;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter._MyDashBoardAddEditCol3RecyclerViewAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.RequestParams;
import com.rallatra.partner.others.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement ParentDialogsListener, because onAttach throws
 * ClassCastException otherwise. Every progress dialog, error dialog and result message goes
 * through that listener.
 */
public class _DashBoardAddEditCol3 extends Fragment {

    private static final String TAG = "_DashBoardAddEditCol3";
    private static final String ARG_COLUMN_COUNT = "column-count";

    private String title;
    private String patientID;
    private String userType;
    private String dashBoardItemID;
    /**
     * Stays 1 only when there is no arguments bundle; a bundle without the key makes getInt return
     * 0.
     */
    private int mColumnCount = 1;
    /**
     * Set in onAttach and cleared in onDetach. Network callbacks test it for null because a
     * response can arrive after the fragment has detached.
     */
    public ParentDialogsListener parentDialogListener;
    private ViewListener mListener;
    RecyclerView recyclerView;
    _MyDashBoardAddEditCol3RecyclerViewAdapter viewAdapter;
    /**
     * Only the fetch call is kept here, so onStop can cancel it; the save call is a local variable
     * and keeps running.
     */
    Call<DashBoardAddEditPojo> call;
    /**
     * Replaced by the server's list on each successful fetch; setAdapter copies its elements into
     * the adapter's own dataset.
     */
    List<DashboardMonitoring> dashboardMonitorings = new ArrayList<>();
    DashBoardAddEditPojo dashBoardAddEditPojo;



    public _DashBoardAddEditCol3() {
    }

    @SuppressWarnings("unused")
    public static _DashBoardAddEditCol3 newInstance(int columnCount) {
        _DashBoardAddEditCol3 fragment = new _DashBoardAddEditCol3();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            title = getArguments().getString("title");
            patientID = getArguments().getString("patient_id");
            dashBoardItemID = getArguments().getString("dashboards_item_id");
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout._fragment_add_edit_item_list_col_3, container, false);


        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.add_edit_recyclview_col_3_linear_layout);
        View emptyView = inflater.inflate(R.layout._recleview_view_empty_start, container, false);
        // Inserted at index 0 so the placeholder sits above the list inside the same layout.
        viewGroup.addView(emptyView, 0);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.add_edit_recyclview_col_3);

        ((EmptyRecyclerView) recyclerView).setEmptyView(emptyView);
        // The local variable shadows the field; the field is what setAdapter later casts back to
        // EmptyRecyclerView.
        this.recyclerView = recyclerView;

        // The position must be a valid index into the adapter's current dataset; the row's
        // monitering_id goes to the _DashBoardAlarm dialog together with the patient and item IDs.
        mListener = new ViewListener() {
            @Override
            public void onClick(int position, View onClickView) {
                Bundle bundle = new Bundle();
                String tag = viewAdapter.getDataset().get(position).monitering_id;

                bundle.putString("monitering_id", tag);
                bundle.putString("patient_id", patientID);
                bundle.putString("dashboards_item_id", dashBoardItemID);
                DialogFragment customDatePicker = new _DashBoardAlarm();
                customDatePicker.setArguments(bundle);
                customDatePicker.show(getFragmentManager(), "missiles");
            }
        };

        Button addEditBTn = (Button) view.findViewById(R.id.request_params);
        // A null title gives "Request a new null" through string concatenation.
        String text = "Request a new " + title;
        addEditBTn.setText(text);
        addEditBTn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClickView) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                // Only the title and item ID go to RequestParams; the patient ID is not passed.
                bundle.putString("dashboards_item_id", dashBoardItemID);
                DialogFragment customDatePicker = new RequestParams();
                customDatePicker.setArguments(bundle);
                customDatePicker.show(getFragmentManager(), "missiles");
            }
        });


        view.findViewById(R.id.add_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts every row in the adapter, not only the rows that changed.
                postDashBoardAddEdit3(patientID, dashBoardItemID);
            }
        });

        ArrayList<DashboardMonitoring> data = new ArrayList<>();
        // Starts with an empty list so the screen can draw before the fetch returns.
        viewAdapter = new _MyDashBoardAddEditCol3RecyclerViewAdapter(data, mListener);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(viewAdapter);
        // Called last, after the adapter is attached, because the response callback writes into
        // viewAdapter.
        getDashBoardAddEdit3(patientID, dashBoardItemID);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ParentDialogsListener) {
            parentDialogListener = (ParentDialogsListener) getActivity();
        } else {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        parentDialogListener = null;
    }

    /**
     * Runs only after a successful fetch. It first switches the placeholder text to no_data_found,
     * so an empty list reads as "no data" only once the server has answered, and then swaps in the
     * new rows.
     */
    void setAdapter() {
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) recyclerView;
        View emptyView = emptyRecyclerView.getEmptyView();

        TextView textView = (TextView) emptyView.findViewById(R.id.empty_start_text_view);
        textView.setText(R.string.no_data_found);

        viewAdapter.clear();
        viewAdapter.getDataset().addAll(dashboardMonitorings);
        viewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * If another request is already showing progress, this returns without fetching and the list
     * stays empty until the view is created again.
     */
    void getDashBoardAddEdit3(String patientID, String dashboardID) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();
        PatientRequest patientService =
                BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> params = new HashMap<>();
        params.put("patient_id", patientID);
        params.put("dashboards_item_id", dashboardID);

        call = patientService.getDashBoardAddEditList(params);
        call.enqueue(new Callback<DashBoardAddEditPojo>() {
            @Override
            public void onResponse(Call<DashBoardAddEditPojo> call, Response<DashBoardAddEditPojo> response) {
                // Retrofit gives a null body for a non-2xx response. That raw response is passed
                // to showMessageDialog to report.
                if (response.body() != null) {
                    dashBoardAddEditPojo = response.body();
                    dashboardMonitorings = dashBoardAddEditPojo.dashboardMonitoring;
                    // A missing list becomes empty, so addAll in setAdapter does not throw and the
                    // no_data_found placeholder shows.
                    if (dashboardMonitorings == null) dashboardMonitorings = new ArrayList<>();
                    setAdapter();
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<DashBoardAddEditPojo> call, Throwable t) {
                // Retrofit reports a call cancelled in onStop through onFailure. That case only
                // hides the progress dialog, so leaving the screen shows no error dialog.
                if (parentDialogListener == null) {
                    return;
                }
                parentDialogListener.hideProgressDialog();
                if (!call.isCanceled()) {
                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e(TAG, t.toString());
                }
            }
        });
    }

    /**
     * Builds one string per row as id|checkedStaus|-1|-1, with the last two fields always -1. For
     * example, id 12 with checkedStaus 1 gives "12|1|-1|-1".
     */
    ArrayList<String> getAdapterData(){
        ArrayList<String> userData= new ArrayList<>();
        List<DashboardMonitoring> vData = viewAdapter.getDataset();
        for (int i = 0; i < vData.size(); i++) {
            DashboardMonitoring v = vData.get(i);
            String temp = v.id + "|" + v.checkedStaus + "|" + "-1|" + "-1";
            userData.add(temp);
        }
        return userData;
    }
    /**
     * Uses the same busy guard as the fetch. Because this call is not stored in a field, onStop
     * never cancels it, so both callbacks first check that the fragment is still attached.
     */
    void postDashBoardAddEdit3(String patientID, String dashboardID) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();
        PatientRequest patientService =
                BasicBuilder.getClient().create(PatientRequest.class);


        Call<Message> call = patientService.postDashBoardAddEdit(patientID, dashboardID, getAdapterData());
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (parentDialogListener == null) {
                    return;
                }
                if (response.body() != null) {

                    // Success and error both show the message dialog with the response; the only
                    // difference between the branches is whether progress is hidden before or
                    // after it.
                    parentDialogListener.showMessageDialog(response, null, null);
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                if (parentDialogListener == null) {
                    return;
                }
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });
    }

}

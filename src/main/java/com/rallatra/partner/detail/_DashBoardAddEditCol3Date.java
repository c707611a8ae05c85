/*
 * Shows the dashboard monitoring entries for one patient and item, lets the user set a date on
 * each row, and posts the rows back. The fetch, placeholder and save flow are the same as in the
 * checked-state list. A row tap stores its index in lastDateClickedPosition and opens
 * CustomDatePicker with this fragment as target. The fragment's own onClick(int, View) then either
 * writes a day-month-year string into that stored row or clears it. getAdapterData puts each row's
 * date in the fourth field of the posted strings.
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
import android.widget.DatePicker;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardAddEditPojo;
import com.rallatra.partner.api.pojo.DashboardMonitoring;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter._MyDashBoardAddEditCol3DateRecyclerViewAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.CustomDatePicker;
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
 * Two ViewListeners are in play. mListener receives row taps, where position is a row index; this
 * class receives date results, where position is a result code (-1 or 0).
 */
public class _DashBoardAddEditCol3Date extends Fragment implements ViewListener {

    private static final String TAG = "_DashBoardAddEditCol3Da";
    private static final String ARG_COLUMN_COUNT = "column-count";

    private String title;
    private String patientID;
    private String userType;
    private String dashBoardItemID;
    private int mColumnCount = 1;
    public ParentDialogsListener parentDialogListener;
    private ViewListener mListener;
    RecyclerView recyclerView;
    _MyDashBoardAddEditCol3DateRecyclerViewAdapter viewAdapter;
    Call<DashBoardAddEditPojo> call;
    List<DashboardMonitoring> dashboardMonitorings = new ArrayList<>();
    DashBoardAddEditPojo dashBoardAddEditPojo;
    /**
     * Defaults to 0 and is overwritten on each row tap. onClick reads it later to find the row, so
     * it indexes whatever dataset the adapter holds when the result arrives.
     */
    int lastDateClickedPosition;



    public _DashBoardAddEditCol3Date() {
    }

    @SuppressWarnings("unused")
    public static _DashBoardAddEditCol3Date newInstance(int columnCount) {
        _DashBoardAddEditCol3Date fragment = new _DashBoardAddEditCol3Date();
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
        // Uses its own layout and view IDs, but the empty-view setup follows the same steps as the
        // checked-state list.
        View view = inflater.inflate(R.layout._fragment_add_edit_item_list_col_3_date, container, false);


        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.add_edit_recyclview_col_3_date_linear_layout);
        View emptyView = inflater.inflate(R.layout._recleview_view_empty_start, container, false);
        viewGroup.addView(emptyView, 0);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.add_edit_recyclview_col_3_date);

        ((EmptyRecyclerView) recyclerView).setEmptyView(emptyView);
        this.recyclerView = recyclerView;

        mListener = new ViewListener() {
            @Override
            public void onClick(int position, View onClickView) {
                // Stored before the dialog opens because the date result comes back through
                // onClick without the row index.
                lastDateClickedPosition = position;
                DialogFragment customDatePicker = new CustomDatePicker();
                // Making this fragment the target ties the dialog to the instance whose onClick
                // applies the chosen date.
                customDatePicker.setTargetFragment(_DashBoardAddEditCol3Date.this,0);
                customDatePicker.show(getFragmentManager(), "missiles");
            }
        };

        Button addEditBTn = (Button) view.findViewById(R.id.request_params);
        String text = "Request a new " + title;
        addEditBTn.setText(text);
        addEditBTn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClickView) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("dashboards_item_id", dashBoardItemID);
                DialogFragment customDatePicker = new RequestParams();
                customDatePicker.setArguments(bundle);
                customDatePicker.show(getFragmentManager(), "missiles");
            }
        });


        view.findViewById(R.id.add_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the dates as currently held in the adapter, including rows cleared to an
                // empty string.
                postDashBoardAddEditDate(patientID, dashBoardItemID);
            }
        });

        ArrayList<DashboardMonitoring> data = new ArrayList<>();
        viewAdapter = new _MyDashBoardAddEditCol3DateRecyclerViewAdapter(data, mListener);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(viewAdapter);
        // Fetched after the adapter is attached, because the callback fills viewAdapter.
        getDashBoardAddEdit3Date(patientID, dashBoardItemID);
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

    void setAdapter() {
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) recyclerView;
        View emptyView = emptyRecyclerView.getEmptyView();

        TextView textView = (TextView) emptyView.findViewById(R.id.empty_start_text_view);
        // Replaces the placeholder's start text only once a response has arrived.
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

    void getDashBoardAddEdit3Date(String patientID, String dashboardID) {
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
                if (response.body() != null) {
                    dashBoardAddEditPojo = response.body();
                    dashboardMonitorings = dashBoardAddEditPojo.dashboardMonitoring;
                    // Normalised to an empty list so the copy in setAdapter always has a list to
                    // add.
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
                // An uncancelled failure reports the error. A cancel from onStop only hides
                // progress, and only while a listener is still attached.
                if (!call.isCanceled()) {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e(TAG, t.toString());
                } else if (parentDialogListener != null) {
                    parentDialogListener.hideProgressDialog();
                }
            }
        });
    }

    ArrayList<String> getAdapterData(){
        ArrayList<String> userData= new ArrayList<>();
        List<DashboardMonitoring> vData = viewAdapter.getDataset();
        for (int i = 0; i < vData.size(); i++) {
            DashboardMonitoring v = vData.get(i);
            // A null date becomes "null" in the string through concatenation; a cleared row
            // contributes an empty fourth field.
            String date = v.date;
            // Only the fourth field differs from the checked-state list. For example, id 12,
            // checkedStaus 1 and date "5-3-" plus the year gives "12|1|-1|5-3-" plus the year.
            String temp = v.id + "|" + v.checkedStaus + "|" + "-1|" + date;
            userData.add(temp);
        }
        return userData;

    }

    /**
     * The save call is local, so onStop does not cancel it; both callbacks return early once the
     * fragment has detached.
     */
    void postDashBoardAddEditDate(String patientID, String dashboardID) {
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

    @Override
    public void onClick(int position, View onClickView) {
        // Result codes other than -1 and 0 are ignored and leave the row unchanged.
        switch (position) {
            case -1: {
                DashboardMonitoring p = viewAdapter.getDataset().get(lastDateClickedPosition);
                // Set to an empty string rather than null, so getAdapterData sends nothing after
                // the last separator.
                p.date = "";
                viewAdapter.notifyDataSetChanged();
            }
            break;
            case 0: {
                // For code 0 the View passed in must be the DatePicker; any other view type throws
                // ClassCastException here.
                DatePicker datePicker = (DatePicker) onClickView;
                int day = datePicker.getDayOfMonth();
                // DatePicker months count from 0, so the +1 turns getMonth() 2 into month 3.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();

                DashboardMonitoring p = viewAdapter.getDataset().get(lastDateClickedPosition);
                // Not zero-padded, so day 5 of month 3 is written as "5-3-" followed by the year.
                p.date = day + "-" + month + "-" + year;
                viewAdapter.notifyDataSetChanged();
            }
            break;
        }
    }
}

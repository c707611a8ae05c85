/*
 * Shows a patient's monitoring items for one dashboard item as a list, loads them from the server
 * and posts back the edited rows. onAttach binds the host activity as the progress and message
 * listener. onCreateView wires the buttons and an empty adapter, then starts the load, whose
 * response fills the adapter through setAdapter along with the frequency and quantity choice
 * lists. Save turns the adapter rows into strings with getAdapterData and posts them. Both
 * requests are skipped while the host reports a progress bar running, and onStop cancels a pending
 * load.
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
import com.rallatra.partner.api.pojo.DashboardFrequency;
import com.rallatra.partner.api.pojo.DashboardMonitoring;
import com.rallatra.partner.api.pojo.DashboardQuantity;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter._MyDashBoardAddEditCol4RecyclerViewAdapter;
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

public class _DashBoardAddEditCol4 extends Fragment {

    /**
     * Argument key for the column count, written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private ViewListener mListener;
    /**
     * Set in onAttach and cleared in onDetach; the load's failure callback and both save callbacks
     * return early when it is null, so results that arrive after detach are dropped there.
     */
    public ParentDialogsListener parentDialogListener;
    private String title;
    private String patientID;
    private String dashBoardItemID;
    private String userType;
    /**
     * These three lists hold the latest server response; onResponse replaces them wholesale and
     * setAdapter copies them into the adapter's own lists.
     */
    List<DashboardFrequency> dashboardFrequencies = new ArrayList<>();
    List<DashboardQuantity> dashboardQuantities = new ArrayList<>();
    List<DashboardMonitoring> dashboardMonitorings=new ArrayList<>( );
    _MyDashBoardAddEditCol4RecyclerViewAdapter viewAdapter;
    /**
     * Only the load call is kept in a field so onStop can cancel it; the save call stays local.
     */
    Call<DashBoardAddEditPojo> call;
    DashBoardAddEditPojo dashBoardAddEditPojo;
    RecyclerView recyclerView;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public _DashBoardAddEditCol4() {
    }

    /**
     * Stores only the column count, so a fragment built here has a null title, patient_id and
     * dashboards_item_id in onCreate.
     */
    @SuppressWarnings("unused")
    public static _DashBoardAddEditCol4 newInstance(int columnCount) {
        _DashBoardAddEditCol4 fragment = new _DashBoardAddEditCol4();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the string fields stay null and the column count
        // stays 1.
        if (getArguments( ) != null) {
            title = getArguments( ).getString("title");
            patientID = getArguments( ).getString("patient_id");
            dashBoardItemID = getArguments( ).getString("dashboards_item_id");
            mColumnCount = getArguments( ).getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_add_edit_item_list_col_4, container, false);
        // The empty-state view is inserted at index 0 of the layout, above the list, and
        // registered with the list as its empty view.
        ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.add_edit_recyclview_col_4_linear_layout);
        View contactEmail = inflater.inflate(R.layout._recleview_view_empty_start, container, false);
        linearLayout.addView(contactEmail, 0);
        recyclerView = (RecyclerView) view.findViewById(R.id.add_edit_recyclview_col_4);

        ((EmptyRecyclerView) recyclerView).setEmptyView(contactEmail);


        // Opens the alarm dialog for the tapped row with its monitering_id and the patient and
        // dashboard item ids; position indexes the adapter's current dataset.
        mListener = new ViewListener( ) {
            @Override
            public void onClick(int position, View view) {
                Bundle bundle=new Bundle(  );
                bundle.putString("monitering_id",viewAdapter.getDataset().get(position).monitering_id );
                bundle.putString("patient_id",patientID );
                bundle.putString("dashboards_item_id",dashBoardItemID );
                DialogFragment newFragment = new _DashBoardAlarm( );
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager( ), "missiles");
            }
        };
        Button requestParmas = (Button) view.findViewById(R.id.request_params);
        // With title "Diet" the button reads "Request a new Diet".
        requestParmas.setText("Request a new "+this.title);

        requestParmas.setOnClickListener(new View.OnClickListener( ) {


            @Override
            public void onClick(View v) {

                Bundle bundle=new Bundle(  );

                bundle.putString("title",title );
                bundle.putString("dashboards_item_id",dashBoardItemID );

                // The request dialog receives only the title and the dashboard item id, not the
                // patient id.
                DialogFragment newFragment = new RequestParams( );
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager( ), "missiles");

            }
        });

        View saveParmas = view.findViewById(R.id.add_edit_save);


        saveParmas.setOnClickListener(new View.OnClickListener( ) {


            @Override
            public void onClick(View v) {

                postDashBoardAddEdit4( patientID,dashBoardItemID);

            }
        });

        // This local list shadows the field, so the adapter starts empty; the field lists are
        // copied in later by setAdapter.
        List<DashboardMonitoring>  dashboardMonitorings=new ArrayList<>(  );

        // The two empty lists become the adapter's frequency and quantity lists, which setAdapter
        // clears and refills in place rather than replacing.
        viewAdapter = new _MyDashBoardAddEditCol4RecyclerViewAdapter(dashboardMonitorings, new ArrayList<>( ),new ArrayList<>( ), mListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity( ));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(viewAdapter);
        // The load starts at view creation, so onAttach must already have set
        // parentDialogListener.
        getDashBoardAddEdit4( patientID,dashBoardItemID);

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is already the activity just attached; a host that does not implement
        // ParentDialogsListener fails here instead of at the first dialog call.
        if (activity instanceof ParentDialogsListener) {
            parentDialogListener = (ParentDialogsListener) getActivity( );

        } else {

            throw new ClassCastException(activity.toString( )
                    + " Activity's Parent should be Parent Activity");

        }
    }

    @Override
    public void onDetach() {
        super.onDetach( );
        mListener = null;
        parentDialogListener = null;
    }


    /**
     * Switches the empty-view text to the no-data message, then refills all three adapter lists in
     * place from the fields and redraws once; the adapter keeps its own list instances.
     */
    void setAdapter() {
        ((TextView) ((EmptyRecyclerView) recyclerView).getEmptyView( ).findViewById(R.id.empty_start_text_view)).setText(R.string.no_data_found);

        viewAdapter.clear( );
        viewAdapter.getDataset().addAll(dashboardMonitorings);
        viewAdapter.getmFrequencies().clear();
        viewAdapter.getmFrequencies().addAll(dashboardFrequencies);
        viewAdapter.getmQuantities().clear();
        viewAdapter.getmQuantities().addAll(dashboardQuantities);
        viewAdapter.notifyDataSetChanged();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Retrofit reports a cancelled call through onFailure with isCanceled true, which hides
        // the progress dialog without showing an error.
        if(call!=null) {
            call.cancel( );
        }
    }

    /**
     * Returns at once if a progress dialog is already running, so repeated triggers cannot
     * overlap; sends patient_id and dashboards_item_id as a query map.
     */
    void getDashBoardAddEdit4(String patient_id, String dashboards_item_id){
        if (parentDialogListener.isProgressBarRunning( )) {
            return;
        }
        parentDialogListener.showProgressDialog( );
        PatientRequest patientRequest = BasicBuilder.getClient( ).create(PatientRequest.class);
        Map<String,String> get=new HashMap<>(  );
        get.put("patient_id",patient_id );
        get.put("dashboards_item_id",dashboards_item_id );
        call = patientRequest.getDashBoardAddEditList(
                get);

        call.enqueue(new Callback<DashBoardAddEditPojo>( ) {


            @Override
            public void onResponse(Call<DashBoardAddEditPojo> call, Response<DashBoardAddEditPojo> response) {

                if (response.body( ) != null) {


                    dashBoardAddEditPojo = response.body( );

                    dashboardMonitorings = dashBoardAddEditPojo.dashboardMonitoring;
                    dashboardFrequencies=dashBoardAddEditPojo.dashboardFrequency;
                    dashboardQuantities=dashBoardAddEditPojo.dashboardQuantity;
                    // A missing monitoring list becomes empty so setAdapter can addAll it and show
                    // the no-data text.
                    if(dashboardMonitorings==null){
                        dashboardMonitorings=new ArrayList<>(  );
                    }
                    setAdapter();


                    // The progress dialog is hidden only after the adapter has been refilled.
                    parentDialogListener.hideProgressDialog( );


                } else {


                    // A response without a body, such as an error status, hides the progress
                    // dialog and hands the whole response to the host's message dialog.
                    parentDialogListener.hideProgressDialog( );

                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<DashBoardAddEditPojo> call, Throwable t) {
                if (parentDialogListener == null) {
                    return;
                }
                parentDialogListener.hideProgressDialog( );
                // A cancel from onStop is silent; any other failure is shown to the user and
                // logged.
                if (!call.isCanceled( )) {
                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e("ContentValues", t.toString( ));
                }
            }
        });
    }

    /**
     * Encodes each adapter row, in list order, as id|checked|frequency|quantity, sending -1 for a
     * frequency or quantity still at "Select". Example: id 7, checked status 1, frequency "Select"
     * and quantity "2" give "7|1|-1|2". It reads the adapter's current row objects, not the field
     * list.
     */
    ArrayList<String> getAdapterData(){
        ArrayList<String> result=new ArrayList<>();

        List<DashboardMonitoring> datas=viewAdapter.getDataset();
        for (int i=0;i<datas.size();i++){
            DashboardMonitoring dashboardMonitoring=datas.get(i);
            String frequency="Select".equals(dashboardMonitoring.frequencyValue)?"-1":dashboardMonitoring.frequencyValue;
            String quantity="Select".equals(dashboardMonitoring.quantityValue)?"-1":dashboardMonitoring.quantityValue;
            result.add(dashboardMonitoring.id+
                    "|"+dashboardMonitoring.checkedStaus+
                    "|"+frequency+
                    "|"+quantity);
        }

        return result;
    }

    /**
     * Uses the same progress guard as the load; because this call is local, onStop does not cancel
     * it.
     */
    void postDashBoardAddEdit4(final String patient_id, final String dashboards_item_id){
        if (parentDialogListener.isProgressBarRunning( )) {
            return;
        }
        parentDialogListener.showProgressDialog( );
        PatientRequest patientRequest = BasicBuilder.getClient( ).create(PatientRequest.class);
        Call<Message> call = patientRequest.postDashBoardAddEdit(
                patient_id,dashboards_item_id,getAdapterData());

        call.enqueue(new Callback<Message>( ) {


            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (parentDialogListener == null) {
                    return;
                }

                if (response.body( ) != null) {



                    // On success the server message is shown before the progress dialog is hidden;
                    // the error branch does the opposite.
                    parentDialogListener.showMessageDialog(response, null, null);
                    parentDialogListener.hideProgressDialog( );


                } else {


                    parentDialogListener.hideProgressDialog( );

                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                if (parentDialogListener == null) {
                    return;
                }

                    parentDialogListener.hideProgressDialog( );

                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e("ContentValues", t.toString( ));

            }
        });
    }
}

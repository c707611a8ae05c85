/*
 * Shows a patient's diet items for one dashboard item, filtered by calorie, protein and potassium
 * text fields and by salt and diet-type spinners, and posts back which items are checked. onAttach
 * binds the host activity as the progress and message listener. onCreateView wires the buttons and
 * spinners, then runs the first search. Each search reads the current filter widgets, replaces
 * dashboardMonitorings with the response and refills the adapter through setAdapter. Save turns
 * the adapter rows into strings with getAdapterData. Both requests are skipped while a progress
 * bar runs, and onStop cancels a pending search.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardAddEditPojo;
import com.rallatra.partner.api.pojo.DashboardMonitoring;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter._MyDashBoardAddEditDietRecyclerViewAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.RequestParams;
import com.rallatra.partner.others.AutofitRecyclerView;
import com.rallatra.partner.others.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class _DashBoardAddEditDiet extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String TAG = "_DashBoardAddEditDiet";
    private int mColumnCount = 1;
    private ViewListener mListener;
    /**
     * Set in onAttach and cleared in onDetach; every network callback here returns early when it
     * is null, so results after detach are dropped.
     */
    public ParentDialogsListener parentDialogListener;
    private String title;
    private String patientID;
    private String dashBoardItemID;
    private String userType;
    /**
     * Null until the first successful search; onResponse never leaves it null before setAdapter
     * reads it.
     */
    List<DashboardMonitoring> dashboardMonitorings;
    _MyDashBoardAddEditDietRecyclerViewAdapter viewAdapter;
    /**
     * Holds only the search call so onStop can cancel it; the save call stays local.
     */
    Call<DashBoardAddEditPojo> call;
    private DashBoardAddEditPojo dashBoardAddEditPojo;
    /**
     * The spinners and text fields are read on each search, so they must be bound before the first
     * search starts.
     */
    private Spinner salt;
    private Spinner vegNonVeg;
    RecyclerView recyclerView;
    private EditText proEditText;

    private EditText kEditText;
    EditText cal;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public _DashBoardAddEditDiet() {
    }

    /**
     * Builds and returns an _InvestigationFragment that carries only the column count.
     */
    @SuppressWarnings("unused")
    public static _InvestigationFragment newInstance(int columnCount) {
        _InvestigationFragment fragment = new _InvestigationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the ids and title stay null and the column count
        // stays 1.
        if (getArguments( ) != null) {
            patientID = getArguments( ).getString("patient_id");
            title = getArguments( ).getString("title");
            dashBoardItemID = getArguments( ).getString("dashboards_item_id");
            mColumnCount = getArguments( ).getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_add_edit_item_list_diet, container, false);

        // The empty-state view goes in at index 0, above the list, and is registered as the list's
        // empty view.
        ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.diet_add_edit_linear_layout);
        View contactEmail = inflater.inflate(R.layout._recleview_view_empty_start, container, false);
        linearLayout.addView(contactEmail, 0);
        recyclerView = (RecyclerView) view.findViewById(R.id.diet_add_edit_recycle_view);

        ((AutofitRecyclerView) recyclerView).setEmptyView(contactEmail);


        // Items in the diet list need no click handling
        mListener = new ViewListener( ) {
            @Override
            public void onClick(int position, View view) {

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

                // The request dialog receives only the title and the dashboard item id.
                DialogFragment newFragment = new RequestParams( );
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager( ), "missiles");

            }
        });

        View saveParmas = view.findViewById(R.id.add_edit_save);


        saveParmas.setOnClickListener(new View.OnClickListener( ) {


            @Override
            public void onClick(View v) {

                postDashBoardAddEditDiet( patientID,dashBoardItemID);

            }
        });

        View searchParmas = view.findViewById(R.id.search);


        // Search runs the same request as the first load, with whatever the filter widgets hold at
        // the time of the tap.
        searchParmas.setOnClickListener(new View.OnClickListener( ) {


            @Override
            public void onClick(View v) {

                getDashBoardAddEditDiet( patientID,dashBoardItemID);

            }
        });

        // This local list shadows the field, so the adapter starts empty until a search returns.
        List<DashboardMonitoring>  dashboardMonitorings=new ArrayList<>(  );

        viewAdapter = new _MyDashBoardAddEditDietRecyclerViewAdapter(dashboardMonitorings, mListener);
        recyclerView.setAdapter(viewAdapter);

        salt=(Spinner)view.findViewById(R.id.salt);
        // Each spinner takes its choices from a string-array resource and uses one layout for both
        // the closed and the dropdown views; spinnerAdapter is reused for the second spinner.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity( ),R.array.diet_salt_spinner, R.layout.fragment_add_edit_diet_search_spinner);
        spinnerAdapter.setDropDownViewResource(R.layout.fragment_add_edit_diet_search_spinner);
        salt.setAdapter(spinnerAdapter);

        vegNonVeg=(Spinner)view.findViewById(R.id.veg_non_veg);
        spinnerAdapter = ArrayAdapter.createFromResource(getActivity( ),R.array.diet_veg_nonveg_spinner, R.layout.fragment_add_edit_diet_search_spinner);
        spinnerAdapter.setDropDownViewResource(R.layout.fragment_add_edit_diet_search_spinner);
        vegNonVeg.setAdapter(spinnerAdapter);

        cal=(EditText)view.findViewById(R.id.cal);
        proEditText=(EditText)view.findViewById(R.id.pro);
        kEditText=(EditText)view.findViewById(R.id.k);

        // The first search runs last because it reads the filter widgets bound just above.
        getDashBoardAddEditDiet( patientID,dashBoardItemID);

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
     * Switches the empty-view text to the no-data message, then replaces the adapter's dataset in
     * place with dashboardMonitorings and redraws once.
     */
    void setAdapter() {
        ((TextView) ((EmptyRecyclerView) recyclerView).getEmptyView( ).findViewById(R.id.empty_start_text_view)).setText(R.string.no_data_found);

        viewAdapter.clear( );
        viewAdapter.getDataset().addAll(dashboardMonitorings);

        viewAdapter.notifyDataSetChanged();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the search here makes Retrofit call onFailure for it.
        if(call!=null) {
            call.cancel( );
        }
    }

    /**
     * Returns at once while a progress dialog runs. Otherwise it sends the ids and the three text
     * fields as typed, so a blank field is sent as an empty string.
     */
    void getDashBoardAddEditDiet(String patient_id, String dashboards_item_id){
        if (parentDialogListener.isProgressBarRunning( )) {
            return;
        }
        parentDialogListener.showProgressDialog( );
        PatientRequest patientRequest = BasicBuilder.getClient( ).create(PatientRequest.class);
        Map<String,String> post=new HashMap<>(  );
        post.put("patient_id",patient_id );
        post.put("dashboards_item_id",dashboards_item_id );
        post.put("calories",cal.getText().toString() );
        post.put("proteins",proEditText.getText().toString() );
        post.put("potasium",kEditText.getText().toString() );
        String salt=(String)this.salt.getSelectedItem();
        String veg=(String)this.vegNonVeg.getSelectedItem();
        // "Select" becomes an empty salt value, "Yes" becomes "With Salt" and any other choice
        // becomes "Without Salt"; the diet type is sent as shown unless it is "Select". Example:
        // salt "No" and type "Veg" send salt "Without Salt" and diet_type "Veg".
        salt="Select".equals(salt)?"":
                "Yes".equals(salt)?"With Salt":"Without Salt";
        veg="Select".equals(veg)?"":veg;
        post.put("salt",salt );
        post.put("diet_type",veg );



        // The same endpoint as the column list's load, with the filter keys added to the map.
        call = patientRequest.getDashBoardAddEditList(
                post);

        call.enqueue(new Callback<DashBoardAddEditPojo>( ) {


            @Override
            public void onResponse(Call<DashBoardAddEditPojo> call, Response<DashBoardAddEditPojo> response) {
                if (parentDialogListener == null) {
                    return;
                }

                if (response.body( ) != null) {


                    dashBoardAddEditPojo = response.body( );

                    // Every successful response replaces the whole list, and a missing list
                    // becomes empty, so a search with no matches clears the rows.
                    dashboardMonitorings = dashBoardAddEditPojo.dashboardMonitoring;
                    if(dashboardMonitorings==null){
                        dashboardMonitorings=new ArrayList<>(  );
                    }
                    setAdapter();


                    parentDialogListener.hideProgressDialog( );


                } else {


                    // A response without a body hides the progress dialog and passes the whole
                    // response to the host's message dialog.
                    parentDialogListener.hideProgressDialog( );

                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<DashBoardAddEditPojo> call, Throwable t) {
                    // Unless detached, every failure hides the progress dialog and shows the
                    // error, including one caused by the cancel in onStop.
                    if (parentDialogListener == null) {
                        return;
                    }

                    parentDialogListener.hideProgressDialog( );

                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e(TAG, t.toString( ));

            }
        });
    }

    /**
     * Encodes each row as id|checked|-1|-1, in the same four-field format getAdapterData uses in
     * the column list, with frequency and quantity always -1. Example: id 12 with checked status 1
     * gives "12|1|-1|-1". It reads the adapter's current row objects.
     */
    ArrayList<String> getAdapterData(){
        ArrayList<String> result=new ArrayList<>();

        List<DashboardMonitoring> datas=viewAdapter.getDataset();
        for (int i=0;i<datas.size();i++){
            DashboardMonitoring dashboardMonitoring=datas.get(i);
            result.add(dashboardMonitoring.id+
                    "|"+dashboardMonitoring.checkedStaus+
                    "|-1|-1");
        }

        return result;
    }

    /**
     * Uses the same progress guard as the search; this call is local, so onStop does not cancel
     * it.
     */
    void postDashBoardAddEditDiet(final String patient_id, final String dashboards_item_id){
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
                    // the error branch hides it first.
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
                    Log.e(TAG, t.toString( ));

            }
        });
    }
}

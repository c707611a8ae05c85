/*
 * A doctor's patient list for dashboard setup, shown in a RecyclerView and reloaded by a search on
 * patient ID and name. onCreateView installs an adapter with an empty list and then calls
 * loadList. loadList fetches the patients through Retrofit, stores them in patientDashboardList
 * and refills the adapter from that same list. A tap on a row can do one of three things: open
 * CloneDashBoard with the patients not yet configured, open DiseaseDashBoard, or open
 * ConFigureDashBoardStep1. The host activity must implement both DetailFragmentListener and
 * ParentDialogsListener, and every request shows that host's progress dialog until a callback
 * hides it.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.parcelerconverter.ManagePatientDashboardParcelerConverter;
import com.rallatra.partner.api.pojo.DashBoardPatientList;
import com.rallatra.partner.api.pojo.ManagePatientDashboard;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.ConfigureDashBoardPatientAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.CloneDashBoard;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.ParcelPropertyConverter;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Of the two NextCloseDialogListener callbacks, only onDialogNegativeClick does anything: it
 * dismisses the dialog it is given.
 */
public class ConFigureDashBoard extends Fragment implements NextCloseDialogListener {
    private static final int PHONE_REQUEST = 200;
    private static final String TAG = MyPatient.class.getSimpleName();

    View rootViewForSnack;

    ConfigureDashBoardPatientAdapter adapter;
    ParentDialogsListener parentDialogListener;

    DetailFragmentListener mListener;
    /**
     * Holds the list from the last successful load and is null before one arrives. The click
     * handlers use the adapter position as an index into it, which matches because the adapter's
     * data is filled from this same list.
     */
    List<ManagePatientDashboard> patientDashboardList;
    String itemId;
    EditText editTextUIDSearch;
    EditText editTextNameSearch;
    Button btnSearch;

    /**
     * A patient whose is_configured equals this value already has a dashboard, so it is left out
     * of the clone candidates.
     */
    String checkValue="1";
    final int GRID_SPAN_COUNT = 4;

    String mobileNumber;
    /**
     * Rebuilt on every clone tap and sent to the dialog wrapped by Parcels. The annotation names
     * the converter Parceler uses for this list.
     */
    @ParcelPropertyConverter(ManagePatientDashboardParcelerConverter.class)
    List<ManagePatientDashboard> patientDashboardListToClone=new ArrayList<>();
    

    public ConFigureDashBoard() {
    }

    
    /**
     * Both casts run at attach time, so a host that lacks either interface fails here with a
     * ClassCastException rather than at its first callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (DetailFragmentListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
        // Verify that the host parentView implements the callback interface
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            // The parentView doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The arguments Bundle is read without a null check, so this fragment must be created with
        // one. A present item_id becomes the collapsing toolbar title, if the host layout has a
        // toolbar.
        if (getArguments().containsKey("item_id")) {
            itemId = getArguments().getString("item_id");

            Activity activity = this.getActivity();
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(itemId);
            }
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootViewForSnack = inflater.inflate(R.layout.detail_fragment_configure_dashboard, container, false);
        // The adapter must exist before loadList runs, because the response callback clears it and
        // refills its dataset.
        setVerticalRecycleView(rootViewForSnack);

        editTextUIDSearch=(EditText) rootViewForSnack.findViewById(R.id.editTextUIDSearch);
        editTextNameSearch=(EditText) rootViewForSnack.findViewById(R.id.editTextNameSearch);
        btnSearch=(Button) rootViewForSnack.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field text is sent as typed. An empty field still goes out as an empty
                // patient_id or patient_name, because loadList leaves out only null values.
                String uID=editTextUIDSearch.getText().toString();
                String name=editTextNameSearch.getText().toString();
                loadList(MySharedPreferenceClass.getMyUserId(getActivity()),uID,name);
            }
        });
        // The first load passes nulls, so the request carries only doctor_id.
        loadList(MySharedPreferenceClass.getMyUserId(getActivity()),null,null);
        return rootViewForSnack;
    }

    public void setVerticalRecycleView(View view) {
        // Set up the recycler view
        ArrayList<ManagePatientDashboard> data = new ArrayList<>();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_configure_dashboard_recycle_view);
        adapter = new ConfigureDashBoardPatientAdapter(getActivity(), data, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                Bundle arguments;

                // The id of the tapped child view chooses the action, and taps on any other id do
                // nothing.
                switch (view.getId()) {
                    case R.id.clone:
                        // Every patient whose is_configured is not "1", including null, becomes a
                        // candidate. For example, with values "1", "0", "1" only the second
                        // patient is offered.
                        patientDashboardListToClone.clear();
                        for (int i=0;i<patientDashboardList.size();i++){
                            ManagePatientDashboard patientDetail=patientDashboardList.get(i);
                            if (!checkValue.equals(patientDetail.is_configured)){
                                patientDashboardListToClone.add(patientDetail);
                            }
                        }
                        if (patientDashboardListToClone.size()>0){
                            arguments = new Bundle();
                            // The tapped patient's id goes under "from", next to the wrapped
                            // candidate list.
                            arguments.putString("from",patientDashboardList.get(position).id);
                            arguments.putParcelable("manage_patient_detail_list",Parcels.wrap(patientDashboardListToClone));
                            DialogFragment missileDialog=new CloneDashBoard();
                            missileDialog.setArguments(arguments);
                            missileDialog.show(getActivity().getSupportFragmentManager(), "missiles");
                        }else{
                            // With no candidates, no dialog opens and the host shows a message
                            // instead.
                            parentDialogListener.showMessageDialog(null,null,"All Patients Have Dashboard.");
                        }

                        break;
                    case R.id.viewDashboard:
                        arguments = new Bundle();
                        arguments.putString("patient_id", patientDashboardList.get(position).id);
                        Fragment detailFragment = new DiseaseDashBoard();
                        detailFragment.setArguments(arguments);

                        mListener.setDetailFragment(detailFragment, "Disease DashBoard", arguments, true);
                        break;
                    case R.id.my_patient_layout:

                        arguments = new Bundle();
                        arguments.putString("patient_id", patientDashboardList.get(position).id);
                        detailFragment = new ConFigureDashBoardStep1();
                        detailFragment.setArguments(arguments);

                        mListener.setDetailFragment(detailFragment, "Create DashBoard Step1", arguments, true);
                        break;
                }

            }
        });

        // Applies the same grid_spacing dimension to all four sides of every item.
        recyclerView.addItemDecoration(new RecycleViewSpacingAllSides
                (getResources().getDimensionPixelSize(R.dimen.grid_spacing),
                        getResources().getDimensionPixelSize(R.dimen.grid_spacing),
                        getResources().getDimensionPixelSize(R.dimen.grid_spacing),
                        getResources().getDimensionPixelSize(R.dimen.grid_spacing)));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }



    /**
     * doctor_id is always sent, while patient_id and patient_name are added only when non-null.
     * The call is enqueued asynchronously, and the progress dialog opened here is closed in
     * whichever callback runs.
     */
    void loadList(String confId,String patientId,String name) {

        parentDialogListener.showProgressDialog();
        DoctorRequest requests = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> options = new HashMap<String, String>();
        options.put("doctor_id", confId);
        if (patientId!=null){
            options.put("patient_id", patientId);
        }
        if (name!=null){
            options.put("patient_name", name);
        }

        requests.getConfigureDashboardPatientList(options).enqueue(new Callback<DashBoardPatientList>() {
            @Override
            public void onResponse(Call<DashBoardPatientList> call, Response<DashBoardPatientList> response) {


                // A null body, as Retrofit gives for a non-success status, is handed to the host
                // to report. The list and the adapter stay as they were.
                if (response.body() == null) {
                    parentDialogListener.showMessageDialog(response,null,null);

                }else{
                    patientDashboardList = response.body().managePatientDashboard;
                    Log.d(TAG, "Number of movies received: " + patientDashboardList.size());
                    // Clears first so the new result replaces the old rows, which makes a search
                    // show only its own matches.
                    adapter.clear();
                    adapter.getDataset().addAll(patientDashboardList);
                    adapter.notifyDataSetChanged();
                }
                // Hidden in both branches, so the dialog never stays open after a response.
                parentDialogListener.hideProgressDialog();

            }

            @Override
            public void onFailure(Call<DashBoardPatientList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                // Network and conversion errors reach the host as the throwable argument.
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }
}

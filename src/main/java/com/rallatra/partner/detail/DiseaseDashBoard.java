/*
 * Shows a patient's diseases in a RecyclerView, and a tap on an entry opens _DashBoardFragment for
 * that disease. onCreateView builds the adapter with an empty list first, then getWidget fetches
 * the list and fills that adapter. The ids sent with the request depend on the stored user type.
 * The click handler reads the diseases field by adapter position, so that field and the adapter's
 * dataset must stay in the same order.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Disease;
import com.rallatra.partner.api.pojo.DiseaseDashboard;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.DiseaseDashBoardAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that lists a patient's diseases and opens the patient's dashboard for the one tapped.
 */
public class DiseaseDashBoard extends Fragment {
    private static final String TAG =MyPatient.class.getSimpleName();
    DetailFragmentListener mListener;
    /**
     * Null until the first successful response, and replaced by each one; the click handler
     * indexes it by adapter position.
     */
    List<Disease> diseases;

    String patientID;
    String doctorID;

    /**
     * Supplies the progress and message dialogs and the running-dialog guard used by getWidget.
     */
    ParentDialogsListener parentDialogListener;
    View rootViewForSnack;
    String itemId;
    final int GRID_SPAN_COUNT = 4;

    DiseaseDashBoardAdapter adapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            mListener = (DetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("item_id")) {
                itemId = getArguments().getString("item_id");
                CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) this.getActivity().findViewById(R.id.toolbar_layout);
                if (appBarLayout != null) {
                    appBarLayout.setTitle(itemId);
                }
            }
            if (getArguments().containsKey("patient_id")) {
                patientID = getArguments().getString("patient_id");
            }
            // The "partner_id" argument is stored in doctorID.
            if (getArguments().containsKey("partner_id")) {
                doctorID = getArguments().getString("partner_id");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootViewForSnack = inflater.inflate(R.layout.detail_fragment_disease_dashboard, container, false);
        // The adapter has to exist before getWidget runs, because its callback writes into it.
        setVerticalRecycleView(rootViewForSnack);


        String id = MySharedPreferenceClass.getMyUserId(getActivity());
        // For user type "3" the stored user id is sent as partner_id, together with the patient id
        // from the arguments. For any other type the user id itself is sent as patient_id and
        // partner_id is omitted.
        if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){
            getWidget(id,patientID);
        }else{
            getWidget(null, id);
        }

        return rootViewForSnack;

    }

    public void setVerticalRecycleView(View view){


        ArrayList<Disease> contentList = new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_dashboard_complete_recycle_view);

        adapter = new DiseaseDashBoardAdapter(contentList, new ViewListener() {
            @Override
            public void onClick(int position, View v) {

                // Only taps on the my_patient_layout view navigate; taps reported for other views
                // are ignored.
                if(v.getId()==R.id.my_patient_layout) {
                    Snackbar.make(rootViewForSnack, "clicked on Vertical " +
                            "detail_profile_professional_list_item at " +
                            "position : " + position, Snackbar.LENGTH_LONG).show();


                    Bundle arguments = new Bundle();
                    // The ids passed on come from the tapped disease, not from this fragment's own
                    // fields.
                    arguments.putString("patient_id", diseases.get(position).patientId);
                    arguments.putString("partner_id", diseases.get(position).doctorId);
                    int id = diseases.get(position).diseaseId;
                    // The dashboard receives the disease id as the string "parent_id".
                    arguments.putString("parent_id", String.valueOf(diseases.get(position).diseaseId));

                    Fragment fragment = new _DashBoardFragment();
                    fragment.setArguments(arguments);
                    mListener.setDetailFragment(fragment,"Disease DashBoard Detail", arguments,true);
                }
            }
        });

        // Calculate inter cell spacing for our grid
        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        // The same spacing is applied to all four sides of each item.
        recyclerView.addItemDecoration(new RecycleViewSpacingAllSides(spacing,spacing,spacing,spacing));

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
    }


    void getWidget(String partnerId, final String patientId) {

        // If a dialog is already running, the call returns without fetching, and the list stays
        // empty.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();

        DoctorRequest request = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> values = new HashMap<>();

        // partner_id is only sent when the caller passes a non-null value.
        if(partnerId!=null){
            values.put("partner_id", partnerId);
        }
        values.put("patient_id", patientId);
        Call<DiseaseDashboard> response = request.getDiseaseDashboard(values);
        response.enqueue(new Callback<DiseaseDashboard>() {
            @Override
            public void onResponse(Call<DiseaseDashboard> call, Response<DiseaseDashboard> response) {
                if (response.body() != null) {
                    // The adapter is filled from the same list in the same order, which the
                    // position-based click lookup relies on.
                    diseases = response.body().disease;

                    adapter.clear();
                    adapter.getDataset().addAll(diseases);
                    adapter.notifyDataSetChanged();

                    parentDialogListener.hideProgressDialog();
                } else {
                    // The dialog is hidden before the host shows the error, and the status code
                    // and message are logged.
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);

                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<DiseaseDashboard> call, Throwable t) {
                // On a transport failure the dialog is hidden and the host shows the throwable.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

                Log.e(TAG, t.toString());
            }
        });
    }
}

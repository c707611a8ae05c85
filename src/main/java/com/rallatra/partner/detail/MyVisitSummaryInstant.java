package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.PatientVisitSummaryBydate;
import com.rallatra.partner.api.pojo.VisitSummary_List;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.MyHealthVisitSummaryAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * MyVisitSummaryInstant Fragment, to show VisitSummary List
 */

public class MyVisitSummaryInstant extends ParentFragment {

    //UserId for which Visitsummary is to be given
    String patientID;
    String url;
    //Recycle View for List
    RecyclerView recyclerViewVisitSummary;
    //Recycle view Adapter
    private MyHealthVisitSummaryAdapter adapter;
    // A temperory list, to add items to adapter
    List<PatientVisitSummaryBydate> myVisitSummaryList;


    //On Creation of Activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stores the argument through String.valueOf, so a "patient_id" key with a null value
        // becomes the text "null". patientID is only used for the Bundle built on a row click.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("patient_id")) {
                patientID = String.valueOf(getArguments().getString("patient_id"));
            }
        }
    }
    //To find all the views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get fragment_my_visit_summary_instant
        View rootView = inflater.inflate(R.layout.fragment_my_visit_summary_instant,null);
        //get visitsummary list from server and set it to recycle view
        getVisitSummaryList(getArguments().getString("patient_id"));
        // The request above reads the arguments without a null check and sends the raw value, not
        // patientID. It starts before the adapter exists. Retrofit on Android runs callbacks on
        // the main thread only after onCreateView returns, so adapter is assigned by then.
        setVerticalRecycleView(rootView);
        return rootView;
    }

    //initialise the recycle view
    public void setVerticalRecycleView(View rootView)
    {
        //create a blank list as of now
        myVisitSummaryList = new ArrayList<>();

        //attribute adapter to that list and also get a click listener for it
        adapter = new com.rallatra.partner.detail.adapter.MyHealthVisitSummaryAdapter (getActivity(), myVisitSummaryList, new ViewListener() {
            @Override
            public void onClick(int position, View v) {
                switch(v.getId()) {

                    // when linearlayout clicked and sub items will show
                    case R.id.linearLayoutDetail:

                        // Positions index myVisitSummaryList. After a load this field holds the
                        // server list, whose items were copied into the adapter in the same order,
                        // so the positions line up.
                        PatientVisitSummaryBydate dashboard = myVisitSummaryList.get(position);

                        // These keys go to MyHealthVisitSummaryDetails. patientID comes from
                        // onCreate, so it may be the text "null".
                        final Bundle arguments = new Bundle();
                        arguments.putString ("date", dashboard.visitSummaryDate);
                        arguments.putString ("partner_id", dashboard.doctorId);
                        arguments.putString ("patient_id",patientID);

                        MyHealthVisitSummaryDetails fragment = new MyHealthVisitSummaryDetails();
                        fragment.setArguments(arguments);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace (R.id.item_detail_container, fragment);
                        transaction.commit();
                        transaction.addToBackStack(null);
                        break;
                }
            }
        });

        //get recycleview object by id
        recyclerViewVisitSummary = rootView.findViewById(R.id.recyclerViewVisitSummary);
        // required layout Manager, vertical
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        //Attribute Layout Manager to recycleview
        recyclerViewVisitSummary.setLayoutManager(llm);

        //Adding adapter to recycleview
        recyclerViewVisitSummary.setAdapter(adapter);
    }

    //fuction to get list from internat
    void getVisitSummaryList(String userId)
    {
        // While any progress dialog is showing, the request is skipped entirely. The list then
        // stays as it was, which is empty on first load.
        if(parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();
        DoctorRequest apiRequest = BasicBuilder.getClient ().create (DoctorRequest.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",userId);
        Call<VisitSummary_List> call = apiRequest.getVisitSummary (params);
        call.enqueue (new Callback<VisitSummary_List>() {
            @Override
            public void onResponse(Call<VisitSummary_List> call, Response<VisitSummary_List> response) {
                // Retrofit gives a null body for non-2xx HTTP codes. Those go to the error dialog
                // and the old rows are kept.
                if(response.body() != null)
                {
                    myVisitSummaryList=response.body().patientVisitSummaryBydate;

                    // Rows are replaced, not appended, so a repeated load shows each visit once.
                    adapter.clear();
                    adapter.getDataset().addAll(myVisitSummaryList);
                    adapter.notifyDataSetChanged();
                }
                else
                    parentDialogListener.showMessageDialog(response,null,null);
                parentDialogListener.hideProgressDialog();
            }
            @Override
            public void onFailure(Call<VisitSummary_List> call, Throwable t) {
                // The progress dialog is hidden first, so isProgressBarRunning no longer blocks
                // the next request.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
            }
        });
    }
}

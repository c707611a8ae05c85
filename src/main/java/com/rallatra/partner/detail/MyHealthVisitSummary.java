/*
 * Shows one patient's visit summaries as a vertical list and opens the detail screen for the visit
 * the user taps. onCreate stores the patient id from the arguments. onCreateView starts the
 * Retrofit request first and builds the RecyclerView and adapter second. This order works because
 * Retrofit on Android delivers the callback on the main thread only after onCreateView has
 * returned. A successful reply replaces the adapter's contents. A tap on a row's detail layout
 * passes that visit's date and doctor id, plus the patient id, to MyHealthVisitSummaryDetails.
 */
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

public class MyHealthVisitSummary extends ParentFragment
{


    private MyHealthVisitSummaryAdapter adapter;
    /**
     * The click handler indexes into this field. After a reply it holds the server list, whose
     * items were added to the adapter in the same order, so row positions match.
     */
    List<PatientVisitSummaryBydate> myVisitSummaryList;
    RecyclerView recyclerViewVisitSummary;
    String patientID,url;


    public MyHealthVisitSummary()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the key is missing, patientID stays null. If the key holds a null string,
        // String.valueOf turns it into the text "null".
        if (getArguments() != null && getArguments().containsKey("patient_id"))
        {
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View myView = inflater.inflate(R.layout.fragment_my_visit_summary_instant, null);
        // Needs an arguments bundle. Unlike onCreate, this reads it with no null check.
        getVisitSummaryList(getArguments().getString("patient_id"));
        setVerticalRecycleView(myView);
        return myView;
    }


    public void setVerticalRecycleView(View v)
    {
         myVisitSummaryList = new ArrayList<>();
         adapter = new MyHealthVisitSummaryAdapter(getActivity(), myVisitSummaryList,new ViewListener()
         {
             @Override
             public void onClick(int position, View view)
             {
                 switch (view.getId())
                 {
                     case R.id.linearLayoutDetail:
                     {
                         // The position comes from the adapter row, so it is only valid against
                         // the list that was last loaded.
                         PatientVisitSummaryBydate visitSummaryBydate = myVisitSummaryList.get(position);
                         Bundle bundle = new Bundle();
                         bundle.putString("date", visitSummaryBydate.visitSummaryDate);
                         bundle.putString("partner_id", visitSummaryBydate.doctorId);
                         bundle.putString("patient_id", patientID);

                         MyHealthVisitSummaryDetails fragment2 = new MyHealthVisitSummaryDetails();
                         fragment2.setArguments(bundle);
                         FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                         // The details fragment replaces whatever is in ehr_container. It is not
                         // added to the back stack, so Back does not return to this list.
                         ft.replace(R.id.ehr_container, fragment2);
                         ft.commit();

                         break;
                     }

                 }
             }
         });
        recyclerViewVisitSummary = (RecyclerView) v.findViewById(R.id.recyclerViewVisitSummary);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewVisitSummary.setLayoutManager(horizontalLayoutManagaer);
        recyclerViewVisitSummary.setAdapter(adapter);

    }

    void getVisitSummaryList(String patientId)
    {
        // If a progress dialog is already running, the fetch is skipped and the list stays empty.
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        DoctorRequest apiService = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", patientId);

        Call<VisitSummary_List> call = apiService.getVisitSummary(map);
        call.enqueue(new Callback<VisitSummary_List>()
        {
            @Override
            public void onResponse(Call<VisitSummary_List> call, Response<VisitSummary_List> response)
            {
                if (response.body() != null)
                {
                    // The field is replaced by the server list so later row taps resolve against
                    // the same items the adapter shows.
                    myVisitSummaryList = response.body().patientVisitSummaryBydate;
                    adapter.clear();
                    adapter.getDataset().addAll(myVisitSummaryList);
                    adapter.notifyDataSetChanged();
                } else
                {
                    // A reply with no body, such as an error status, is passed to the shared
                    // message dialog.
                    parentDialogListener.showMessageDialog(response, null, null);

                }
                // The progress dialog is hidden on both branches, so it never stays open after a
                // reply.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<VisitSummary_List> call, Throwable t)
            {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

            }


        });


    }




}

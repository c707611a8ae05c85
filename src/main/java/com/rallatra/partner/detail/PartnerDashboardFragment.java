/*
 * Fragment that lists the partner's patients under four header labels, loaded from the server
 * using the stored user id as partner_id. Each row's upload and print controls replace
 * item_detail_container with an upload fragment or a visit-summary fragment for that row's
 * patient. The floating button opens the AddPatient dialog. As a NextCloseDialogListener, the
 * fragment reloads the list on a positive click and dismisses the dialog on a negative one.
 * Progress and message dialogs go through the host activity, which onAttach requires to implement
 * ParentDialogsListener.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.VerticalRecycleViewSpacing;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.PartnerDashboard;
import com.rallatra.partner.api.pojo.PartnerPatient;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.PartnerDashBoardAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.AddPatient;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

/**
 * Shows PartnerDashboard, or list of all the patients he has signed.
 */

public class PartnerDashboardFragment extends Fragment implements NextCloseDialogListener {

    //Recycle View for List
    private RecyclerView recyclerView;
    //Recycle view Adapter
    private PartnerDashBoardAdapter adapter;
    //for dialogue interaction, Like "ProgressBar", "MessageBox"
    private ParentDialogsListener parentDialogListener;
    //Root view of the fragment
    private View fragmentView;


    //To create Fragments View
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //get fragments_partner_dashboard
        fragmentView = inflater.inflate(R.layout.fragment_partner_dashboard, container, false);
        //add addpatient listener
        FloatingActionButton myFab = (FloatingActionButton)  fragmentView.findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown with this fragment's FragmentManager under a fixed tag.
                new AddPatient().show(getFragmentManager(), "missiles");
            }
        });
        //set Recycle View
        setRecyclerView(fragmentView);
        //Set Heading Text
        setLabelAndContentHeadingText(fragmentView);
        //get Dashboard List of Partner
        getDashBoardPatientList(MySharedPreferenceClass.getMyUserId(getContext()));
        return fragmentView;
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Fetches the whole list again rather than adding the new patient locally. Like any fetch,
        // it is skipped while a progress dialog is showing.
        getDashBoardPatientList(MySharedPreferenceClass.getMyUserId(getContext()));
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            // A host activity that doesn't implement ParentDialogsListener fails here at attach,
            // not later on a null dialog call.
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
    }

    //Set The Heading for Main Layout
    public void setLabelAndContentHeadingText(View rootView)
    {
        // rootView is narrowed to the header container partnerDashBoardList, so the four header
        // TextViews are found only inside it.
        rootView = rootView.findViewById(R.id.partnerDashBoardList);

        TextView text= rootView.findViewById(R.id.my_health_header_text_item_1);
        text.setText("Id");

        text = rootView.findViewById(R.id.my_health_header_text_item_2);
        text.setText("Name");

        text = rootView.findViewById(R.id.my_health_header_text_item_3);
        text.setText("Upload");

        text = rootView.findViewById(R.id.my_health_header_text_item_4);
        text.setText("Print");
    }

    //initialise the recycle view
    public void setRecyclerView(View rootView)
    {
        // The 6 is only an initial capacity. The list starts empty and is filled later through the
        // adapter's dataset.
        ArrayList<PartnerPatient> patientPartner = new ArrayList<>(6);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_dashboard);

        adapter = new PartnerDashBoardAdapter(getActivity(), patientPartner,new ViewListener() {
            @Override
            public void onClick(int listItemPosition, View v) {
                switch(v.getId()) {

                    // When upload is Clicked
                    case R.id.tv_upload:
                        Bundle arguments = new Bundle();
                        // The row position indexes the adapter's own dataset, the same list the
                        // response callback refills. That row's patientId is sent as patient_id.
                        arguments.putString("patient_id",((PartnerPatient) adapter.getDataset ().get(listItemPosition )).patientId);
                        MyHealthReportsUploadInstant fragment = new MyHealthReportsUploadInstant ();
                        fragment.setArguments(arguments);
                        // Start transcation to bring fragment to screens
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Replaces whatever fragment currently fills item_detail_container with
                        // the upload fragment.
                        transaction.replace (R.id.item_detail_container, fragment);
                        transaction.commit();
                        transaction.addToBackStack(null);

                        break;
                    //When print is clicked
                    case R.id.tv_print:
                        Bundle arguments1 = new Bundle();
                        arguments1.putString("patient_id",((PartnerPatient) adapter.getDataset ().get(listItemPosition )).patientId);
                        // MyVisitSummaryInstant reads patient_id and sends it as user_id to fetch
                        // that patient's visit summaries by date.
                        MyVisitSummaryInstant fragment1 = new MyVisitSummaryInstant();
                        fragment1.setArguments(arguments1);
                        // Start transcation to bring fragment to screens
                        FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction1.replace (R.id.item_detail_container, fragment1);
                        transaction1.commit();
                        transaction1.addToBackStack(null);
                        break;
                }
            }
        });
        //Linear LayoutManager
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(llm);
        // A literal 30 is passed, where Notification reads its spacing from a dimension resource.
        int verticalSpacing = 30;
        VerticalRecycleViewSpacing verticalSpacingDecoration = new VerticalRecycleViewSpacing(verticalSpacing);
        recyclerView.addItemDecoration(verticalSpacingDecoration);

        // The adapter is attached after the layout manager and decoration are in place, so the
        // first layout already uses both.
        recyclerView.setAdapter(adapter);

    }


    //fuction to get list from internat
    void getDashBoardPatientList(String partnerId)
    {
        // If a progress dialog is already running, this call returns at once. A reload asked for
        // during another request is lost.
        if(parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();
        DoctorRequest apiRequest = BasicBuilder.getClient ().create (DoctorRequest.class);
        Map<String, String> params = new HashMap<String, String>();
        // The server key is partner_id, but the value is the user id from shared preferences.
        params.put("partner_id",partnerId);
        Call<PartnerDashboard> call = apiRequest.getPartnerDashBoard (params);
        call.enqueue (new Callback<PartnerDashboard>() {
            @Override
            public void onResponse(Call<PartnerDashboard> call, Response<PartnerDashboard> response) {

                if(response.body() != null)
                {
                    //getting Body from Responce

                    List<PartnerPatient> temp = response.body().partnerPatients;

                    //Add to Recycleview
                    Log.d(TAG, "State Array Size"+temp.size());
                    adapter.clear();
                    // addAll is skipped for an empty list, but the adapter is still cleared and
                    // notified. For example, 0 patients gives clear, no add, notify, and a blank
                    // list with the headers still shown.
                    if (!(temp.size()<=0))
                        adapter.getDataset().addAll(temp);
                    adapter.notifyDataSetChanged();
                    // Here the progress dialog is hidden inside each branch instead of once after
                    // the if/else.
                    parentDialogListener.hideProgressDialog();
                }
                else {
                    // On a null body the rows are cleared before the error is shown, so stale
                    // patients are not left on screen. Notification instead keeps its old rows.
                    adapter.clear(); // clearing the List and Notifying Adapter
                    adapter.notifyDataSetChanged();
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<PartnerDashboard> call, Throwable t) {
                // A network failure leaves the current rows in place. It hides the progress
                // dialog, passes the Throwable to the message dialog and logs it.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());

            }
        });
    }
}

/*
 * Lists a patient's diagnoses and, for user type "3", lets the user add one. onCreateView sets up
 * the entry controls by user type, labels the header row, creates an empty list adapter and then
 * starts the first load through getDiagnosis. postDiagnosis sends a new entry and, when the server
 * answers with a body, calls getDiagnosis again so the list shows it. Both calls run
 * asynchronously through Retrofit and report through the host activity's ParentDialogsListener,
 * which each callback uses to hide the progress dialog and show messages.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Diagnosis;
import com.rallatra.partner.api.pojo.EhrDiagnosis;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthDiagnosisAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthDiagnosis extends Fragment {
    /**
     * Host activity as ParentDialogsListener, set in onAttach; the submit guard and every network
     * callback use it, and onAttach runs before onCreateView, so it is set before the first load.
     */
    ParentDialogsListener parentDialogListener;
    String patientID;

    EditText editTextDiagnosis;
    Button btnSaveDiagnosis;

    private RecyclerView recyclerView;

    /**
     * Created empty in setVerticalRecycleView and refilled by each successful getDiagnosis
     * response.
     */
    MyHealthDiagnosisAdapter ehrDiagnosisAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guards both a missing argument Bundle and a missing key; patientID then stays null.
        if(getArguments() != null && getArguments().containsKey("patient_id")){
            patientID= String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.detail_my_health_diagnosis, null);

        btnSaveDiagnosis=(Button)rootView.findViewById(R.id.btnSaveDiagnosis);
        editTextDiagnosis=(EditText)rootView.findViewById(R.id.editTextDiagnosis);

        // User type "3" gets the entry field and save button; type "4" has both hidden; any other
        // type keeps the visibility set in the layout.
        if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){
            btnSaveDiagnosis.setVisibility(View.VISIBLE);
            editTextDiagnosis.setVisibility(View.VISIBLE);

            btnSaveDiagnosis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read before validation; when checkTextViewValidation returns false the click
                    // ends without sending a request.
                    final String diagnosis=editTextDiagnosis.getText().toString();

                    //check validation

                    if(!Util.checkTextViewValidation(editTextDiagnosis,"Please Enter Diagnosis before submit"))
                        return;

                    // The user type is read again at click time rather than reused from when the
                    // view was built.
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){
                        postDiagnosis(MySharedPreferenceClass.getMyPatientId(getActivity()),
                                MySharedPreferenceClass.getMyUserId(getActivity()),
                                diagnosis);

                    }else{
                        postDiagnosis(MySharedPreferenceClass.getMyUserId(getActivity()),
                                MySharedPreferenceClass.getMyUserId(getActivity()),
                                diagnosis);
                    }

                }
            });
        }else if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("4")){
            editTextDiagnosis.setVisibility(View.GONE);
            btnSaveDiagnosis.setVisibility(View.GONE);
        }

        setContentHeadingText(rootView);
        // Must run before getDiagnosis below, because that call's response callback writes into
        // ehrDiagnosisAdapter.
        setVerticalRecycleView(rootView);

        // user type "3" loads by the stored patient id, others by their own user id
        if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){
            // The progress dialog shown here is hidden by getDiagnosis's callback, on success or
            // failure.
            parentDialogListener.showProgressDialog();
            getDiagnosis(MySharedPreferenceClass.getMyPatientId(getActivity()));

        }else{
            parentDialogListener.showProgressDialog();
            getDiagnosis(MySharedPreferenceClass.getMyUserId(getActivity()));

        }


        return rootView;
    }

    /**
     * Sends one diagnosis, posting id as patient_id and created_by as its author. A request made
     * while the progress dialog is showing is dropped, so a second tap before the first answer, or
     * during the first list load, sends nothing.
     */
    void postDiagnosis(String id,String created_by,String str_diagnosis){
        if(parentDialogListener.isProgressBarRunning())
            return;

        parentDialogListener.showProgressDialog();
        // Builds a Retrofit service from the shared client on each call.
        PatientRequest service = BasicBuilder.getClient().create(PatientRequest.class);

        //  Prepare Builder for related parameters.
        Map<String, String> builder = new HashMap<>();
        // For example, user type "3" with stored patient id 12 and user id 7 posts patient_id=12,
        // created_by=7 and the typed text as diagnosis.
        builder.put("patient_id",id);
        builder.put("created_by",created_by);
        builder.put("diagnosis",str_diagnosis);

        //  Call the API of the request
        Call<com.rallatra.partner.api.pojo.Message> call = service.postEhrDiagnosis(builder);
        call.enqueue(new Callback<com.rallatra.partner.api.pojo.Message>() {
            @Override
            public void onResponse(Call<com.rallatra.partner.api.pojo.Message> call, Response<com.rallatra.partner.api.pojo.Message> response) {
                // Logs the server's message, or null when the body is missing.
                Log.d("ContentValues", "" + (response.body() != null ? response.body().message : null));
                if(response.body()!= null){
                    // Shows the server's answer first, then refreshes the list so the new entry
                    // appears.
                    parentDialogListener.showMessageDialog(response,null,null);
                    if(getActivity() == null){
                        // The screen was left, so there is no list to reload.
                    }else if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){
                        getDiagnosis(MySharedPreferenceClass.getMyPatientId(getActivity()));
                    }else{
                        getDiagnosis(MySharedPreferenceClass.getMyUserId(getActivity()));
                    }
                }else{
                    // Retrofit leaves the body null for an error status, and the raw response
                    // still goes to the message dialog.
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                // Hidden on both branches; the reload started above runs without a dialog of its
                // own, because getDiagnosis never shows one.
                parentDialogListener.hideProgressDialog();

            }

            @Override
            public void onFailure(Call<com.rallatra.partner.api.pojo.Message> call, Throwable t) {

                // On a network or conversion failure the dialog is closed and the Throwable is
                // passed on for display.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);

                //  Log the error message.
                Log.e("ContentValues", t.toString());

            }
        });
    }

    /**
     * Labels the three header columns of the included diagnosis row: serial number, diagnosis text
     * and date.
     */
    public void setContentHeadingText(View rootView){
        View diagnosisHeaderLayout=(View) rootView.findViewById(R.id.diagnosis);
        TextView headerItemText_1=(TextView)diagnosisHeaderLayout.findViewById(R.id.my_health_header_text_item_1);
        headerItemText_1.setText("S.No.");

        TextView headerItemText_2=(TextView)diagnosisHeaderLayout.findViewById(R.id.my_health_header_text_item_2);
        headerItemText_2.setText("Diagnosis");

        TextView headerItemText_3=(TextView)diagnosisHeaderLayout.findViewById(R.id.my_health_header_text_item_3);
        headerItemText_3.setText("Date");

    }

    /**
     * Sets up a vertical list with dividers over an empty adapter, so the screen shows an empty
     * list until the first response arrives.
     */
    public void setVerticalRecycleView(View rootView){
        //  Start the adapter with an empty list
        java.util.ArrayList<Diagnosis> datasetDiagnosis = new java.util.ArrayList<>();


        //  Prepare the result recycler view properties
        recyclerView = (RecyclerView) rootView.findViewById(R.id.diagnosisRecycleView);

        ehrDiagnosisAdapter = new MyHealthDiagnosisAdapter(datasetDiagnosis);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(ehrDiagnosisAdapter);
        //To add divider/line at the bottom of the list item
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Loads the diagnoses for the given id. It never shows a progress dialog itself; callers show
     * one first, and both callbacks hide it.
     */
    void getDiagnosis(String patient_id){
        final PatientRequest service = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> builder = new HashMap<>();
        builder.put("patient_id", patient_id);

        final Call<EhrDiagnosis> call = service.getEhrDiagnosis(builder);

        call.enqueue(new Callback<EhrDiagnosis>() {
            @Override
            public void onResponse(Call<EhrDiagnosis> call, Response<EhrDiagnosis> response) {
                if(response.body() != null){
                    // clear runs before the response rows are added to the adapter's dataset, and
                    // notifyDataSetChanged then redraws the whole list from that dataset.
                    ehrDiagnosisAdapter.clear();
                    ehrDiagnosisAdapter.getDataset().addAll(response.body().diagnosis);
                    ehrDiagnosisAdapter.notifyDataSetChanged();
                }else {

                    // A missing body leaves the current rows as they are and shows the response in
                    // the message dialog.
                    parentDialogListener.showMessageDialog(response,null,null);
                }

                parentDialogListener.hideProgressDialog();

            }

            @Override
            public void onFailure(Call<EhrDiagnosis> call, Throwable t) {
                // Hides the dialog shown by the caller before reporting the error.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                //  Log the error message.
                Log.e("ContentValues", t.toString());
            }
        });
    }
}

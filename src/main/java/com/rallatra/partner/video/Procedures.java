/*
 * Records a procedure, an ordered investigation and a diagnosis for the current booking.
 * onCreateView wires the save button and starts two lookups, whose callbacks attach suggestion
 * adapters to the procedure and investigation fields. onStop cancels both calls and onStart
 * reissues any call that was cancelled. Save reads the three fields and posts them once through
 * the host activity, which must implement the two listener interfaces checked in onAttach.
 */
package com.rallatra.partner.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.GetInvestigation;
import com.rallatra.partner.api.pojo.GetProcedure;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.video.listener.FragmentPostListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Procedures extends Fragment {

    String doctorId, patientID, bookingID;
    private View rootView;
    FragmentPostListener fragmentPostListener;
    private ParentDialogsListener parentDialogListener;
    /**
     * The latest lookups, kept so onStop can cancel them and onStart can check whether they were
     * cancelled.
     */
    Call<GetInvestigation> getInvestigationCall;
    Call<GetProcedure> getProcedureCall;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity missing either interface fails here with a ClassCastException naming
            // the activity.
            fragmentPostListener = (FragmentPostListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Please implement FragmentPostListener in your Activity.");
        }
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys leave their ids null, and getProcedure sends them as they are.
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("partner_id")) {
                doctorId = b.getString("partner_id");
            }
            if (b.containsKey("patient_id")) {
                this.patientID = b.getString("patient_id");
            }
            if (b.containsKey("bookingID")) {
                bookingID = b.getString("bookingID");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.twillio_procedure_fragment, container, false);
        rootView.findViewById(R.id.procedureSaveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both suggestion fields are read as plain text, so a value not picked from the
                // list, or an empty field, is posted as typed. One press sends one map with the
                // ids from the arguments.
                String procedure = ((AutoCompleteTextView) rootView.findViewById(R.id.procedureAutoComplete)).getText().toString();
                String investigation = ((AutoCompleteTextView) rootView.findViewById(R.id.orderInvestigationAutoComplete)).getText().toString();
                String diagnosis = ((EditText) rootView.findViewById(R.id.diagnosis)).getText().toString();
                Map<String, String> procedureDataMap = new HashMap<String, String>();
                procedureDataMap.put("patient_id", patientID);
                procedureDataMap.put("doctor_id", doctorId);
                procedureDataMap.put("booking_id", bookingID);
                procedureDataMap.put("procedure", procedure);
                procedureDataMap.put("investigation", investigation);
                procedureDataMap.put("diagnosis", diagnosis);
                fragmentPostListener.postData("rallatraRest/api/partner/procedure", procedureDataMap);
            }
        });
        // Both lookups start once the view exists, because their callbacks find their fields
        // inside rootView.
        getProcedure();
        getInvestigation();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checks only whether each call was cancelled, not whether it already answered. onStop
        // cancels any existing call, so after a stop and a restart both lookups run again and
        // their adapters are replaced.
        if (getProcedureCall != null && getProcedureCall.isCanceled())
            getProcedure();
        if (getInvestigationCall != null && getInvestigationCall.isCanceled())
            getInvestigation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop turns a late answer into a cancelled failure, which the callbacks
        // skip, instead of an update to the view.
        if (getInvestigationCall != null)
            getInvestigationCall.cancel();
        if (getProcedureCall != null)
            getProcedureCall.cancel();
    }

    void getProcedure() {

        DoctorRequest patientRequestCall = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> medicineTypePostParam = new HashMap<String, String>();
        // The procedure list is requested for this partner id and patient id.
        medicineTypePostParam.put("partner_id", doctorId);
        medicineTypePostParam.put("patient_id", patientID);
        getProcedureCall = patientRequestCall.getProcedureList(medicineTypePostParam);
        getProcedureCall.enqueue(new Callback<GetProcedure>() {
            @Override
            public void onResponse(Call<GetProcedure> call, Response<GetProcedure> response) {
                // On a body, the list is copied into a new ArrayList that backs the adapter of the
                // procedure field; a null body sends the response to the parent's message dialog.
                if (response.body() != null) {
                    List procedureList = response.body().procedureList;
                    ArrayAdapter mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, new ArrayList(procedureList));
                    ((AutoCompleteTextView) rootView.findViewById(R.id.procedureAutoComplete)).setAdapter(mAdapter);

                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<GetProcedure> call, Throwable t) {
                // A cancel from onStop lands here and is skipped, so no error dialog appears;
                // onStart then reissues the call.
                if (call.isCanceled())
                    return;
                parentDialogListener.showMessageDialog(null, t, null);

            }
        });
    }

    void getInvestigation() {

        // The investigation list is requested with an empty map, so it does not depend on the
        // patient or the booking.
        getInvestigationCall = BasicBuilder.getClient().create(DoctorRequest.class).getInvestigationList(new HashMap<String, String>());
        getInvestigationCall.enqueue(new Callback<GetInvestigation>() {
            @Override
            public void onResponse(Call<GetInvestigation> call, Response<GetInvestigation> response) {
                // Same handling as the procedure callback, applied to the investigation field.
                if (response.body() != null) {
                    List investigations = response.body().investigationsList;
                    ArrayAdapter mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, new ArrayList(investigations));
                    ((AutoCompleteTextView) rootView.findViewById(R.id.orderInvestigationAutoComplete)).setAdapter(mAdapter);
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<GetInvestigation> call, Throwable t) {
                if (call.isCanceled())
                    return;
                parentDialogListener.showMessageDialog(null, t, null);

            }
        });
    }

}

/*
 * Builds a form of medication rows, fetches two suggestion lists (medicine types and medicines)
 * from the server, and posts each row through the host activity. onCreateView inflates the form,
 * wires the add-row and submit buttons, and starts both lookups. Each lookup callback stores its
 * list in a field and attaches adapters to every row present at that moment, and rows added later
 * pick up the stored lists. onStop cancels lookups still in flight, and onStart restarts those
 * that were cancelled before their list arrived. The host activity must implement both listener
 * interfaces checked in onAttach.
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
import android.widget.LinearLayout;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.MedicationSuggestion;
import com.rallatra.partner.api.pojo.MedicineList;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.video.listener.FragmentPostListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Medication extends Fragment {

    /**
     * Filled from the fragment arguments in onCreate and copied into every posted row; an absent
     * key leaves its value null.
     */
    String doctorId, patientID, bookingID;
    private View rootView;
    FragmentPostListener fragmentPostListener;
    LinearLayout linearLayout;
    /**
     * The latest lookup for medicine types and the latest for medicines; they are kept so onStop
     * can cancel them and onStart can tell whether they were cancelled.
     */
    Call<MedicineList> medicineListCall, medicineListCall1;
    /**
     * Null until the matching lookup returns a body; after that they feed the adapters of rows
     * added by the add button.
     */
    List<MedicationSuggestion> medicineTypeSuggestions, medicineSuggestions;
    private ParentDialogsListener parentDialogListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement both interfaces; a mismatch fails here with a
            // ClassCastException carrying the activity's description, before onCreate runs.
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
        // Keys are read one by one, so a bundle carrying only some of them leaves the other ids
        // null.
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
        rootView = inflater.inflate(R.layout.twillio_medication_fragment, container, false);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.addMoreLayout);
        rootView.findViewById(R.id.addMoreMedication).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A row added by this button after the suggestion lists arrived gets adapters
                // from the lists already received.
                View addMoreFragment = inflater.inflate(R.layout.twillio_medication_add_more_fragment, null);
                linearLayout.addView(addMoreFragment);
                // The null checks skip the adapter step when a lookup has not answered yet; its
                // response callback later covers this row, because it walks every child of the
                // layout.
                if (medicineTypeSuggestions != null)
                    setMedicineTypeAdapter(medicineTypeSuggestions);
                if (medicineSuggestions != null)
                    setMedicineAdapter(medicineSuggestions);
            }
        });

        rootView.findViewById(R.id.btnSubmitMedication).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row in the layout is posted as a separate medication entry
                for (int index = 0; index < linearLayout.getChildCount(); index++) {
                    ViewGroup nextChild = (ViewGroup) linearLayout.getChildAt(index);
                    // Every row inflated into the layout must contain these four views. Text is
                    // taken as typed, so empty fields are sent as empty strings. For example, two
                    // rows give two postData calls to the same path, each carrying the same three
                    // ids.
                    String medicineType = ((AutoCompleteTextView) nextChild.findViewById(R.id.spinnerMedicineType)).getText().toString();
                    String medicine = ((AutoCompleteTextView) nextChild.findViewById(R.id.spinnerMedicine)).getText().toString();
                    String dose = ((EditText) nextChild.findViewById(R.id.editTextDose)).getText().toString();
                    String frequency = ((EditText) nextChild.findViewById(R.id.editTextFrequency)).getText().toString();
                    Map<String, String> medicationMap = new HashMap<String, String>();
                    medicationMap.put("patient_id", patientID);
                    medicationMap.put("created_by", doctorId);
                    medicationMap.put("booking_id", bookingID);
                    medicationMap.put("medicine_type", medicineType);
                    medicationMap.put("medicine", medicine);
                    medicationMap.put("dose", dose);
                    medicationMap.put("frequency", frequency);
                    fragmentPostListener.postData("rallatraRest/api/patient/medication", medicationMap);
                }
            }
        });
        // Both lookups start as soon as the view exists, and their callbacks write adapters into
        // whatever rows are in the layout when they answer.
        getMedicineType();
        getMedicine();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A lookup is restarted only when its list is still missing and the earlier call was
        // cancelled by onStop. On the first start after onCreateView the calls are still running
        // and not cancelled, so no second request goes out.
        if (medicineTypeSuggestions == null && medicineListCall != null && medicineListCall.isCanceled())
            getMedicineType();
        if (medicineSuggestions == null && medicineListCall1 != null && medicineListCall1.isCanceled())
            getMedicine();
    }

    /**
     * Cancels any suggestion lookup still in flight when the fragment stops. onStart starts again
     * each one whose list has not arrived.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (medicineListCall != null)
            medicineListCall.cancel();
        if (medicineListCall1 != null)
            medicineListCall1.cancel();
    }

    /**
     * Gives each row its own ArrayAdapter over a new copy of the list, so rows do not share one
     * adapter and the stored field is not any adapter's backing list. Every call replaces the
     * adapter of every row, including rows that already had one.
     */
    void setMedicineTypeAdapter(List<MedicationSuggestion> patientBookingList) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ViewGroup nextChild = (ViewGroup) linearLayout.getChildAt(i);

            ArrayAdapter mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, new ArrayList<MedicationSuggestion>(patientBookingList));
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) nextChild.findViewById(R.id.spinnerMedicineType);
            autoCompleteTextView.setAdapter(mAdapter);

        }
    }

    /**
     * Same per-row adapter step as setMedicineTypeAdapter, applied to the medicine field of each
     * row.
     */
    void setMedicineAdapter(List<MedicationSuggestion> patientBookingList) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ViewGroup nextChild = (ViewGroup) linearLayout.getChildAt(i);
            ArrayAdapter mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, new ArrayList<MedicationSuggestion>(patientBookingList));
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) nextChild.findViewById(R.id.spinnerMedicine);
            autoCompleteTextView.setAdapter(mAdapter);
        }
    }

    void getMedicineType() {

        PatientRequest patientRequestCall = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> medicineTypePostParam = new HashMap<String, String>();
        // The server chooses which master list to return from the table name in the request map.
        medicineTypePostParam.put("table_name", "rallatra_medicine_type_master");

        medicineListCall = patientRequestCall.getmedicationList(medicineTypePostParam);
        medicineListCall.enqueue(new Callback<MedicineList>() {
            @Override
            public void onResponse(Call<MedicineList> call, Response<MedicineList> response) {
                // A null body, for example on an error status, sends the response to the parent's
                // message dialog; in both branches the parent's progress dialog is then hidden.
                if (response.body() != null) {
                    List<MedicationSuggestion> medicineTypeList = response.body().medicationSuggestion;
                    medicineTypeSuggestions = medicineTypeList;
                    setMedicineTypeAdapter(medicineTypeList);

                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }


            @Override
            public void onFailure(Call<MedicineList> call, Throwable t) {
                // A cancellation from onStop arrives here and is ignored, so stopping the fragment
                // shows no error dialog and onStart can reissue the call.
                if (call.isCanceled())
                    return;
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });

    }

    void getMedicine() {

        PatientRequest patientRequestCall = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> medicinePostParam = new HashMap<String, String>();
        // Same request as getMedicineType with a different table name; the result is stored in
        // medicineSuggestions and applied to the medicine field of each row.
        medicinePostParam.put("table_name", "rallatra_medication_master");


        medicineListCall1 = patientRequestCall.getmedicationList(medicinePostParam);
        medicineListCall1.enqueue(new Callback<MedicineList>() {
            @Override
            public void onResponse(Call<MedicineList> call, Response<MedicineList> response) {
                // On a null body the response goes to the parent's message dialog; this callback
                // leaves the progress dialog as it is.
                if (response.body() != null) {
                    List<MedicationSuggestion> medicineList = response.body().medicationSuggestion;
                    medicineSuggestions = medicineList;
                    setMedicineAdapter(medicineList);

                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }

            }

            @Override
            public void onFailure(Call<MedicineList> call, Throwable t) {
                if (call.isCanceled())
                    return;
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

}

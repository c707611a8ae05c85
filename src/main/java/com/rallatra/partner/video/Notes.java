/*
 * Holds two free-text note fields, one for the patient and one for the doctor, each with its own
 * save button. A save validates its field, then posts one record to the same EHR endpoint through
 * the host activity. The note_type value tells the two kinds of record apart, and the ids come
 * from the fragment arguments read in onCreate.
 */
package com.rallatra.partner.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rallatra.partner.R;
import com.rallatra.partner.util.Util;
import com.rallatra.partner.video.listener.FragmentPostListener;

import java.util.HashMap;
import java.util.Map;

public class Notes extends Fragment {

    String doctorId, patientID, bookingID;
    private View rootView;
    EditText editTextNotesDoctor, editTextNotesPatient;
    FragmentPostListener fragmentPostListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity is expected to implement FragmentPostListener, since both save
            // buttons post through it.
            fragmentPostListener = (FragmentPostListener) activity;
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each id is set only if its key is present; a missing key leaves that id null in every
        // posted map.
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
        rootView = inflater.inflate(R.layout.twillio_notes_fragment, container, false);

        editTextNotesPatient = (EditText) rootView.findViewById(R.id.editPatientTextNotes);
        editTextNotesDoctor = (EditText) rootView.findViewById(R.id.editDoctorTextNotes);
        rootView.findViewById(R.id.btnSavePatient).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before validation. When the check fails, focus moves to the
                // field and nothing is posted.
                String ehr_desc = editTextNotesPatient.getText().toString();
                if (!Util.checkTextViewValidation(editTextNotesPatient, "Please enter Notes before submit")) {
                    editTextNotesPatient.requestFocus();
                    return;
                }
                // Clears any error marker left on the field by an earlier failed check.
                editTextNotesPatient.setError(null);

                Map<String, String> ehrMap = new HashMap<String, String>();
                ehrMap.put("patient_id", patientID);
                // Patient and doctor notes share the ehr_type "Note" and the endpoint; only
                // note_type differs, with "patient" here and "doctor" in the other handler.
                ehrMap.put("ehr_type", "Note");
                ehrMap.put("ehr_desc", ehr_desc);
                ehrMap.put("created_by", doctorId);
                ehrMap.put("note_type", "patient");
                ehrMap.put("booking_id", bookingID);
                fragmentPostListener.postData("rallatraRest/api/patient/ehrbasic", ehrMap);
            }
        });

        rootView.findViewById(R.id.btnSaveDoctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the patient handler, applied to the doctor field.
                String ehr_desc = editTextNotesDoctor.getText().toString();
                if (!Util.checkTextViewValidation(editTextNotesDoctor, "Please enter Notes before submit")) {
                    editTextNotesDoctor.requestFocus();
                    return;
                }
                editTextNotesDoctor.setError(null);

                Map<String, String> ehrMap = new HashMap<String, String>();
                ehrMap.put("patient_id", patientID);
                ehrMap.put("ehr_type", "Note");
                ehrMap.put("ehr_desc", ehr_desc);
                ehrMap.put("created_by", doctorId);
                ehrMap.put("note_type", "doctor");
                ehrMap.put("booking_id", bookingID);
                // Each press posts again, so pressing twice sends the same note twice.
                fragmentPostListener.postData("rallatraRest/api/patient/ehrbasic", ehrMap);
            }
        });

        return rootView;
    }

}

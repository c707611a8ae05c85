/*
 * Lists a patient's doctor notes and lets the user add one. Notes are read and written with
 * ehr_type "Note" and note_type "doctor". The patient key is the patient_id argument for user type
 * "3" and the logged-in user ID for any other type. Building the view loads the list once, and a
 * successful post reloads it, replacing the adapter's contents each time. Each request is skipped
 * while the parent's progress dialog is running, so the post callback hides that dialog before it
 * starts the reload.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrNote;
import com.rallatra.partner.api.pojo.EhrNotes;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthDoctorNotesAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class MyHealthNotesDoctor extends Fragment {
    EditText editTextNotes;
    Button btnSubmit;
    String patientID;
    /**
     * Set in onAttach; it provides the progress and message dialogs and the busy check that every
     * request makes first.
     */
    ParentDialogsListener parentDialogListener;
    MyHealthDoctorNotesAdapter ehrNotesAdapter;
    RecyclerView ehrNotesRecycleView;

    @Override
    public void onAttach(Activity activity) {
        // The cast below fails with a ClassCastException when the host activity does not implement
        // ParentDialogsListener, so the fragment can only attach to such an activity.
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window when the soft keyboard opens, so the note field stays in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Without a patient_id argument, patientID stays null, and for type "3" that null is what
        // postNote and getNote then send as patient_id.
        if(getArguments() != null && getArguments().containsKey("patient_id")) {
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_my_health_doctor_notes, null);
        editTextNotes = view.findViewById(R.id.editTextNotes);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notes = editTextNotes.getText().toString();
                // An invalid note stops the submit here; the message passed in is the one
                // checkTextViewValidation uses for this field.
                boolean isValid = Util.checkTextViewValidation(editTextNotes, "Please enter Notes before submit");
                if (!isValid) {
                    return;
                }
                // Type "3" files the note under the patient being viewed; other types file it
                // under their own user ID, and the creator is the user ID either way.
                if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3")) {
                    postNote(patientID, "Note", notes, MySharedPreferenceClass.getMyUserId(getActivity()), "doctor");
                } else {
                    postNote((MySharedPreferenceClass.getMyUserId(getActivity())), "Note", notes, MySharedPreferenceClass.getMyUserId(getActivity()), "doctor");
                }
            }
        });
        // The adapter must exist before getNote below runs, because its response callback clears
        // and refills that adapter.
        setVerticalRecycleView(view);
        setContentHeadingText(view);

        if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3"))
            getNote(patientID, "Note", "doctor");
        else
            getNote((MySharedPreferenceClass.getMyUserId(getActivity())), "Note", "doctor");

        return view;
    }

    void postNote(String patient_id, String ehr_type, String ehr_desc,
                  String created_by, String note_type) {
        // A submit tapped during a running request is dropped without feedback, and the note text
        // stays in the field.
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> data = new HashMap<>();
        data.put("patient_id", patient_id);
        data.put("ehr_type", ehr_type);
        data.put("ehr_desc", ehr_desc);
        data.put("created_by", created_by);
        data.put("note_type", note_type);
        patientRequest.postEhrNotes(data).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Hiding the dialog first lets the getNote reload pass its busy check.
                parentDialogListener.hideProgressDialog();
                Log.d(TAG, "" + (response.body() != null ? response.body().message : null));
                // The detach check sits inside the success branch, so after detach a non-null body
                // is only logged, while a null body still goes to the message dialog.
                if (response.body() != null) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                    if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3"))
                        getNote(patientID, "Note", "doctor");
                    else
                        getNote(MySharedPreferenceClass.getMyUserId(getActivity()), "Note", "doctor");
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });

    }

    public void setContentHeadingText(View rootView) {
        View itemView = rootView.findViewById(R.id.notes);
        TextView textView1 = (TextView) itemView.findViewById(R.id.my_health_header_text_item_1);
        textView1.setText("Date");
        TextView textView2 = (TextView) itemView.findViewById(R.id.my_health_header_text_item_2);
        textView2.setText("Notes");
    }

    public void setVerticalRecycleView(View rootView) {
        // The adapter is created over an empty list; getNote fills it later through clear and
        // getDataset.
        ArrayList<EhrNote> dataset = new ArrayList<>();
        ehrNotesRecycleView = (RecyclerView) rootView.findViewById(R.id.notesRecycleView);
        ehrNotesAdapter = new MyHealthDoctorNotesAdapter(dataset);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ehrNotesRecycleView.setLayoutManager(mLayoutManager);
        ehrNotesRecycleView.setAdapter(ehrNotesAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ehrNotesRecycleView.getContext(), mLayoutManager.getOrientation());
        ehrNotesRecycleView.addItemDecoration(dividerItemDecoration);
    }

    void getNote(String patient_id, String ehr_type, String notes_type) {

        // note_type is sent only when it is non-null; both callers here pass "doctor", so this
        // screen always asks for doctor notes of type Note.
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> data = new HashMap<>();
        data.put("patient_id", patient_id);
        data.put("ehr_type", ehr_type);
        if (notes_type != null)
            data.put("note_type", notes_type);
        patientRequest.getEhrNotes(data).enqueue(new Callback<EhrNotes>() {
            @Override
            public void onResponse(Call<EhrNotes> call, Response<EhrNotes> response) {
                // A successful response replaces all rows, so reloading after a post does not
                // duplicate notes.
                if (response.body() != null) {
                    ehrNotesAdapter.clear();
                    ehrNotesAdapter.getDataset().addAll(response.body().ehrNote);
                    ehrNotesAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrNotes> call, Throwable t) {
                // On failure the rows already shown are kept, and only the error dialog appears.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });

    }
}

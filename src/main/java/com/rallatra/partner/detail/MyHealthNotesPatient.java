/*
 * Fragment that lists and adds "patient" notes for one patient. onCreateView builds the list, then
 * getNote loads it. A submit tap validates the text and calls postNote, whose success reloads the
 * list through getNote. Both requests go through the host's progress dialog as a busy flag: each
 * returns early while it shows and hides it in every callback. getNotePatientId is read on every
 * load and post, so a change of stored user type takes effect on the next call.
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

/**
 * Shows and posts notes of note type "patient", the notes the patient may see. Type "3" works on
 * the patient_id argument. Any other type works on the user's own id.
 */
public class MyHealthNotesPatient extends Fragment {
    /**
     * Sent as note_type by both the load and the post, so the list shows the same kind of note
     * that is posted.
     */
    private static final String NOTE_TYPE = "patient";
    EditText editTextNotes;
    Button btnSubmit;
    /**
     * Set from the arguments; used only when the stored user type is "3".
     */
    String patientID;
    /**
     * Set in onAttach; the host must implement ParentDialogsListener or attaching throws.
     */
    ParentDialogsListener parentDialogListener;
    MyHealthDoctorNotesAdapter ehrNotesAdapter;
    RecyclerView ehrNotesRecycleView;

    @Override
    public void onAttach(Activity activity) {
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
        // The keyboard pans the window instead of resizing it, so the notes field stays in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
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
                // The note is sent as typed, without trimming.
                String notes = editTextNotes.getText().toString();
                boolean isValid = Util.checkTextViewValidation(editTextNotes, "Please enter Notes before submit");
                if (!isValid) {
                    return;
                }
                // created_by is always the signed-in user, while patient_id follows
                // getNotePatientId.
                postNote(getNotePatientId(), "Note", notes, MySharedPreferenceClass.getMyUserId(getActivity()), NOTE_TYPE);
            }
        });
        // The adapter must exist before getNote runs, because that request's callback fills it.
        setVerticalRecycleView(view);
        setContentHeadingText(view);

        // The list is reloaded each time the view is created.
        getNote(getNotePatientId(), "Note", NOTE_TYPE);

        return view;
    }

    /**
     * Type "3" works on the patient_id argument, any other type on the user's own id.
     */
    String getNotePatientId() {
        // Example: a stored type "3" uses the patient_id argument; a type "1" uses the user's own
        // id.
        if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3"))
            return patientID;
        return MySharedPreferenceClass.getMyUserId(getActivity());
    }

    void postNote(String patient_id, String ehr_type, String ehr_desc,
                  String created_by, String note_type) {
        // A submit tap while any request is in flight is dropped without a message.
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
                Log.d(TAG, "" + (response.body() != null ? response.body().message : null));
                // The dialog is hidden first, so the reload is not dropped by getNote's guard.
                parentDialogListener.hideProgressDialog();
                if (response.body() != null) {
                    // Without an attached activity there is no context for the toast, so the
                    // reload is skipped too.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                    // A successful post reloads the list so the new note shows.
                    getNote(getNotePatientId(), "Note", NOTE_TYPE);
                } else {
                    // A null body means the reply failed, so the error body is parsed and shown.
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
        // Starts empty; getNote later fills this same list through getDataset.
        ArrayList<EhrNote> dataset = new ArrayList<>();
        ehrNotesRecycleView = (RecyclerView) rootView.findViewById(R.id.notesRecycleView);
        ehrNotesAdapter = new MyHealthDoctorNotesAdapter(dataset);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ehrNotesRecycleView.setLayoutManager(mLayoutManager);
        ehrNotesRecycleView.setAdapter(ehrNotesAdapter);
        // The divider follows the layout manager's vertical orientation.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ehrNotesRecycleView.getContext(), mLayoutManager.getOrientation());
        ehrNotesRecycleView.addItemDecoration(dividerItemDecoration);
    }

    void getNote(String patient_id, String ehr_type, String note_type) {

        // A load asked for while another request is in flight is skipped.
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> data = new HashMap<>();
        data.put("patient_id", patient_id);
        data.put("ehr_type", ehr_type);
        data.put("note_type", note_type);
        patientRequest.getEhrNotes(data).enqueue(new Callback<EhrNotes>() {
            @Override
            public void onResponse(Call<EhrNotes> call, Response<EhrNotes> response) {
                if (response.body() != null) {
                    // The list is cleared before adding, so repeated loads replace the rows
                    // instead of appending them.
                    ehrNotesAdapter.clear();
                    ehrNotesAdapter.getDataset().addAll(response.body().ehrNote);
                    ehrNotesAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // The dialog is hidden after the adapter update on both branches.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrNotes> call, Throwable t) {
                // A network failure leaves the current rows in place and shows the failure's text.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });

    }
}

/*
 * Shows the general physical examination records for one patient id in a list and, when the stored
 * user type equals "3", lets the user add a new description. onCreateView builds the list and its
 * header first, wires the submit button, then calls getExamination, which posts patient_id and
 * ehr_type through Retrofit and replaces the adapter's rows with the response.
 * postGeneralExamination sends the typed text with a doctor id and, when the body is non-null,
 * reloads the list through getExamination. Both requests report progress and errors through the
 * host activity's ParentDialogsListener, so onAttach must have stored it before either runs.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrGeneralExaminations;
import com.rallatra.partner.api.pojo.EhrGeneralPhysicalExamination;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthGeneralExaminationAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthExaminationGeneral extends Fragment {
    RecyclerView ehrGeneralExaminationRecycleView;
    /**
     * Created over an empty list in setVerticalRecycleView; getExamination clears and refills this
     * same adapter's dataset instead of building a new adapter.
     */
    MyHealthGeneralExaminationAdapter ehrGeneralExaminationAdapter;
    /**
     * Panel holding the description field and submit button; it is made visible only when the
     * stored user type equals "3".
     */
    LinearLayout linearLayoutExam;
    EditText editTextDesc;
    Button btnDescSubmit;
    /**
     * Host activity cast in onAttach; the request methods use it for the progress guard, showing
     * and hiding progress, and the message dialog on a null body or failure.
     */
    ParentDialogsListener parentDialogListener;

    /**
     * Set from the "patient_id" argument in onCreate, while the requests below take their ids from
     * MySharedPreferenceClass.
     */
    String patientID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN pans the window so the focused description field stays above the soft
        // keyboard instead of the layout being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Arguments are optional here; without them or without the key the field stays null.
        if(getArguments() != null) {
            if(getArguments().containsKey("patient_id")) {
                // getString returns a String, so String.valueOf turns a null stored value into the
                // text "null"; the field is non-null whenever the key exists.
                patientID = String.valueOf(getArguments().getString("patient_id"));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View v = inflater.inflate(R.layout.detail_my_health_examination_general, null);

        // The list and adapter must exist before getExamination below, because its callback writes
        // straight into the adapter.
        setVerticalRecycleView(v);
        setContentHeadingText(v);

        linearLayoutExam = (LinearLayout) v.findViewById(R.id.linearLayoutExam);

        editTextDesc = (EditText) v.findViewById(R.id.editTextDesc);
        btnDescSubmit = (Button) v.findViewById(R.id.btnDescSubmit);

        btnDescSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ehrDesc = editTextDesc.getText().toString();

                // Submission stops here when Util.checkTextViewValidation returns false for the
                // field; it is passed the prompt text to use.
                if(!Util.checkTextViewValidation(editTextDesc, "Please enter Description before submit"))
                    return;

                // For user type "3" the record goes under the stored patient id, otherwise under
                // the user's own id; the user id is sent as doctor_id in both cases.
                if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
                    postGeneralExamination(MySharedPreferenceClass.getMyPatientId(getActivity()), "General Physical Examination", ehrDesc, MySharedPreferenceClass.getMyUserId(getActivity()));
                else
                    postGeneralExamination(MySharedPreferenceClass.getMyUserId(getActivity()), "General Physical Examination", ehrDesc, MySharedPreferenceClass.getMyUserId(getActivity()));
            }
        });

        // Same id choice as the submit path; the input panel is shown for type "3" and hidden for
        // every other type.
        if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
            getExamination(MySharedPreferenceClass.getMyPatientId(getActivity()), "General Physical Examination");

            linearLayoutExam.setVisibility(View.VISIBLE);
        } else {
            getExamination(MySharedPreferenceClass.getMyUserId(getActivity()), "General Physical Examination");

            linearLayoutExam.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            parentDialogListener = (ParentDialogsListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    /**
     * Fills the three columns of the included header view with fixed titles.
     */
    public void setContentHeadingText(View parentView) {
        View examinationHeader = parentView.findViewById(R.id.examination);

        TextView item1 = (TextView) examinationHeader.findViewById(R.id.my_health_header_text_item_1);
        item1.setText("S.No");
        TextView item2 = (TextView) examinationHeader.findViewById(R.id.my_health_header_text_item_2);
        item2.setText("General Examination");
        TextView item3 = (TextView) examinationHeader.findViewById(R.id.my_health_header_text_item_3);
        item3.setText("Date");
    }

    /**
     * The list starts empty, so nothing is shown until the first response arrives; the divider
     * takes its direction from the vertical layout manager.
     */
    public void setVerticalRecycleView(View parentView) {
        ArrayList<EhrGeneralPhysicalExamination> ehrGeneralExamination = new ArrayList<>();

        ehrGeneralExaminationRecycleView = (RecyclerView) parentView.findViewById(R.id.examinationRecycleView);
        ehrGeneralExaminationAdapter = new MyHealthGeneralExaminationAdapter(ehrGeneralExamination);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ehrGeneralExaminationRecycleView.setLayoutManager(layoutManager);
        ehrGeneralExaminationRecycleView.setAdapter(ehrGeneralExaminationAdapter);

        DividerItemDecoration itemDecor = new DividerItemDecoration(ehrGeneralExaminationRecycleView.getContext(), layoutManager.getOrientation());
        ehrGeneralExaminationRecycleView.addItemDecoration(itemDecor);
    }

    /**
     * Get Examination details
     *
     * @param patientID - login user Patient Detail
     * @param ehrInfoRequest - ehr Information request type like "General, Systemic"
     */
    void getExamination(String patientID, String ehrInfoRequest) {
        // While the listener reports a progress bar running, the call is dropped rather than
        // queued, so a second request during an open one never starts.
        if(parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();

        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);

        // Form fields for the request: the chosen id and the examination type string for this
        // screen.
        Map<String, String> map = new HashMap<>();
        map.put("patient_id", patientID);
        map.put("ehr_type", ehrInfoRequest);

        Call<EhrGeneralExaminations> ehrGeneralExamination =  patientRequest.getEhrGeneralExamination(map);

        // Retrofit's enqueue runs the request in the background and delivers these callbacks on
        // Android's main thread, so the adapter can be touched directly.
        ehrGeneralExamination.enqueue(new Callback<EhrGeneralExaminations>() {
            @Override
            public void onResponse(Call<EhrGeneralExaminations> call, Response<EhrGeneralExaminations> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses; the whole response
                // is handed to the listener to build its message.
                if(response.body() != null) {
                    // Clearing before addAll replaces the rows instead of appending: with 3 rows
                    // shown and 4 records returned, the list ends with 4, so a reload after submit
                    // shows no duplicates.
                    ehrGeneralExaminationAdapter.clear();
                    ehrGeneralExaminationAdapter.getDataset().addAll(response.body().ehrGeneralPhysicalExamination);
                    ehrGeneralExaminationAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }

                // Runs after either branch, so progress is hidden once the response has been
                // handled.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrGeneralExaminations> call, Throwable t) {
                // Network or conversion failure: progress is hidden, the throwable goes to the
                // listener's dialog and to the log.
                parentDialogListener.hideProgressDialog();

                parentDialogListener.showMessageDialog(null, t, null);

                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * Submit General Examination details which was added by the doctor.
     *
     * @param patientID - login user Patient Detail
     * @param ehrInfoRequest - ehr Information request type like "General, Systemic"
     * @param ehrDesc - ehr Description
     * @param doctorID - Consulting Doctor
     */
    void postGeneralExamination(String patientID, String ehrInfoRequest, String ehrDesc, String doctorID) {
        // Same guard as getExamination, so a second tap on submit during an open request does
        // nothing.
        if(parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();

        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);

        // ehr_type is the same string the list request uses for this screen; doctor_id comes from
        // the caller.
        Map<String, String> params = new HashMap<>();
        params.put("patient_id", patientID);
        params.put("ehr_type", ehrInfoRequest);
        params.put("ehr_desc", ehrDesc);
        params.put("doctor_id", doctorID);

        Call<Message> message = patientRequest.postEhrExamination(params);

        message.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Hidden before anything else because the reload below calls getExamination, which
                // returns early while the listener reports a running progress bar.
                parentDialogListener.hideProgressDialog();
                if(response.body() != null) {
                    Log.d("ContentValues", response.body().message + "");

                    // The fragment may have been detached while the request was in flight; without
                    // an activity the Toast and preference reads below cannot run.
                    if(getActivity() == null)
                        return;

                    Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();

                    // Reloads with the same id rule as onCreateView so the list reflects the
                    // submitted entry, and resets the panel's visibility.
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
                        getExamination(MySharedPreferenceClass.getMyPatientId(getActivity()), "General Physical Examination");

                        linearLayoutExam.setVisibility(View.VISIBLE);
                    } else {
                        getExamination(MySharedPreferenceClass.getMyUserId(getActivity()), "General Physical Examination");

                        linearLayoutExam.setVisibility(View.GONE);
                    }
                } else {
                    // Null body means an unsuccessful response; the listener shows it and the list
                    // is not reloaded.
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();

                parentDialogListener.showMessageDialog(null, t, null);

                Log.e("ContentValues", t.toString());
            }
        });
    }
}

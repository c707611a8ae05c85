/*
 * Shows the systemic examination records for one patient id in a list and, when the stored user
 * type equals "3", lets the user add a new description. onCreateView sets up the list and header,
 * wires the submit button and then calls getExamination, which sends patient_id and ehr_type
 * through Retrofit and replaces the adapter's rows with the returned list.
 * postSystematicExamination sends the typed text with a doctor id and reloads through
 * getExamination when the body is non-null. Progress and error dialogs go through the
 * ParentDialogsListener stored in onAttach, which both request methods need before they run.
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
import com.rallatra.partner.api.pojo.EhrSystematicExaminations;
import com.rallatra.partner.api.pojo.EhrSystemicExamination;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthSystematicExaminationAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthExaminationSystematic extends Fragment {
    RecyclerView ehrSystematicExaminationRecycleView;
    /**
     * Built over an empty list in setVerticalRecycleView; each successful load clears and refills
     * this same adapter's dataset.
     */
    MyHealthSystematicExaminationAdapter ehrSystematicExaminationAdapter;
    /**
     * Panel around the description field and submit button; only type "3" sets it visible.
     */
    LinearLayout linearLayoutExam;
    EditText editTextDesc;
    Button btnDescSubmit;
    /**
     * Host activity cast in onAttach; used for the progress guard, showing and hiding progress,
     * and error dialogs.
     */
    ParentDialogsListener parentDialogListener;

    String patientID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN keeps the focused description field visible above the soft keyboard by
        // panning instead of resizing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if(getArguments() != null) {
            if(getArguments().containsKey("patient_id")) {
                // String.valueOf on a null String yields the text "null", so the field is non-null
                // whenever the key is present; without arguments or the key it stays null.
                patientID = String.valueOf(getArguments().getString("patient_id"));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View v = inflater.inflate(R.layout.detail_my_health_examination_systematic, null);

        // List and adapter are created before getExamination is called below, since its callback
        // fills the adapter.
        setVerticalRecycleView(v);
        setContentHeadingText(v);

        // The panel, field and button use ids with a Sys suffix, while the list and header ids
        // have the same names as on the general screen.
        linearLayoutExam = (LinearLayout) v.findViewById(R.id.linearLayoutExamSys);

        editTextDesc = (EditText) v.findViewById(R.id.editTextDescSys);
        btnDescSubmit = (Button) v.findViewById(R.id.btnDescSubmitSys);

        btnDescSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ehrDesc = editTextDesc.getText().toString();

                // Submission stops when Util.checkTextViewValidation returns false for the field,
                // given the prompt text.
                if(!Util.checkTextViewValidation(editTextDesc, "Please enter Description before submit"))
                    return;

                // Type "3" files under the stored patient id, any other type under the user's own
                // id; the user id goes in as doctor_id in both cases.
                if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
                    postSystematicExamination(MySharedPreferenceClass.getMyPatientId(getActivity()), "Systemic Examination", ehrDesc, MySharedPreferenceClass.getMyUserId(getActivity()));
                else
                    postSystematicExamination(MySharedPreferenceClass.getMyUserId(getActivity()), "Systemic Examination", ehrDesc, MySharedPreferenceClass.getMyUserId(getActivity()));
            }
        });

        // Only type "3" changes visibility here; for other types the panel keeps whatever
        // visibility the layout gives it on first load.
        if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
            linearLayoutExam.setVisibility(View.VISIBLE);

        // The ternary picks the id by the same rule as the submit path before loading the list.
        getExamination(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3") ? MySharedPreferenceClass.getMyPatientId(getActivity())
                : MySharedPreferenceClass.getMyUserId(getActivity()), "Systemic Examination");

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
     * Sets fixed titles on the three header columns of the included header view.
     */
    public void setContentHeadingText(View parentView) {
        View examinationHeader = parentView.findViewById(R.id.examination);

        TextView item1 = (TextView) examinationHeader.findViewById(R.id.my_health_header_text_item_1);
        item1.setText("S.No.");
        TextView item2 = (TextView) examinationHeader.findViewById(R.id.my_health_header_text_item_2);
        item2.setText("Systemic Examination");
        TextView item3 = (TextView) examinationHeader.findViewById(R.id.my_health_header_text_item_3);
        item3.setText("Date");
    }

    /**
     * Starts with an empty list so no rows show until the first response; the divider follows the
     * layout manager's vertical orientation.
     */
    public void setVerticalRecycleView(View parentView) {
        ArrayList<EhrSystemicExamination> ehrSystemicExamination = new ArrayList<>();

        ehrSystematicExaminationRecycleView = (RecyclerView) parentView.findViewById(R.id.examinationRecycleView);
        ehrSystematicExaminationAdapter = new MyHealthSystematicExaminationAdapter(ehrSystemicExamination);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ehrSystematicExaminationRecycleView.setLayoutManager(layoutManager);
        ehrSystematicExaminationRecycleView.setAdapter(ehrSystematicExaminationAdapter);

        DividerItemDecoration itemDecor = new DividerItemDecoration(ehrSystematicExaminationRecycleView.getContext(), layoutManager.getOrientation());
        ehrSystematicExaminationRecycleView.addItemDecoration(itemDecor);
    }

    /**
     * Get Examination details
     *
     * @param patientID - login user Patient Detail
     * @param ehrInfoRequest - ehr Information request type like "General, Systemic"
     */
    void getExamination(String patientID, String ehrInfoRequest) {
        // While the listener reports a running progress bar the call returns without requesting,
        // so overlapping loads are dropped, not queued.
        if(parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();

        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);

        // Form fields: the chosen id and this screen's examination type string.
        Map<String, String> map = new HashMap<>();
        map.put("patient_id", patientID);
        map.put("ehr_type", ehrInfoRequest);

        Call<EhrSystematicExaminations> ehrSystematicExamination =  patientRequest.getEhrSystematicExamination(map);

        // Callbacks arrive on Android's main thread from Retrofit's enqueue, so the adapter can be
        // updated here directly.
        ehrSystematicExamination.enqueue(new Callback<EhrSystematicExaminations>() {
            @Override
            public void onResponse(Call<EhrSystematicExaminations> call, Response<EhrSystematicExaminations> response) {
                // Retrofit returns a null body for unsuccessful HTTP responses; that response is
                // passed to the listener for its message.
                if(response.body() != null) {
                    // Clear then addAll replaces the rows: 2 shown and 5 returned leaves 5, so
                    // reloading after a submit adds no duplicates.
                    ehrSystematicExaminationAdapter.clear();
                    ehrSystematicExaminationAdapter.getDataset().addAll(response.body().ehrSystemicExamination);
                    ehrSystematicExaminationAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }

                // Reached on both branches, so progress is hidden after the response is handled.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrSystematicExaminations> call, Throwable t) {
                parentDialogListener.hideProgressDialog();

                parentDialogListener.showMessageDialog(null, t, null);

                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * Submit Systematic Examination details which was added by the doctor.
     *
     * @param patientID - login user Patient Detail
     * @param ehrInfoRequest - ehr Information request type like "General, Systemic"
     * @param ehrDesc - ehr Description
     * @param doctorID - Consulting Doctor
     */
    void postSystematicExamination(String patientID, String ehrInfoRequest, String ehrDesc, String doctorID) {
        // Same guard as getExamination, so repeated taps during an open request are ignored.
        if(parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();

        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> params = new HashMap<>();
        params.put("patient_id", patientID);
        // ehr_type matches the string the list request uses for this screen; doctor_id comes from
        // the caller.
        params.put("ehr_type", ehrInfoRequest);
        params.put("ehr_desc", ehrDesc);
        params.put("doctor_id", doctorID);

        Call<Message> message = patientRequest.postEhrExamination(params);

        message.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Hidden first because the reload below goes through getExamination, which returns
                // early while the listener reports a running progress bar.
                parentDialogListener.hideProgressDialog();
                if(response.body() != null) {
                    // The fragment may have been detached during the request; without an activity
                    // the Toast and preference reads cannot run.
                    if(getActivity() == null)
                        return;
                    Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                    // Reloads by the same id rule as onCreateView and sets the panel's visibility,
                    // this time hiding it for non-"3" types.
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
                        getExamination(MySharedPreferenceClass.getMyPatientId(getActivity()), "Systemic Examination");

                        linearLayoutExam.setVisibility(View.VISIBLE);
                    } else {
                        getExamination(MySharedPreferenceClass.getMyUserId(getActivity()), "Systemic Examination");

                        linearLayoutExam.setVisibility(View.GONE);
                    }
                } else {
                    // An unsuccessful response is shown through the listener and no reload
                    // happens.
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // On a transport failure, progress is hidden and the throwable is passed to the
                // listener's message dialog.
                parentDialogListener.hideProgressDialog();

                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }
}

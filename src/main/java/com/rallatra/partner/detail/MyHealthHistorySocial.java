/*
 * Lets the signed-in user view and add "Social History" entries. onCreateView wires the submit
 * button, builds an empty list and its header, then calls getHistory to fill it from the server.
 * After a successful postHistory the list is fetched again rather than updated locally. Both
 * requests rely on the host activity, bound in onAttach, for progress and error dialogs, and a
 * request is skipped while that activity reports progress running. The stored user type decides
 * which stored ID is sent as patient_id.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrSocialHistory;
import com.rallatra.partner.api.pojo.EhrSocialHistorys;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthSocialHistoryAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthHistorySocial extends Fragment {

    /**
     * Bound in onAttach and used by every request for dialogs and the in-progress check.
     */
    ParentDialogsListener parentDialogListener;
    String patientID;

    /* widget references */
    EditText editTextSocial;
    Button btnSubmit;

    RecyclerView ehrHistorySocialIllnessRecycleView;
    /**
     * Holds the rows shown, and getHistory replaces its whole dataset on each successful load.
     */
    MyHealthSocialHistoryAdapter ehrHistorySocialIllnessAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            // A host that does not implement the listener fails here with its own description,
            // before any request can use it.
            throw new ClassCastException(activity.toString() + " Activity's Parent should be " + "Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Panning keeps the focused text field visible when the keyboard opens, instead of
        // shrinking the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (getArguments() != null && getArguments().containsKey("patient_id")) {
            // A key mapped to null becomes the text "null" through String.valueOf, not a null
            // field.
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // With a null root, no parent is used to build the inflated root's LayoutParams; the
        // fragment manager adds the view to its container later.
        View view = inflater.inflate(R.layout.detail_my_health_history_social, null);

        editTextSocial = (EditText) view.findViewById(R.id.editTextSocial);
        // Submit Button
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String edit_text_social = editTextSocial.getText().toString();
                boolean check;

                // When the validation helper returns false, the click ends without any request.
                check = Util.checkTextViewValidation(editTextSocial, "Please enter Social History before submit");

                if(!check) {
                    return;
                }else{
                    // Patients post under their stored patient ID and other user types under their
                    // user ID, and the author is always the user ID.
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){ //User Type Patient
                        postHistory(MySharedPreferenceClass.getMyPatientId(getActivity()), "Social History", edit_text_social, MySharedPreferenceClass.getMyUserId(getActivity()));
                    }
                    else{
                        postHistory(MySharedPreferenceClass.getMyUserId(getActivity()), "Social History", edit_text_social, MySharedPreferenceClass.getMyUserId(getActivity()));
                    }
                }

            }
        });

        // The list and adapter are set up before getHistory runs, because its callback writes into
        // the adapter.
        setVerticalRecycleView(view);
        setContentHeadingText(view);

        if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){ //User Type Patient
            getHistory(MySharedPreferenceClass.getMyPatientId(getActivity()), "Social History");
        }
        else{
            getHistory(MySharedPreferenceClass.getMyUserId(getActivity()), "Social History");
        }

        return view;
    }

    /**
     * Posts one entry with its type, target ID and author. On a non-null reply it shows a toast
     * and reloads the list.
     */
    void postHistory(String patient_ID, String type, String text, String created_by){
        // Skips the submit entirely while another request's progress dialog is up, so a tap during
        // loading is lost.
        if (parentDialogListener.isProgressBarRunning()){
            return;
        }

        parentDialogListener.showProgressDialog();

        PatientRequest patientRequest =
                BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("patient_id", patient_ID);
        requestBody.put("ehr_type", type);
        requestBody.put("ehr_desc", text);
        requestBody.put("created_by", created_by);

        Call<Message> call = patientRequest.postEhrHistorySocial(requestBody);
        call.enqueue(new Callback<Message>() {

            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Hiding the dialog before the reload is required, since getHistory returns early
                // while progress is still running.
                parentDialogListener.hideProgressDialog();

                Log.d("ContentValues", (response.body() != null ? response.body().message : null) + "");

                if (response.body() != null) {
                    // A detached fragment has no activity, so the toast and preference reads are
                    // skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){ //User Type Patient
                        getHistory(MySharedPreferenceClass.getMyPatientId(getActivity()), "Social History");
                    }
                    else{
                        getHistory(MySharedPreferenceClass.getMyUserId(getActivity()), "Social History");
                    }
                } else {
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

    /**
     * Sets the header cells of the included "history" row to serial number, entry text and date.
     */
    public void setContentHeadingText(View parent) {
        View content = parent.findViewById(R.id.history);
        ((TextView) content.findViewById(R.id.my_health_header_text_item_1)).setText("S.No.");
        ((TextView) content.findViewById(R.id.my_health_header_text_item_2)).setText("Social History");
        ((TextView) content.findViewById(R.id.my_health_header_text_item_3)).setText("Date");
    }

    /**
     * Starts with an empty list, so nothing is shown until the first response arrives, and uses a
     * vertical divider matching the layout manager.
     */
    public void setVerticalRecycleView(View view) {
        ArrayList<EhrSocialHistory> ehrSocialHistoryList = new ArrayList<>();

        ehrHistorySocialIllnessRecycleView = (RecyclerView) view.findViewById(R.id.historyRecycleView);
        ehrHistorySocialIllnessAdapter = new MyHealthSocialHistoryAdapter(ehrSocialHistoryList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ehrHistorySocialIllnessRecycleView.setLayoutManager(mLayoutManager);
        ehrHistorySocialIllnessRecycleView.setAdapter(ehrHistorySocialIllnessAdapter);

        DividerItemDecoration dividerItemDecorationDropDowns = new DividerItemDecoration(ehrHistorySocialIllnessRecycleView.getContext(), ((LinearLayoutManager)mLayoutManager).getOrientation());
        ehrHistorySocialIllnessRecycleView.addItemDecoration(dividerItemDecorationDropDowns);
    }

    /**
     * Requests all entries of the given ehr_type for the given ID and shows them in place of the
     * current rows.
     */
    void getHistory(String patient_ID, String type){
        if (parentDialogListener.isProgressBarRunning()){
            return;
        }

        parentDialogListener.showProgressDialog();

        PatientRequest patientRequest =
                BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("patient_id", patient_ID);
        requestBody.put("ehr_type", type);

        Call<EhrSocialHistorys> call = patientRequest.getEhrHistorySocial(requestBody);
        call.enqueue(new Callback<EhrSocialHistorys>() {

            @Override
            public void onResponse(Call<EhrSocialHistorys> call, Response<EhrSocialHistorys> response) {
                // A null body, which is what Retrofit gives for a non-2xx reply, is passed to the
                // error dialog as the raw response.
                if (response.body() != null) {
                    // Emptying first makes each load a full replacement, so a reload after a post
                    // does not duplicate rows.
                    ehrHistorySocialIllnessAdapter.clear();
                    ehrHistorySocialIllnessAdapter.getDataset().addAll(response.body().ehrSocialHistory);
                    ehrHistorySocialIllnessAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }

                // Runs after either branch, so the dialog closes whether or not the list was
                // updated.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrSocialHistorys> call, Throwable t) {
                // Transport or conversion failures close the dialog, then are shown and logged.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }

        });
    }
}

/*
 * Lets the signed-in user view and add "History of Present Illness" entries. onCreateView wires
 * the submit button, sets up an empty list with its header row, and starts getHistory to fill the
 * list from the server. A successful postHistory calls getHistory again, so the list is always
 * reloaded from the server rather than edited locally. Both requests go through the host activity,
 * bound in onAttach, for the progress and error dialogs, and its running-progress flag keeps the
 * requests from overlapping. The stored user type decides which stored ID is sent as patient_id.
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
import com.rallatra.partner.api.pojo.EhrHistoryOfPresentIllness;
import com.rallatra.partner.api.pojo.EhrHistoryPresent;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthPresetIllnessHistoryAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthHistoryPresentIllness extends Fragment {

    /**
     * Host activity cast in onAttach; every request and dialog below goes through it, so the
     * fragment works only once it is attached.
     */
    ParentDialogsListener parentDialogListener;
    String patientID;

    /* widget references */
    EditText editTextPresentIllness;
    Button btnSubmit;

    RecyclerView ehrHistoryPresetIllnessRecycleView;
    /**
     * Adapter whose dataset is emptied and refilled on each successful load.
     */
    MyHealthPresetIllnessHistoryAdapter ehrHistoryPresetIllnessAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's description, so a host that does not implement the
            // listener fails at attach time rather than at the first request.
            throw new ClassCastException(activity.toString() + " Activity's Parent should be " + "Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window instead of resizing it, so the text field stays in view above the soft
        // keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (getArguments() != null && getArguments().containsKey("patient_id")) {
            // String.valueOf turns a null value into text: if "patient_id" is present but maps to
            // null, patientID becomes the four-character string "null".
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflating with a null root means no container is used to build the layout root's
        // LayoutParams; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.detail_my_health_history_present_illness, null);

        editTextPresentIllness = (EditText) view.findViewById(R.id.editTextPresentIllness);
        // Submit Button
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String edit_text_present_illness = editTextPresentIllness.getText().toString();
                boolean check;

                // The helper gets the field and the message to show, and a false result ends the
                // click with no request sent.
                check = Util.checkTextViewValidation(editTextPresentIllness, "Please enter Present Illness before submit");

                if(!check) {
                    return;
                }else{
                    // A patient's entries are filed under the stored patient ID, while any other
                    // user type sends its own user ID as patient_id. In both branches created_by
                    // is the user ID.
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){ //User Type Patient
                        postHistory(MySharedPreferenceClass.getMyPatientId(getActivity()), "History of Present Illness", edit_text_present_illness, MySharedPreferenceClass.getMyUserId(getActivity()));
                    }
                    else{
                        postHistory(MySharedPreferenceClass.getMyUserId(getActivity()), "History of Present Illness", edit_text_present_illness, MySharedPreferenceClass.getMyUserId(getActivity()));
                    }
                }

            }
        });

        // The adapter must exist before getHistory's callback clears and fills it, so the list is
        // built before the first load starts.
        setVerticalRecycleView(view);
        setContentHeadingText(view);

        if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){ //User Type Patient
            getHistory(MySharedPreferenceClass.getMyPatientId(getActivity()), "History of Present Illness");
        }
        else{
            getHistory(MySharedPreferenceClass.getMyUserId(getActivity()), "History of Present Illness");
        }

        return view;
    }

    /**
     * Fills the three header cells of the included "history" row, so the columns read serial
     * number, entry text and date.
     */
    public void setContentHeadingText(View parent) {
        View content = parent.findViewById(R.id.history);
        ((TextView) content.findViewById(R.id.my_health_header_text_item_1)).setText("S.No.");
        ((TextView) content.findViewById(R.id.my_health_header_text_item_2)).setText("Present Illness");
        ((TextView) content.findViewById(R.id.my_health_header_text_item_3)).setText("Date");
    }

    /**
     * The adapter starts on an empty list, and rows appear only after getHistory's response fills
     * it. The divider takes its orientation from the same vertical layout manager.
     */
    public void setVerticalRecycleView(View view) {
        ArrayList<EhrHistoryOfPresentIllness> presentIlnessList = new ArrayList<>();

        ehrHistoryPresetIllnessRecycleView = (RecyclerView) view.findViewById(R.id.historyRecycleView);
        ehrHistoryPresetIllnessAdapter = new MyHealthPresetIllnessHistoryAdapter(presentIlnessList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ehrHistoryPresetIllnessRecycleView.setLayoutManager(mLayoutManager);
        ehrHistoryPresetIllnessRecycleView.setAdapter(ehrHistoryPresetIllnessAdapter);

        DividerItemDecoration dividerItemDecorationDropDowns = new DividerItemDecoration(ehrHistoryPresetIllnessRecycleView.getContext(), ((LinearLayoutManager)mLayoutManager).getOrientation());
        ehrHistoryPresetIllnessRecycleView.addItemDecoration(dividerItemDecorationDropDowns);
    }

    /**
     * Fetches every entry of the given ehr_type for the given ID and replaces the shown list with
     * them.
     */
    void getHistory(String patient_ID, String type){
        // If a progress dialog is already showing, the call is dropped, not queued. For example,
        // tapping submit while the first load is still running sends nothing.
        if (parentDialogListener.isProgressBarRunning()){
            return;
        }

        parentDialogListener.showProgressDialog();

        PatientRequest patientRequest =
                BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("patient_id", patient_ID);
        requestBody.put("ehr_type", type);

        Call<EhrHistoryPresent> call = patientRequest.getEhrHistoryPresent(requestBody);
        call.enqueue(new Callback<EhrHistoryPresent>() {

            @Override
            public void onResponse(Call<EhrHistoryPresent> call, Response<EhrHistoryPresent> response) {
                // Retrofit yields a null body for a non-2xx reply, and that case goes to the error
                // dialog along with the raw response.
                if (response.body() != null) {
                    // Clearing before addAll means a reload after a submit replaces the rows
                    // instead of duplicating those already shown.
                    ehrHistoryPresetIllnessAdapter.clear();
                    ehrHistoryPresetIllnessAdapter.getDataset().addAll(response.body().ehrHistoryOfPresentIllness);
                    ehrHistoryPresetIllnessAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }

                // The dialog is hidden on both branches, and only after the list has been updated.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrHistoryPresent> call, Throwable t) {
                // Network or parsing failure: the Throwable goes to both the dialog and the log.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }

        });
    }

    /**
     * Sends the entry text with its type, target ID and author, then reloads the list on success.
     */
    void postHistory(String patient_ID, String type, String text, String created_by){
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

        Call<Message> call = patientRequest.postEhrHistoryPast(requestBody);
        call.enqueue(new Callback<Message>() {

            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // This must happen first because the getHistory call below checks
                // isProgressBarRunning. With the dialog still up, that reload would return at once
                // and the new entry would not appear.
                parentDialogListener.hideProgressDialog();

                Log.d("ContentValues", (response.body() != null ? response.body().message : null) + "");

                if (response.body() != null) {
                    // The callback can arrive after the fragment has been detached. With no
                    // activity there is no context for the toast or the preference reads, so the
                    // callback stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")){ //User Type Patient
                        getHistory(MySharedPreferenceClass.getMyPatientId(getActivity()), "History of Present Illness");
                    }
                    else{
                        getHistory(MySharedPreferenceClass.getMyUserId(getActivity()), "History of Present Illness");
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

}

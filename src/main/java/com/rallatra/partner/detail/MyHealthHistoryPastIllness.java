/*
 * Fragment that lists a patient's past-illness entries and lets the user add one, using "Past
 * History" as the record type in both requests. onAttach keeps the host as a ParentDialogsListener
 * for progress and error dialogs. onCreateView sets up the empty list, its header and the submit
 * button, then loads the records. postHistory sends the typed text; on a non-null reply it shows a
 * short toast and calls getHistory, which swaps the adapter's contents for the server's list.
 * patient_id is read from shared preferences and depends on the stored user type.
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
import com.rallatra.partner.api.pojo.EhrPastHistory;
import com.rallatra.partner.api.pojo.EhrPastHistorys;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthPastIllnessHistoryAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class MyHealthHistoryPastIllness extends Fragment {
    RecyclerView ehrHistoryPastIllnessRecycleView;
    String patientID;
    EditText editTextPastIllness;
    Button btnSubmit;
    /**
     * Created in setVerticalRecycleView; getHistory's callback writes into it, so it must exist
     * before any load.
     */
    MyHealthPastIllnessHistoryAdapter ehrHistoryPastIllnessAdapter;
    /**
     * Assigned in onAttach and used by both requests for the busy guard and for dialogs.
     */
    ParentDialogsListener parentDialogListener;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            // A host that does not implement ParentDialogsListener fails here, on attach, with the
            // activity's toString in the message.
            parentDialogListener = (ParentDialogsListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString() + " Activity's Parent should be Parent Activity");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the text field visible above the keyboard by shifting the window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // check if we have arguments delivered when fragment started
        if (getArguments() != null && getArguments().containsKey("patient_id"))
        {
            // A null value under the key becomes the text "null" through String.valueOf; this
            // field is not read by the requests below.
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View view =inflater.inflate(R.layout.detail_my_health_history_past_illness, null);

        editTextPastIllness=(EditText)view.findViewById(R.id.editTextPastIllness);
        btnSubmit=(Button)view.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String typed_history=editTextPastIllness.getText().toString();

                // When the check fails, the click ends without a request; the message string goes
                // to Util with the field.
                if(!Util.checkTextViewValidation(editTextPastIllness,"Please enter Present Illness before submit"))
                {
                    return;
                }
                // User type "3" sends the stored patient id as patient_id, and every other type
                // sends the user id; created_by is always the user id.
                if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
                {
                    postHistory(MySharedPreferenceClass.getMyPatientId(getActivity()),"Past History",typed_history,MySharedPreferenceClass.getMyUserId(getActivity()));
                }
                else
                {
                    postHistory(MySharedPreferenceClass.getMyUserId(getActivity()),"Past History",typed_history,MySharedPreferenceClass.getMyUserId(getActivity()));
                }
            }
        });
        // Runs before the first getHistory so that the adapter its callback fills is already in
        // place.
        setVerticalRecycleView(view);
//        *******************Set Text Item in Content Header*************************
        setContentHeadingText(view);
        // Uses the same id rule as the submit button, so the loaded list matches where new entries
        // are posted.
        if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
        {
            getHistory(MySharedPreferenceClass.getMyPatientId(getActivity()),"Past History");
        }
        else
        {
            getHistory(MySharedPreferenceClass.getMyUserId(getActivity()),"Past History");
        }
        return view;
    }
    void postHistory(String AddHistory,String type_history, String typed_history,String created_by)
    {
        // Skips the post while a progress dialog is up, which ignores repeat taps on submit until
        // the pending request ends.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        PatientRequest service = BasicBuilder.getClient().create(PatientRequest.class);
        // Form data keyed as the server expects: patient id, record type, description and creator.
        Map<String, String> data = new HashMap<>();
        data.put("patient_id", AddHistory);
        data.put("ehr_type",type_history);
        data.put("ehr_desc", typed_history);
        data.put("created_by", created_by);
        Call<Message> call = service.postEhrHistoryPast(data);
        // The callback arrives on the main thread, so the toast and the list can be updated from
        // it.
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Hidden before the reload below, because getHistory does nothing while the
                // progress bar is still running.
                parentDialogListener.hideProgressDialog();
                if (response.body() != null) {
                    // Logs the server's message text; the "" prefix turns a null message into the
                    // text "null" instead of a null argument.
                    Log.d(TAG,""+response.body().message);
                }
                if (response.body() != null) {
                    // The activity may be gone by the time the reply arrives; both the toast and
                    // the preference reads need it as context.
                    if (getActivity() == null) {
                        return;
                    }
                    // Success is shown as a toast rather than the listener's message dialog; the
                    // reload then refreshes the list with the new entry.
                    Toast.makeText(getActivity(),"Submitted Successfully",Toast.LENGTH_SHORT).show();
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
                    {
                        getHistory(MySharedPreferenceClass.getMyPatientId(getActivity()),"Past History");
                    }
                    else
                    {
                        getHistory(MySharedPreferenceClass.getMyUserId(getActivity()),"Past History");
                    }
                } else {
                    // A null body, such as Retrofit returns for a non-success status, is passed to
                    // the dialog as the raw response.
                    parentDialogListener.showMessageDialog(response, null,null);
                }
            }
            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                // Failures without a response, such as network or parsing errors, go to the dialog
                // as a Throwable.
                parentDialogListener.showMessageDialog(null, t,null);
                Log.e(TAG, t.toString());
            }
        });
    }
//    *******************Set Text Item in Content Header*************************
    public void setContentHeadingText(View view)
    {
        // historyHeader is the included header row; its three text views get the serial number,
        // history and date titles.
        View historyHeader=view.findViewById(R.id.history);
        TextView txtItem_1=(TextView)historyHeader.findViewById(R.id.my_health_header_text_item_1);
        txtItem_1.setText("S.No.");
        TextView txtItem_2=(TextView)historyHeader.findViewById(R.id.my_health_header_text_item_2);
        txtItem_2.setText("Past History");
        TextView txtItem_3=(TextView)historyHeader.findViewById(R.id.my_health_header_text_item_3);
        txtItem_3.setText("Date");
    }
    public void setVerticalRecycleView(View view)
    {
        // The list starts empty; getHistory later fills it through the adapter's getDataset.
        ArrayList<EhrPastHistory> dataSet=new ArrayList<>();
        ehrHistoryPastIllnessRecycleView= (RecyclerView) view.findViewById(R.id.historyRecycleView);
        ehrHistoryPastIllnessAdapter = new MyHealthPastIllnessHistoryAdapter(dataSet);
        // Vertical and not reversed, so rows stack from the top.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ehrHistoryPastIllnessRecycleView.setLayoutManager(linearLayoutManager);
        ehrHistoryPastIllnessRecycleView.setAdapter(ehrHistoryPastIllnessAdapter);
        // The divider follows the list orientation, giving one line between rows.
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(ehrHistoryPastIllnessRecycleView.getContext(),linearLayoutManager.getOrientation());
        ehrHistoryPastIllnessRecycleView.addItemDecoration(dividerItemDecoration);
    }
    void getHistory(String AddHistory,String type_history)
    {
        // A load asked for while any progress dialog is showing is dropped, including the first
        // load from onCreateView.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        PatientRequest service = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String,String> data=new HashMap<>();
        data.put("patient_id",AddHistory);
        data.put("ehr_type",type_history);

        Call<EhrPastHistorys> call = service.getEhrHistoryPast(data);
        call.enqueue(new Callback<EhrPastHistorys>() {
            @Override
            public void onResponse(Call<EhrPastHistorys> call, Response<EhrPastHistorys> response) {
                if (response.body() != null) {
                    // clear then addAll makes each reply replace the list, so reloading after a
                    // submit does not duplicate older rows.
                    ehrHistoryPastIllnessAdapter.clear();
                    ehrHistoryPastIllnessAdapter.getDataset().addAll(response.body().ehrPastHistory);
                    // A full-set change notice makes the RecyclerView rebind every visible row.
                    ehrHistoryPastIllnessAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null,null);
                }
                // The progress dialog is dismissed after the list is updated or the error is
                // shown.
                parentDialogListener.hideProgressDialog();
            }
            @Override
            public void onFailure(Call<EhrPastHistorys> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t,null);
                Log.e(TAG, t.toString());
            }
        });
    }
}

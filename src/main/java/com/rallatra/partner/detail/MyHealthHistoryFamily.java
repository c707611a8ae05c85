/*
 * Fragment that lists a patient's family-history entries and lets the user submit a new one.
 * onAttach keeps the host activity as a ParentDialogsListener, which every request uses for its
 * progress and message dialogs. onCreateView builds the list and its header, wires the submit
 * button and starts the first load. postHistory sends the typed text and, on a non-null reply,
 * calls getHistory, which replaces the adapter's rows with the server's list. Both requests send
 * "Family History" as ehr_type and pick patient_id from shared preferences by the stored user
 * type.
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

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrFamilyHistory;
import com.rallatra.partner.api.pojo.EhrFamilyHistorys;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthFamilyHistoryAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class MyHealthHistoryFamily extends Fragment {
    RecyclerView ehrHistoryFamilyIllnessRecycleView;
    EditText editTextFamilyHistory;
    Button btnSubmit;
    /**
     * Set in onAttach; the fragment relies on it for every request, since each one calls it before
     * doing anything else.
     */
    ParentDialogsListener parentDialogListener;
    MyHealthFamilyHistoryAdapter ehrHistoryFamilyIllnessAdapter;
    /**
     * Filled in onCreate from the "patient_id" argument; the requests below take their ids from
     * shared preferences instead.
     */
    String patientID;

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            // The cast fails here when the host does not implement ParentDialogsListener, rather
            // than at the first request. The rethrown exception carries the activity's toString in
            // its message.
            parentDialogListener = (ParentDialogsListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString() + " Activity's Parent should be Parent Activity");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window, rather than resizing it, so the focused text field stays
        // visible when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // check if we have arguments delivered when fragment started
        if (getArguments() != null && getArguments().containsKey("patient_id"))
        {
            // getString returns null when the key maps to null; String.valueOf then yields the
            // four-letter text "null", not a null reference.
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View view =inflater.inflate(R.layout.detail_my_health_history_family, null);

        editTextFamilyHistory=(EditText)view.findViewById(R.id.editTextFamilyHistory);
        btnSubmit=(Button)view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String typed_history=editTextFamilyHistory.getText().toString();

                // A false result stops the submit, so an empty field sends no request; the message
                // text is handed to Util along with the field.
                if(!Util.checkTextViewValidation(editTextFamilyHistory,"Please enter Family History before submit"))
                {
                    return;
                }
                // When the stored user type equals "3", the stored patient id is sent as
                // patient_id; any other type sends the user's own id. created_by is the user id in
                // both cases.
                if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
                {
                    postHistory(MySharedPreferenceClass.getMyPatientId(getActivity()),"Family History",typed_history,MySharedPreferenceClass.getMyUserId(getActivity()));
                }
                else
                {
                    postHistory(MySharedPreferenceClass.getMyUserId(getActivity()),"Family History",typed_history,MySharedPreferenceClass.getMyUserId(getActivity()));
                }
            }
        });
        // The adapter must exist before getHistory below runs, because its callback writes
        // straight into ehrHistoryFamilyIllnessAdapter.
        setVerticalRecycleView(view);
//        *******************Set Text Item in Content Header*************************
        setContentHeadingText(view);
        // This uses the same id choice as the submit button, so the list shows the records that a
        // submit adds to.
        if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
        {
            getHistory(MySharedPreferenceClass.getMyPatientId(getActivity()),"Family History");
        }
        else
        {
            getHistory(MySharedPreferenceClass.getMyUserId(getActivity()),"Family History");
        }


        return view;
    }

    void postHistory(String AddHistory,String type_history, String typed_history,String created_by)
    {
        // While a progress dialog is showing, the call is dropped, so a second tap during a
        // pending request sends nothing.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        PatientRequest service = BasicBuilder.getClient().create(PatientRequest.class);
        // Form fields for the request: patient id, record type, typed text and creator id.
        Map<String, String> data = new HashMap<>();
        data.put("patient_id", AddHistory);
        data.put("ehr_type",type_history);
        data.put("ehr_desc", typed_history);
        data.put("created_by", created_by);
        Call<Message> call = service.postEhrHistoryFamily(data);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so dialogs and views can be touched directly.
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // The dialog is hidden first because getHistory returns early while the progress
                // bar is running; calling it before this line would skip the reload.
                parentDialogListener.hideProgressDialog();
                if (response.body() != null) {
                    parentDialogListener.showMessageDialog(response, null,null);
                    // The fragment may have been detached while the request ran, and the
                    // preference reads below need the activity as context.
                    if (getActivity() == null) {
                        return;
                    }
                    if(MySharedPreferenceClass.getMyUserType(getActivity()).equals("3"))
                    {
                        getHistory(MySharedPreferenceClass.getMyPatientId(getActivity()),"Family History");
                    }
                    else
                    {
                        getHistory(MySharedPreferenceClass.getMyUserId(getActivity()),"Family History");
                    }
                } else {
                    // A null body, which Retrofit gives for a non-success HTTP code, still goes to
                    // the dialog with the raw response.
                    parentDialogListener.showMessageDialog(response, null,null);
                }
            }
            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                // Network or conversion errors land here and are passed as the Throwable, with no
                // response.
                parentDialogListener.showMessageDialog(null, t,null);
                Log.e(TAG, t.toString());
            }
        });
    }      //   *******************Set Text Item in Content Header*************************
    /**
     * Fills the three column titles of the included header row with id history: serial number,
     * history text and date.
     */
    public void setContentHeadingText(View view)
    {
        View historyHeader=view.findViewById(R.id.history);
        TextView txtItem_1=(TextView)historyHeader.findViewById(R.id.my_health_header_text_item_1);
        txtItem_1.setText("S.No.");
        TextView txtItem_2=(TextView)historyHeader.findViewById(R.id.my_health_header_text_item_2);
        txtItem_2.setText("Family History");
        TextView txtItem_3=(TextView)historyHeader.findViewById(R.id.my_health_header_text_item_3);
        txtItem_3.setText("Date");
    }
    public void setVerticalRecycleView(View view)
    {
        // The list starts empty; getHistory fills it later through the adapter's getDataset.
        ArrayList<EhrFamilyHistory> dataSet=new ArrayList<>();
        ehrHistoryFamilyIllnessRecycleView= (RecyclerView) view.findViewById(R.id.historyRecycleView);
        ehrHistoryFamilyIllnessAdapter = new MyHealthFamilyHistoryAdapter(dataSet);
        // Lays the rows out top to bottom, not reversed.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ehrHistoryFamilyIllnessRecycleView.setLayoutManager(linearLayoutManager);
        ehrHistoryFamilyIllnessRecycleView.setAdapter(ehrHistoryFamilyIllnessAdapter);
        // The divider takes the layout manager's orientation, so a line is drawn between stacked
        // rows.
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(ehrHistoryFamilyIllnessRecycleView.getContext(),linearLayoutManager.getOrientation());
        ehrHistoryFamilyIllnessRecycleView.addItemDecoration(dividerItemDecoration);

    }
    void getHistory(String AddHistory,String type_history)
    {
        // This is the same guard as in postHistory: a load requested while another request's
        // dialog is up is skipped, and that includes the first load from onCreateView.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        PatientRequest service = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String,String> data=new HashMap<>();
        data.put("patient_id",AddHistory);
        data.put("ehr_type",type_history);

        Call<EhrFamilyHistorys> call = service.getEhrHistoryFamily(data);
        call.enqueue(new Callback<EhrFamilyHistorys>() {
            @Override
            public void onResponse(Call<EhrFamilyHistorys> call, Response<EhrFamilyHistorys> response) {
                if (response.body() != null) {
                    // Clearing before addAll replaces the whole list rather than appending to it,
                    // so a reload after a submit shows each record once.
                    ehrHistoryFamilyIllnessAdapter.clear();
                    ehrHistoryFamilyIllnessAdapter.getDataset().addAll(response.body().ehrFamilyHistory);
                    // notifyDataSetChanged redraws all rows, because the change is not reported
                    // item by item.
                    ehrHistoryFamilyIllnessAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null,null);
                }
                // The dialog is hidden only after the list update, on both branches.
                parentDialogListener.hideProgressDialog();
            }
            @Override
            public void onFailure(Call<EhrFamilyHistorys> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t,null);
                Log.e(TAG, t.toString());
            }
        });
    }
}

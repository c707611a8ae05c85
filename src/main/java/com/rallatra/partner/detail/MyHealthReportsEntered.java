/*
 * Shows a patient's manually entered reports in a vertical list and lets the user add one through
 * a name, date and description form. onCreate reads the patient id from the arguments.
 * onCreateView sets up the list, its header and the form, then loads the reports at once. The date
 * field opens a picker that writes the chosen date back through the shared calendar. Submitting
 * checks all three fields, posts them with the logged-in user id and, on success, reloads the
 * list. Both network calls are dropped rather than queued while the parent's progress dialog is
 * running.
 */
package com.rallatra.partner.detail;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrReport;
import com.rallatra.partner.api.pojo.EntredReport;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthEnteredReportsAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthReportsEntered extends ParentFragment {
    RecyclerView enteredReportsRecycleView;
    MyHealthEnteredReportsAdapter myHealthEnteredReportsAdapter;
    Button btnSubmitReport;
    /**
     * Stays null when the arguments lack "patient_id"; that null then goes into the request map as
     * the patient_id value.
     */
    String patientID;
    EditText editTextReportName;
    EditText editTextReportDate;
    EditText editTextReportDesc;

    /**
     * The picker and the listener share this calendar, so the picker opens on the last chosen date
     * rather than today.
     */
    Calendar myCalendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, as Calendar.MONTH expects: index 2 prints as "03". Hour,
            // minute and second are never set, so they keep the time at which this calendar was
            // created.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd-MM-yyyy HH:mm:ss";
            // With no Locale given, the default locale's digits and symbols are used.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            editTextReportDate.setText(sdf.format(myCalendar.getTime()));
        }

    };


    public MyHealthReportsEntered() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the host activity's window, so it applies to the whole screen and not only to
        // this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (getArguments() != null && getArguments().containsKey("patient_id")) {
            // String.valueOf turns a null mapping into the text "null" rather than a null
            // reference.
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the container's layout params are not applied to the inflated
        // root.
        View rootView = inflater.inflate(R.layout.detail_my_health_entered_reports, null);
        // This must run before the load at the end of this method, because the load's callback
        // fills this adapter.
        setVerticalRecycleView(rootView);
        setContentHeadingText(rootView);

        editTextReportName = (EditText) rootView.findViewById(R.id.editTextReportName);
        editTextReportDate = (EditText) rootView.findViewById(R.id.editTextReportDate);
        editTextReportDesc = (EditText) rootView.findViewById(R.id.editTextReportDesc);
        editTextReportDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        btnSubmitReport = (Button) rootView.findViewById(R.id.btnSubmitReport);
        btnSubmitReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at the first check that returns false, so later fields are not checked
                // until that one passes.
                boolean isFormValid = Util.checkTextViewValidation(editTextReportName, "Please enter Name before submit")
                        && Util.checkTextViewValidation(editTextReportDate, "Please Select Date before submit")
                        && Util.checkTextViewValidation(editTextReportDesc, "Please enter Report Result before submit");
                String reportName = editTextReportName.getText().toString();
                String reportDate = editTextReportDate.getText().toString();
                String reportDesc = editTextReportDesc.getText().toString();
                if (isFormValid) {
                    // The arguments follow the method's order: the description is sent as
                    // report_result and the picked date as created_date.
                    postManualReport(patientID, reportName, reportDesc, reportDate, MySharedPreferenceClass.getMyUserId(getActivity()));
                }
            }
        });

        // This runs every time the view is created, including when the fragment comes back from
        // the back stack.
        getEnteredReports(patientID);
        return rootView;
    }

    /**
     * The header row reuses a shared layout, so its three labels are filled in here.
     */
    public void setContentHeadingText(View rootView) {
        View loadedListHeadingTv = rootView.findViewById(R.id.enteredReportsHeader);
        ((TextView) loadedListHeadingTv.findViewById(R.id.my_health_header_text_item_1)).setText("Name");
        ((TextView) loadedListHeadingTv.findViewById(R.id.my_health_header_text_item_2)).setText("Description");
        ((TextView) loadedListHeadingTv.findViewById(R.id.my_health_header_text_item_3)).setText("Date");
    }

    public void setVerticalRecycleView(View rootView) {
        ArrayList<EntredReport> dataset = new ArrayList<EntredReport>();
        enteredReportsRecycleView = (RecyclerView) rootView.findViewById(R.id.enteredReportsRecycleView);
        myHealthEnteredReportsAdapter = new MyHealthEnteredReportsAdapter(getActivity(), dataset);
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        enteredReportsRecycleView.setLayoutManager(linearLayoutManager);
        enteredReportsRecycleView.setAdapter(myHealthEnteredReportsAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                enteredReportsRecycleView.getContext(),
                linearLayoutManager.getOrientation()
        );
        enteredReportsRecycleView.addItemDecoration(dividerItemDecoration);
    }

    void getEnteredReports(String patientID) {
        // This returns silently while a progress dialog is showing. That is why postManualReport
        // hides its dialog before asking for a reload.
        if (parentDialogListener.isProgressBarRunning())
            return;

        parentDialogListener.showProgressDialog();

        PatientRequest request = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> params = new HashMap<>();
        params.put("patient_id", patientID);

        Call<EhrReport> responseCall = request.getReports(params);
        responseCall.enqueue(new Callback<EhrReport>() {
            @Override
            public void onResponse(Call<EhrReport> call, Response<EhrReport> response) {
                // Retrofit gives a null body for non-2xx responses. A body replaces the list
                // through clear-then-add instead of adding to it.
                if (response.body() != null) {
                    myHealthEnteredReportsAdapter.clear();
                    if (response.body().entredReports != null)
                        myHealthEnteredReportsAdapter.getDataset().addAll(response.body().entredReports);
                    myHealthEnteredReportsAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // This hides the dialog only after the list is refreshed; the failure path hides
                // it before showing the error.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrReport> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    void postManualReport(String patientID, String reportName, String reportResult, String createdDate, String createdBy) {
        if (parentDialogListener.isProgressBarRunning())
            return;

        parentDialogListener.showProgressDialog();

        PatientRequest request = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> params = new HashMap<>();
        params.put("patient_id", patientID);
        params.put("report_name", reportName);
        params.put("report_result", reportResult);
        params.put("created_date", createdDate);
        params.put("created_by", createdBy);


        Call<Message> responseCall = request.postManualReport(params);
        responseCall.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Hiding comes first, so the isProgressBarRunning guard in getEnteredReports does
                // not swallow the reload below.
                parentDialogListener.hideProgressDialog();
                // The response can arrive after the fragment has detached, and the Toast and
                // preferences below need an activity.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() != null) {
                    Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                    // Users of type "3" reload with the patient id stored in preferences. All
                    // others reload with this fragment's own argument.
                    if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
                        getEnteredReports(MySharedPreferenceClass.getMyPatientId(getActivity()));
                    } else {
                        // The qualification picks the field instead of the method parameter that
                        // shares its name.
                        getEnteredReports(MyHealthReportsEntered.this.patientID);
                    }
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }


}

/*
 * Shows a patient's investigation records in a list and, for user type "3", lets the user add a
 * new record by name and description. When the view is built, it first fetches name suggestions
 * for the autocomplete field and then loads the record list; a successful save reloads the list
 * the same way. All three network calls share the parent activity's progress dialog as a busy
 * flag: each call returns without sending while that dialog is running, so each callback hides it
 * before starting the next request. The list is keyed by the stored patient ID for user type "3"
 * and by the stored user ID for any other type.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrInvestigation;
import com.rallatra.partner.api.pojo.GetInvestigation;
import com.rallatra.partner.api.pojo.Investigation;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthInvestigationAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class MyHealthInvestigation extends Fragment {

    private RecyclerView recyclerView;
    View rootView;
    String patientID;
    /**
     * Set in onAttach from the host activity; every request uses it both to show progress or
     * errors and as the check against overlapping requests.
     */
    ParentDialogsListener parentDialogListener;
    /**
     * Created over an empty list in setVerticalRecycleView; getInvestigation replaces its contents
     * on each successful response.
     */
    MyHealthInvestigationAdapter ehrInvestigationAdapter;
    EditText editTextDescription;
    Button btnSaveInvestigation;
    AutoCompleteTextView autoCompleteTextName;

    @Override
    public void onAttach(Activity activity) {
        // The cast below requires the host activity to implement ParentDialogsListener; any other
        // activity fails here with a ClassCastException naming that activity, before any request
        // can run.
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
        // Pans the window instead of resizing it when the soft keyboard opens, so the focused
        // input is moved into view above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // patient_id is optional; without it patientID stays null.
        if (getArguments() != null && getArguments().containsKey("patient_id")) {
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detail_my_health_investigation, null);
        LinearLayout book_appointment_flat = rootView.findViewById(R.id.linearLayoutEditText);
        LinearLayout hideLayout = rootView.findViewById(R.id.linearLayoutButton);
        // User type "3" sees both the entry row and the button row, and type "4" keeps only the
        // button row; any other type leaves both as the layout defines them.
        if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3")) {
            book_appointment_flat.setVisibility(View.VISIBLE);
            hideLayout.setVisibility(View.VISIBLE);
        } else if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("4")) {
            book_appointment_flat.setVisibility(View.GONE);
            hideLayout.setVisibility(View.VISIBLE);
        }
        btnSaveInvestigation = rootView.findViewById(R.id.investigation_save);
        autoCompleteTextName = rootView.findViewById(R.id.orderInvestigationAutoComplete);
        editTextDescription = rootView.findViewById(R.id.investigationDescription);
        // Only type "3" gets a save handler; for type "4" the inputs and button are hidden, so
        // nothing can be posted from this screen.
        if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3")) {
            editTextDescription.setVisibility(View.VISIBLE);
            btnSaveInvestigation.setVisibility(View.VISIBLE);
            autoCompleteTextName.setVisibility(View.VISIBLE);
            btnSaveInvestigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Investigation = autoCompleteTextName.getText().toString();
                    String description = editTextDescription.getText().toString();
                    // Both checks must pass; because of &&, the description check is skipped when
                    // the name check fails.
                    boolean isValid = (Util.checkTextViewValidation(autoCompleteTextName, "Please Enter Investigation Name before submit")
                            && Util.checkTextViewValidation(editTextDescription, "Please Enter Investigation Description before submit"));
                    if (!isValid) {
                        return;
                    }
                    // Type "3" files the record under the stored patient ID and other types under
                    // the user's own ID; the creator is the user ID in both cases.
                    if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3")) {
                        postInvestigation(MySharedPreferenceClass.getMyPatientId(getActivity()), MySharedPreferenceClass.getMyUserId(getActivity()), Investigation, description);
                    } else {
                        postInvestigation((MySharedPreferenceClass.getMyUserId(getActivity())), MySharedPreferenceClass.getMyUserId(getActivity()), Investigation, description);
                    }
                }
            });
        } else if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("4")) {
            autoCompleteTextName.setVisibility(View.GONE);
            btnSaveInvestigation.setVisibility(View.GONE);
            editTextDescription.setVisibility(View.GONE);
        }
        setContentHeadingText(rootView);
        setVerticalRecycleView(rootView);
        // Each request returns without sending while the listener reports a running progress
        // dialog, so the list loads once the suggestions have arrived (see getInvestigationSuggestion).
        getInvestigationSuggestion();
        return rootView;
    }

    /////////////////////////////////////////////////Web Services/////////////////////////////////
    void postInvestigation(String patient_id, String created_by, String name, String description) {
        // A save tapped while another request holds the progress dialog is dropped, and the typed
        // text stays in the fields.
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> data = new HashMap<>();
        data.put("patient_id", patient_id);
        data.put("created_by", created_by);
        data.put("name", name);
        data.put("description", description);
        patientRequest.postEhrInvestigation(data).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // The dialog is hidden first so that the getInvestigation reload below is not
                // dropped by its own busy check.
                parentDialogListener.hideProgressDialog();
                Log.d(TAG, "" + (response.body() != null ? response.body().message : null));
                // Once the fragment is detached there is no context for the toast or the
                // preference lookups, so the reload is skipped.
                if (getActivity() == null) return;
                // Retrofit gives a null body for a non-2xx status, and that response goes to the
                // parent's message dialog instead of the success toast.
                if (response.body() != null) {
                    Toast.makeText(getActivity(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                    if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3"))
                        getInvestigation(MySharedPreferenceClass.getMyPatientId(getActivity()), null);
                    else
                        getInvestigation(MySharedPreferenceClass.getMyUserId(getActivity()), null);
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

    /**
     * The header is an included layout with generic item ids, so each screen sets its own column
     * labels on it.
     */
    public void setContentHeadingText(View rootView) {
        View itemView = rootView.findViewById(R.id.investigation);
        TextView textView1 = itemView.findViewById(R.id.my_health_header_text_item_1);
        textView1.setText("S.No.");
        TextView textView2 = itemView.findViewById(R.id.my_health_header_text_item_2);
        textView2.setText("Name");
        TextView textView3 = itemView.findViewById(R.id.my_health_header_text_item_3);
        textView3.setText("Description");
        TextView textView4 = itemView.findViewById(R.id.my_health_header_text_item_4);
        textView4.setText("Date");
    }

    public void setVerticalRecycleView(View rootView) {
        // The list starts empty; getInvestigation fills it later through the adapter's clear and
        // getDataset.
        ArrayList<Investigation> dataset = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.investigationRecycleView);
        ehrInvestigationAdapter = new MyHealthInvestigationAdapter(dataset);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(ehrInvestigationAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Fetches the names offered by the autocomplete field, sending an empty parameter map.
     */
    void getInvestigationSuggestion() {
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        DoctorRequest req = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> inputData = new HashMap<>();
        req.getInvestigationList(inputData).enqueue(new Callback<GetInvestigation>() {
            @Override
            public void onResponse(Call<GetInvestigation> call, Response<GetInvestigation> response) {
                // If the fragment was detached while the call ran, only the dialog is released,
                // and neither the suggestions nor the record list are loaded.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    // The dropdown adapter gets a copy of the returned list, so later changes to
                    // the response object do not reach it.
                    List detailsList = response.body().investigationsList;
                    ArrayAdapter arrayAdapter = new ArrayAdapter(
                            getActivity(), android.R.layout.simple_dropdown_item_1line, new ArrayList(detailsList));
                    ((AutoCompleteTextView) rootView.findViewById(R.id.orderInvestigationAutoComplete)).setAdapter(arrayAdapter);
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // The dialog must be hidden before the list request, because getInvestigation
                // returns at once while the dialog is still shown.
                parentDialogListener.hideProgressDialog();
                if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3")) {
                    getInvestigation(MySharedPreferenceClass.getMyPatientId(getActivity()), null);
                } else {
                    getInvestigation(MySharedPreferenceClass.getMyUserId(getActivity()), null);
                }
            }

            @Override
            public void onFailure(Call<GetInvestigation> call, Throwable t) {
                // A failed suggestion fetch still loads the record list; the autocomplete field
                // just has no dropdown entries.
                parentDialogListener.showMessageDialog(null, t, null);
                parentDialogListener.hideProgressDialog();
                if (getActivity() == null) return;
                if ((MySharedPreferenceClass.getMyUserType(getActivity())).equals("3")) {
                    getInvestigation(MySharedPreferenceClass.getMyPatientId(getActivity()), null);
                } else {
                    getInvestigation(MySharedPreferenceClass.getMyUserId(getActivity()), null);
                }
            }
        });
    }

    /**
     * The date is added as a filter only when it is non-null; every caller here passes null, so
     * the full record list is requested.
     */
    void getInvestigation(String patient_id, String date) {
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> data = new HashMap<>();
        data.put("patient_id", patient_id);
        if (date != null)
            data.put("date", date);
        patientRequest.getEhrInvestigation(data).enqueue(new Callback<EhrInvestigation>() {
            @Override
            public void onResponse(Call<EhrInvestigation> call, Response<EhrInvestigation> response) {
                // On success the whole dataset is replaced rather than merged, so a reload after a
                // save shows the server's current list without duplicated rows.
                if (response.body() != null) {
                    ehrInvestigationAdapter.clear();
                    ehrInvestigationAdapter.getDataset().addAll(response.body().investigation);
                    ehrInvestigationAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // The dialog is hidden only after the adapter update; on a null body the list
                // keeps its previous rows.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrInvestigation> call, Throwable t) {
                // On failure the rows already shown are left unchanged, and only the error dialog
                // appears.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });

    }

}

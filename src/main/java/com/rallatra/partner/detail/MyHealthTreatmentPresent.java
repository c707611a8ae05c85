/*
 * Shows a patient's current treatment as three lists (procedures, advice and medication), and for
 * user type "3" also shows forms that add to each list. onCreateView builds the lists with empty
 * adapters. getTreatmentPresent then fetches the treatment record and refills all three adapters
 * from it. For user type "3", a chain of lookups fills the auto-complete fields: procedures, then
 * advice, then medicine types, then medicines, each started from the previous callback. Requests
 * share the host activity's single progress dialog, and every request method except
 * getTreatmentPresent returns at once while that dialog reports running.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Advice;
import com.rallatra.partner.api.pojo.AdviceList;
import com.rallatra.partner.api.pojo.EhrTreatment;
import com.rallatra.partner.api.pojo.GetProcedure;
import com.rallatra.partner.api.pojo.Medication;
import com.rallatra.partner.api.pojo.MedicationSuggestion;
import com.rallatra.partner.api.pojo.MedicineList;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.Procedure;
import com.rallatra.partner.api.pojo.ProcedureList;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthTreatmentAdviceAdapter;
import com.rallatra.partner.detail.adapter.MyHealthTreatmentMedicationAdapter;
import com.rallatra.partner.detail.adapter.MyHealthTreatmentProcedureAdapter;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on onAttach running before onCreateView, because the view setup starts requests whose
 * callbacks report through parentDialogListener.
 */
public class MyHealthTreatmentPresent extends Fragment {

    /**
     * Set by the cast in onAttach. Every request shows and hides the shared progress dialog
     * through it and reports errors through it.
     */
    ParentDialogsListener parentDialogListener;
    /**
     * Stays null when the fragment has no arguments or no "patient_id" key.
     */
    String patientID;
    /**
     * procedureID, medicalType and medicine change only when an item of the matching auto-complete
     * list is clicked. They keep that value until the next click, so typing alone never changes
     * them, and they start as null.
     */
    String procedureName,procedureID,medicalType,patientAdvice, medicine, dateString;
    /**
     * These fields have no suggestions until the matching lookup response sets their adapter.
     */
    AutoCompleteTextView spinnerProcedure, spinnerMedicineType, spinnerMedicine;
    /**
     * Free-text inputs, read when a submit button is clicked and sent as typed, including empty
     * text.
     */
    EditText spinnerAdvice, editTextDose, editTextFrequency;
    Button btnSubmitProcedure, btnSubmitAdvice, btnSubmitMedication;
    /**
     * Containers for the three add forms, visible only for user type "3".
     */
    LinearLayout layoutProcedure,layoutAdvice,layoutMedication;

    /**
     * Each adapter owns the list created for it in setVerticalRecycleView; getTreatmentPresent
     * changes that list through getDataset.
     */
    RecyclerView procedureRecycleView,adviceRecycleView,medicationRecycleView;
    MyHealthTreatmentProcedureAdapter procedureAdapter;
    MyHealthTreatmentAdviceAdapter adviceAdapter;
    MyHealthTreatmentMedicationAdapter medicationAdapter;


    /**
     * The framework re-creates fragments through a public no-argument constructor, so input must
     * arrive through the arguments Bundle.
     */
    public MyHealthTreatmentPresent() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the activity does not implement ParentDialogsListener, and the
        // exception is rethrown with the activity's name in the message.
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied to the host activity's window, so the window pans to keep the focused field
        // above the keyboard for the whole activity, not only this fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // String.valueOf turns a key that holds null into the four-letter text "null", not into a
        // null reference.
        if (getArguments() != null) {
            if (getArguments().containsKey("patient_id")) {
                patientID = String.valueOf(getArguments().getString("patient_id"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.detail_fragment_my_health_treatment_present, null);
        // Must run before getTreatmentPresent, whose callback writes into the adapters created
        // here.
        setVerticalRecycleView(rootView);
        layoutProcedure = (LinearLayout) rootView.findViewById(R.id.layoutProcedure);
        layoutAdvice = (LinearLayout) rootView.findViewById(R.id.layoutAdvice);
        layoutMedication = (LinearLayout) rootView.findViewById(R.id.layoutMedication);
        spinnerProcedure = (AutoCompleteTextView) rootView.findViewById(R.id.spinnerProcedure);
        spinnerAdvice = (EditText) rootView.findViewById(R.id.spinnerAdvice);
        spinnerMedicineType = (AutoCompleteTextView) rootView.findViewById(R.id.spinnerMedicineType);
        spinnerMedicine = (AutoCompleteTextView) rootView.findViewById(R.id.spinnerMedicine);
        editTextDose = (EditText) rootView.findViewById(R.id.editTextDose);
        editTextFrequency = (EditText) rootView.findViewById(R.id.editTextFrequency);
        btnSubmitProcedure = (Button) rootView.findViewById(R.id.btnSubmitProcedure);
        btnSubmitAdvice = (Button) rootView.findViewById(R.id.btnSubmitAdvice);
        btnSubmitMedication = (Button) rootView.findViewById(R.id.btnSubmitMedication);

        // The "yyyy-MM-dd" pattern gives a four-digit year, then a two-digit month and a two-digit
        // day, separated by dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(new Date());

        setContentHeadingText(rootView);
        // Only user type "3" may add procedures, advice and medication
        if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
            layoutProcedure.setVisibility(View.VISIBLE);
            layoutAdvice.setVisibility(View.VISIBLE);
            layoutMedication.setVisibility(View.VISIBLE);
            // Both ids are read from shared preferences for the current login, as in every request
            // made by this fragment. The advice and medicine lists load in turn once the procedures
            // have arrived, each after the one before has hidden its progress dialog.
            selectProcedure(MySharedPreferenceClass.getMyUserId(getActivity()), MySharedPreferenceClass.getMyPatientId(getActivity()));
        } else{
            layoutProcedure.setVisibility(View.GONE);
            layoutAdvice.setVisibility(View.GONE);
            layoutMedication.setVisibility(View.GONE);
        }
        // Shown again after selectProcedure may already have shown it. Both callbacks hide the
        // same dialog, and getTreatmentPresent has no running check, so the treatment lists always
        // load.
        parentDialogListener.showProgressDialog();
        getTreatmentPresent(MySharedPreferenceClass.getMyPatientId(getActivity()), currentDateandTime);

        // Sends the id of the last clicked procedure together with whatever text the field holds
        // now. postProcedure turns a missing id into empty text and trims the typed text.
        btnSubmitProcedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postProcedure(MySharedPreferenceClass.getMyPatientId(getActivity()), MySharedPreferenceClass.getMyUserId(getActivity()), procedureID, spinnerProcedure.getText().toString());
            }
        });

        btnSubmitAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The advice text goes out untrimmed.
                postAdvice(MySharedPreferenceClass.getMyPatientId(getActivity()), MySharedPreferenceClass.getMyUserId(getActivity()), spinnerAdvice.getText().toString());
            }
        });

        btnSubmitMedication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type and medicine come from clicked suggestions, not from the field text;
                // dose and frequency are sent as raw text.
                postMedication(MySharedPreferenceClass.getMyPatientId(getActivity()), MySharedPreferenceClass.getMyUserId(getActivity()), medicalType, medicine, editTextDose.getText().toString(), editTextFrequency.getText().toString());
            }
        });

        return rootView;
    }

    /**
     * Each section header reuses the same child ids. Scoping each lookup to that section's header
     * view makes the same id resolve inside each section. The medication header fills five
     * columns, and the other two headers fill three.
     */
    public void setContentHeadingText(View view) {
        View headerLayout = view.findViewById(R.id.procedure);
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_1)).setText("S.No.");
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_2)).setText("Procedure");
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_3)).setText("Date");

        headerLayout = view.findViewById(R.id.advice);
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_1)).setText("S.No.");
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_2)).setText("Advice");
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_3)).setText("Date");

        headerLayout = view.findViewById(R.id.medication);
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_1)).setText("S.No.");
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_2)).setText("Medicine");
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_3)).setText("Dose");
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_4)).setText("Frequency");
        ((TextView) headerLayout.findViewById(R.id.my_health_header_text_item_5)).setText("Date");
    }

    /**
     * Gives each of the three lists a vertical LinearLayoutManager, a divider between rows and an
     * adapter over a new empty ArrayList.
     */
    public void setVerticalRecycleView(View rootView) {
        ArrayList<Procedure> procedures = new ArrayList<>();
        procedureRecycleView = (RecyclerView) rootView.findViewById(R.id.procedureRecycleView);
        procedureAdapter = new MyHealthTreatmentProcedureAdapter(procedures);
        LinearLayoutManager procedureLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        procedureRecycleView.setLayoutManager(procedureLayoutManager);
        procedureRecycleView.setAdapter(procedureAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(procedureRecycleView.getContext(),
                procedureLayoutManager.getOrientation());
        procedureRecycleView.addItemDecoration(dividerItemDecoration);

        ArrayList<Medication> medications = new ArrayList<>();
        medicationRecycleView = (RecyclerView) rootView.findViewById(R.id.medicationRecycleView);
        medicationAdapter = new MyHealthTreatmentMedicationAdapter(medications);
        LinearLayoutManager medicationLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        medicationRecycleView.setLayoutManager(medicationLayoutManager);
        medicationRecycleView.setAdapter(medicationAdapter);
        DividerItemDecoration medicinedividerItemDecoration1 = new DividerItemDecoration(medicationRecycleView.getContext(),
                medicationLayoutManager.getOrientation());
        medicationRecycleView.addItemDecoration(medicinedividerItemDecoration1);

        ArrayList<Advice> advices = new ArrayList<>();
        adviceRecycleView = (RecyclerView) rootView.findViewById(R.id.adviceRecycleView);
        adviceAdapter = new MyHealthTreatmentAdviceAdapter(advices);
        LinearLayoutManager adviceLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adviceRecycleView.setLayoutManager(adviceLayoutManager);
        adviceRecycleView.setAdapter(adviceAdapter);
        DividerItemDecoration adviceItemDecoration = new DividerItemDecoration(adviceRecycleView.getContext(),
                adviceLayoutManager.getOrientation());
        adviceRecycleView.addItemDecoration(adviceItemDecoration);
    }

    /**
     * Each response replaces all three lists rather than appending. After a post, this reload
     * therefore shows the server's full current record.
     */
    void getTreatmentPresent(final String patient_id, final String date) {

        PatientRequest loginService = BasicBuilder.getClient().create(PatientRequest.class);

        final Map<String, String> getTreatmentPresent = new HashMap<>();
        getTreatmentPresent.put("patient_id", patient_id);
        getTreatmentPresent.put("date", "");
        Call<EhrTreatment> call = loginService.getEhrTreatment(getTreatmentPresent);
        call.enqueue(new Callback<EhrTreatment>() {
            @Override
            public void onResponse(Call<EhrTreatment> call, Response<EhrTreatment> response) {
                // Retrofit gives a null body for non-success HTTP responses, so that case shows
                // the response in a message dialog and leaves the lists as they were.
                if (response.body() != null) {
                    procedureAdapter.clear();
                    // A null sublist leaves that list empty after the clear, while the other lists
                    // still fill.
                    if (response.body().procedures != null) {
                        procedureAdapter.getDataset().addAll(response.body().procedures);
                    }
                    procedureAdapter.notifyDataSetChanged();
                    medicationAdapter.clear();
                    if (response.body().medications != null) {
                        medicationAdapter.getDataset().addAll(response.body().medications);
                    }
                    medicationAdapter.notifyDataSetChanged();
                    adviceAdapter.clear();
                    if (response.body().advices != null) {
                        adviceAdapter.getDataset().addAll(response.body().advices);
                    }
                    adviceAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // Hidden in both branches, so a response of either kind ends the dialog started
                // for this request.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrTreatment> call, Throwable t) {
                // Reached on network or conversion errors; the lists keep their previous rows.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });

    }


    /**
     * First link of the lookup chain. If it returns early, no later lookup runs either, since each
     * next step starts only from the previous callback.
     */
    void selectProcedure(String doctor_id, String patient_id) {

        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest procedureService = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> selectProcedure = new HashMap<>();
        selectProcedure.put("doctor_id", doctor_id);
        selectProcedure.put("patient_id", patient_id);
        Call<GetProcedure> call = procedureService.getProcedureList(selectProcedure);
        call.enqueue(new Callback<GetProcedure>() {
            @Override
            public void onResponse(Call<GetProcedure> call, Response<GetProcedure> response) {
                // After the fragment is detached, getActivity() is null. The callback then only
                // hides the dialog and stops, and the rest of the chain is not loaded.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    List<ProcedureList> listProcedure = response.body().procedureList;
                    Log.d("ContentValues", "Procedure Array Size" + listProcedure.size());

                    // ArrayAdapter shows each item's toString() in the drop-down and filters the
                    // typed text against it.
                    ArrayAdapter<ProcedureList> spinnerArrayAdapter = new ArrayAdapter<ProcedureList>(getActivity(), android.R.layout.simple_dropdown_item_1line,listProcedure);
                    spinnerProcedure.setAdapter(spinnerArrayAdapter);

                    // Does nothing; picks from the suggestion list are captured by the click
                    // listener below.
                    spinnerProcedure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                    // position counts the adapter's currently filtered items, which is why the
                    // item is read through getAdapter() and not from listProcedure. For example,
                    // if typing narrows the list to two entries, clicking the second gives
                    // position 1 among those two.
                    spinnerProcedure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            procedureName = ((ProcedureList)spinnerProcedure.getAdapter().getItem(position)).procedureName;
                            procedureID = ((ProcedureList)spinnerProcedure.getAdapter().getItem(position)).id;
                        }
                    });
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // The dialog is hidden before selectAdvice so that its running check can pass. The
                // chain continues after a null body too, but not after onFailure.
                parentDialogListener.hideProgressDialog();
                selectAdvice(MySharedPreferenceClass.getMyPatientId(getActivity()));
            }

            @Override
            public void onFailure(Call<GetProcedure> call, Throwable t) {
                // A failure here ends the chain, so the medicine type and medicine fields get no
                // suggestions.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Second link of the chain. It logs the size of the returned advice list and then, whether or
     * not a body came back, moves on to selectMedicineType.
     */
    void selectAdvice(final String patient_id) {

        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        PatientRequest procedureService = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> selectAdvice = new HashMap<>();
        selectAdvice.put("patient_id", patient_id);
        Call<AdviceList> call = procedureService.getPatientAdviseList(selectAdvice);
        call.enqueue(new Callback<AdviceList>() {
            @Override
            public void onResponse(Call<AdviceList> call, Response<AdviceList> response) {
                if (response.body() != null) {
                    Log.d("ContentValues", "Advice Array Size" + response.body().listPatientAdvice.size());
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
                selectMedicineType();
            }

            @Override
            public void onFailure(Call<AdviceList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Uses the same endpoint as selectMedicine and differs only in the table_name value sent.
     */
    void selectMedicineType() {

        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        PatientRequest procedureService = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> selectMedicineType = new HashMap<>();
        selectMedicineType.put("table_name", "rallatra_medicine_type_master");
        Call<MedicineList> call = procedureService.getmedicationList(selectMedicineType);
        call.enqueue(new Callback<MedicineList>() {
            @Override
            public void onResponse(Call<MedicineList> call, Response<MedicineList> response) {
                // The detached-fragment check stops the chain before selectMedicine, just as in
                // selectProcedure.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    List<MedicationSuggestion> listmedicationSuggestion = response.body().medicationSuggestion;
                    Log.d("ContentValues", "Advice Array Size" + listmedicationSuggestion.size());
                    ArrayAdapter<MedicationSuggestion> spinnerArrayAdapter = new ArrayAdapter<MedicationSuggestion>(getActivity(), android.R.layout.simple_dropdown_item_1line,listmedicationSuggestion);
                    spinnerMedicineType.setAdapter(spinnerArrayAdapter);
                    // Stores the clicked suggestion's medicine field as medicalType, read through
                    // the filtered adapter as for procedures.
                    spinnerMedicineType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            medicalType = ((MedicationSuggestion)spinnerMedicineType.getAdapter().getItem(position)).medicine;
                        }
                    });
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // The dialog is hidden before selectMedicine so that its running check can pass.
                parentDialogListener.hideProgressDialog();
                selectMedicine();
            }

            @Override
            public void onFailure(Call<MedicineList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Last link of the chain; it starts no further request.
     */
    void selectMedicine() {

        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        PatientRequest procedureService = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> selectMedicine = new HashMap<>();
        selectMedicine.put("table_name", "rallatra_medication_master");
        Call<MedicineList> call = procedureService.getmedicationList(selectMedicine);
        call.enqueue(new Callback<MedicineList>() {
            @Override
            public void onResponse(Call<MedicineList> call, Response<MedicineList> response) {
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    List<MedicationSuggestion> listMedicine = response.body().medicationSuggestion;
                    Log.d("ContentValues", "listMedicine Array Size" + listMedicine.size());
                    ArrayAdapter<MedicationSuggestion> spinnerArrayAdapter = new ArrayAdapter<MedicationSuggestion>(getActivity(), android.R.layout.simple_dropdown_item_1line,listMedicine);
                    spinnerMedicine.setAdapter(spinnerArrayAdapter);
                    // The clicked suggestion's medicine field becomes the value that
                    // postMedication sends as "medicine".
                    spinnerMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            medicine = ((MedicationSuggestion)spinnerMedicine.getAdapter().getItem(position)).medicine;
                        }
                    });
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<MedicineList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * A null id becomes empty text, and the custom text is trimmed, with null also becoming empty
     * text. For example, with no click and " Dressing " typed, it sends procedure_id "" and
     * custom_pro "Dressing".
     */
    void postProcedure(final String patient_id, final String doctor_id, String procedure, String custom_pro) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        if (procedure == null) {
            procedure = "";
        }
        custom_pro = custom_pro == null ? "" : custom_pro.trim();
        parentDialogListener.showProgressDialog();

        DoctorRequest postProcedureService = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> postProcedure = new HashMap<>();
        postProcedure.put("patient_id", patient_id);
        postProcedure.put("doctor_id", doctor_id);
        postProcedure.put("procedure_id", procedure);
        postProcedure.put("custom_pro", custom_pro);

        // User type "3" records the doctor id as the creator; any other type records the patient
        // id.
        if("3".equals(MySharedPreferenceClass.getMyUserType(getContext())))
            postProcedure.put("created_by", doctor_id);
        else
            postProcedure.put("created_by", patient_id);

        Call<Message> call = postProcedureService.postProcedure(postProcedure);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                // On success the dialog for this post is not hidden here. The getTreatmentPresent
                // callback hides it after the reload.
                if (response.body() != null) {
                    parentDialogListener.showMessageDialog(response, null, null);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    dateString = sdf.format(new Date());

                    if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
                        layoutProcedure.setVisibility(View.VISIBLE);
                        layoutAdvice.setVisibility(View.VISIBLE);
                        layoutMedication.setVisibility(View.VISIBLE);
                        // The four lookups are called in a row, and each applies its own
                        // isProgressBarRunning check against the dialog still shown for this post.
                        selectProcedure(MySharedPreferenceClass.getMyUserId(getActivity()), MySharedPreferenceClass.getMyPatientId(getActivity()));
                        selectAdvice(MySharedPreferenceClass.getMyPatientId(getActivity()));
                        selectMedicineType();
                        selectMedicine();
                    } else {
                        layoutProcedure.setVisibility(View.GONE);
                        layoutAdvice.setVisibility(View.GONE);
                        layoutMedication.setVisibility(View.GONE);
                    }
                    // Reloads with the patient id that was posted, so the new procedure appears in
                    // the rebuilt list.
                    getTreatmentPresent(patient_id, dateString);
                } else {
                    // error case
                    parentDialogListener.showMessageDialog(response, null, null);
                    // Only this branch and onFailure hide the dialog directly.
                    parentDialogListener.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Always records doctor_id as created_by, whatever the user type, and sends the advice text as
     * given.
     */
    void postAdvice(final String patient_id, final String doctor_id, String patient_advice) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        PatientRequest postAdviceService = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> postAdvice = new HashMap<>();
        postAdvice.put("patient_id", patient_id);
        postAdvice.put("created_by", doctor_id);
        postAdvice.put("advice", patient_advice);

        Call<Message> call = postAdviceService.postPatientAdvise(postAdvice);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                // Same success path as postProcedure, but without the message dialog. The reload's
                // callback hides the progress dialog.
                if (response.body() != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDateandTime = sdf.format(new Date());
                    if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
                        layoutProcedure.setVisibility(View.VISIBLE);
                        layoutAdvice.setVisibility(View.VISIBLE);
                        layoutMedication.setVisibility(View.VISIBLE);
                        selectProcedure(MySharedPreferenceClass.getMyUserId(getActivity()), MySharedPreferenceClass.getMyPatientId(getActivity()));
                        selectAdvice(MySharedPreferenceClass.getMyPatientId(getActivity()));
                        selectMedicineType();
                        selectMedicine();
                    } else {
                        layoutProcedure.setVisibility(View.GONE);
                        layoutAdvice.setVisibility(View.GONE);
                        layoutMedication.setVisibility(View.GONE);
                    }
                    getTreatmentPresent(patient_id, currentDateandTime);
                } else {
                    // error case
                    parentDialogListener.showMessageDialog(response, null, null);
                    parentDialogListener.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * medicineType and medicineName are the values stored by the suggestion clicks and stay null
     * until a suggestion of each kind has been clicked.
     */
    void postMedication(final String patient_id, final String doctor_id, String medicineType, String medicineName, String dose, String frequency) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        PatientRequest postMedicationService = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> postMedication = new HashMap<>();
        postMedication.put("patient_id", patient_id);
        postMedication.put("created_by", doctor_id);
        postMedication.put("medicine_type", medicineType);
        postMedication.put("medicine", medicineName);
        postMedication.put("dose", dose);
        postMedication.put("frequency", frequency);

        Call<Message> call = postMedicationService.postMedication(postMedication);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                // Same success path as postAdvice: the lookups are re-run for user type "3", then
                // the treatment record is reloaded, and that reload's callback hides the dialog.
                if (response.body() != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDateandTime = sdf.format(new Date());
                    if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
                        layoutProcedure.setVisibility(View.VISIBLE);
                        layoutAdvice.setVisibility(View.VISIBLE);
                        layoutMedication.setVisibility(View.VISIBLE);
                        selectProcedure(MySharedPreferenceClass.getMyUserId(getActivity()), MySharedPreferenceClass.getMyPatientId(getActivity()));
                        selectAdvice(MySharedPreferenceClass.getMyPatientId(getActivity()));
                        selectMedicineType();
                        selectMedicine();
                    } else {
                        layoutProcedure.setVisibility(View.GONE);
                        layoutAdvice.setVisibility(View.GONE);
                        layoutMedication.setVisibility(View.GONE);
                    }
                    getTreatmentPresent(patient_id, currentDateandTime);
                } else {
                    // error case
                    parentDialogListener.showMessageDialog(response, null, null);
                    // The error branch hides the dialog itself, because no reload follows to hide
                    // it.
                    parentDialogListener.hideProgressDialog();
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

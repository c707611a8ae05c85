/*
 * Shows a patient's recorded vital signs and lets the user enter and save a new set. onCreateView
 * binds the form and fills each unit spinner with fixed labels. Each spinner's listener stores a
 * numeric unit code in the matching *_unit field, and the view then starts a history load. Editing
 * height or weight, or changing their units, recomputes BMI into the bmi field and the BMI box.
 * The save button checks the fields, then postVitals sends the values with those codes and, on
 * success, reloads the list through getVitals and clears the form. Both network calls go through
 * the activity's ParentDialogsListener; while its progress dialog is showing, either method
 * returns without making a request.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrVitals;
import com.rallatra.partner.api.pojo.MeasuringUnits;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.Vital;
import com.rallatra.partner.api.pojo.VitalsDesc;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthVitalAdapter;
import com.rallatra.partner.detail.viewitem.VitalItem;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose state lives in its fields: view references bound in onCreateView, unit codes
 * written by spinner listeners, and the last computed BMI that the save handler sends.
 */
public class MyHealthVitals extends Fragment {

    private RecyclerView recyclerView;
    EditText editTextPulse, editTextSystolic, editTextDiastolic, editTextRespiration, editTextBmi, editTextTemperature, editTextNotes, editTextHeight, editTextWeight;
    Button btnSaveVitals;
    /**
     * Hold the last numbers parsed by calculateBMI, in whatever units the spinners currently show;
     * they are overwritten on each successful parse.
     */
    double weight, height;
    MyHealthVitalAdapter ehrVitalAdapter;

    String patientID;

    /**
     * Unit codes as strings such as "1" or "2", written only by the spinner listeners and sent
     * unchanged by postVitals. Each stays null until its listener has run. getVitals turns stored
     * codes back into text through the server's measuringUnits.
     */
    String height_unit, weight_unit, pulse_unit, bps_unit, bpd_unit, respiration_unit, temperature_unit, bmi_unit;
    Spinner spinner_height, spinner_weight, spinner_pulse, spinner_bp_systolic, spinner_bp_diastolic, spinner_respiration, spinner_temperature, spinner_bmi;
    ArrayAdapter<String> adapter_height, adapter_weight, adapter_pulse, adapter_bps, adapter_bpd, adapter_respiration, adapter_temp, adapter_bmi;
    /**
     * The label lists back the spinners, and the same strings are the keys matched by the listener
     * switches and by calculateBMI, so renaming a label means changing the matching case strings
     * as well.
     */
    ArrayList<String> array_height, array_weight, array_pulse, array_bps, array_bpd, array_respiration, array_temp, array_bmi;


    /**
     * Set in onAttach and used for progress and message dialogs; its isProgressBarRunning answer
     * acts as the gate that lets only one request start at a time.
     */
    ParentDialogsListener parentDialogListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for any activity that does not implement ParentDialogsListener; the
            // rethrown exception names that activity, so attaching to the wrong host stops at once
            // instead of failing later in a callback.
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // patientID is set only when the arguments carry the key. String.valueOf on a null string
        // value yields the text "null" rather than null.
        if (getArguments() != null && getArguments().containsKey("patient_id")) {
            this.patientID = String.valueOf(getArguments().getString("patient_id"));

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        //inflate and return the layout
        View v = inflater.inflate(R.layout.detail_my_health_vitals, null);
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied. Every id looked up below must exist in detail_my_health_vitals, or the later
        // casts and calls fail.
        editTextPulse = (EditText) v.findViewById(R.id.editTextPulse);
        editTextSystolic = (EditText) v.findViewById(R.id.editTextSystolic);
        editTextDiastolic = (EditText) v.findViewById(R.id.editTextDiastolic);
        editTextRespiration = (EditText) v.findViewById(R.id.editTextRespiration);
        editTextTemperature = (EditText) v.findViewById(R.id.editTextTemperature);
        editTextBmi = (EditText) v.findViewById(R.id.editTextBmi);
        editTextNotes = (EditText) v.findViewById(R.id.editTextNotes);
        editTextHeight = (EditText) v.findViewById(R.id.editTextHeight);
        editTextWeight = (EditText) v.findViewById(R.id.editTextWeight);
        btnSaveVitals = (Button) v.findViewById(R.id.btnSaveVitals);
        spinner_height = (Spinner) v.findViewById(R.id.spinner_height);

        // Position 0, Feet, is the initial selection, so a fresh form reads height in feet until
        // the user picks another unit.
        array_height = new ArrayList<>();
        array_height.add("Feet");
        array_height.add("Centimeter");
        array_height.add("Inch");

        adapter_height = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_height);

        adapter_height
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_height.setAdapter(adapter_height);
        // Maps the chosen label to a code (Feet "1", Centimeter "2", Inch "4"; "3" belongs to the
        // Meter case) and recomputes BMI. The typed height is reinterpreted rather than converted:
        // 170 entered as Centimeter and then switched to Inch is read as 170 inches.
        spinner_height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matches on the label text instead of position, so the order of array_height can
                // change without touching this switch.
                switch (spinner_height.getSelectedItem().toString()) {
                    case "Feet":
                        height_unit = String.valueOf(1);
                        calculateBMI();

                        break;
                    case "Centimeter":
                        height_unit = String.valueOf(2);
                        calculateBMI();
                        break;
                    case "Meter":
                        height_unit = String.valueOf(3);
                        calculateBMI();
                        break;
                    case "Inch":
                        height_unit = String.valueOf(4);
                        calculateBMI();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_weight = (Spinner) v.findViewById(R.id.spinner_weight);

        array_weight = new ArrayList<>();
        array_weight.add("Kg");

        adapter_weight = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_weight);

        adapter_weight
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_weight.setAdapter(adapter_weight);
        // The weight list offers only "Kg", so weight_unit is set to "1" and BMI treats weight as
        // kilograms.
        spinner_weight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (spinner_weight.getSelectedItem().toString()) {
                    case "Kg":
                        weight_unit = String.valueOf(1);
                        calculateBMI();
                        break;
                    case "gram":
                        weight_unit = String.valueOf(1);
                        calculateBMI();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The pulse, systolic, diastolic, respiration and BMI spinners each hold a single label
        // and store code "1". Unlike height and weight, they do not trigger a BMI recalculation.
        spinner_pulse = (Spinner) v.findViewById(R.id.spinner_pulse);

        array_pulse = new ArrayList<>();
        array_pulse.add("bpm");

        adapter_pulse = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_pulse);

        adapter_pulse
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_pulse.setAdapter(adapter_pulse);
        spinner_pulse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (spinner_pulse.getSelectedItem().toString()) {
                    case "bpm":
                        pulse_unit = String.valueOf(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_bp_systolic = (Spinner) v.findViewById(R.id.spinner_bp_systolic);

        array_bps = new ArrayList<>();
        array_bps.add("mmHg");

        adapter_bps = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_bps);

        adapter_bps
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_bp_systolic.setAdapter(adapter_bps);
        spinner_bp_systolic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (spinner_bp_systolic.getSelectedItem().toString()) {
                    case "mmHg":
                        bps_unit = String.valueOf(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_bp_diastolic = (Spinner) v.findViewById(R.id.spinner_bp_diastolic);

        array_bpd = new ArrayList<>();
        array_bpd.add("mmHg");

        adapter_bpd = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_bpd);

        adapter_bpd
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_bp_diastolic.setAdapter(adapter_bpd);
        spinner_bp_diastolic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (spinner_bp_diastolic.getSelectedItem().toString()) {
                    case "mmHg":
                        bpd_unit = String.valueOf(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_respiration = (Spinner) v.findViewById(R.id.spinner_respiration);

        array_respiration = new ArrayList<>();
        array_respiration.add("bpm");

        adapter_respiration = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_respiration);

        adapter_respiration
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_respiration.setAdapter(adapter_respiration);
        spinner_respiration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (spinner_respiration.getSelectedItem().toString()) {
                    case "bpm":
                        respiration_unit = String.valueOf(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_temperature = (Spinner) v.findViewById(R.id.spinner_temperature);

        array_temp = new ArrayList<>();
        array_temp.add("celsius");
        array_temp.add("fahrenheit");

        adapter_temp = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_temp);

        adapter_temp
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_temperature.setAdapter(adapter_temp);
        // Celsius stores "1" and fahrenheit "2". The typed temperature is never converted; only
        // the code sent with it changes.
        spinner_temperature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (spinner_temperature.getSelectedItem().toString()) {
                    case "celsius":
                        temperature_unit = String.valueOf(1);
                        break;
                    case "fahrenheit":
                        temperature_unit = String.valueOf(2);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_bmi = (Spinner) v.findViewById(R.id.spinner_bmi);

        array_bmi = new ArrayList<>();
        array_bmi.add("kg/m^2");

        adapter_bmi = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_bmi);

        adapter_bmi
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_bmi.setAdapter(adapter_bmi);
        spinner_bmi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (spinner_bmi.getSelectedItem().toString()) {
                    case "kg/m^2":
                        bmi_unit = String.valueOf(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The header and the recycler adapter must exist before getVitals runs, because its
        // response writes into ehrVitalAdapter.
        setContentHeadingText(v);
        setVerticalRecycleView(v);

        // User type "3" loads by the stored patient id; any other type loads by the stored user
        // id. The save handler and the post-save reload make the same choice.
        if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
            getVitals(MySharedPreferenceClass.getMyPatientId(getActivity()));
        } else {
            getVitals(MySharedPreferenceClass.getMyUserId(getActivity()));
        }
        // Each keystroke that leaves text recomputes BMI, so typing "7" then "70" with height 170
        // cm shows 2.42 and then 24.22. When the field becomes empty, nothing is recomputed and
        // the BMI box keeps its last value.
        editTextWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    calculateBMI();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    calculateBMI();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSaveVitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read as raw text and sent unparsed, so "5.5" goes to the server as
                // that string; only BMI is computed locally.
                String height = editTextHeight.getText().toString();
                String weight = editTextWeight.getText().toString();
                String pulse = editTextPulse.getText().toString();
                String systolic = editTextSystolic.getText().toString();
                String diastolic = editTextDiastolic.getText().toString();
                String respiration = editTextRespiration.getText().toString();
                String temperature = editTextTemperature.getText().toString();
                String notes = editTextNotes.getText().toString();

                // The && chain stops at the first check that returns false, so at most one message
                // is shown per tap, for the first failing field in the order height, weight,
                // pulse, systolic, diastolic, respiration, temperature, notes. Notes count as
                // required here.
                boolean validation = Util.checkTextViewValidation(editTextHeight, "Please Enter Height")
                        && Util.checkTextViewValidation(editTextWeight, "Please Enter Weight")
                        && Util.checkTextViewValidation(editTextPulse, "Please enter Pulse")
                        && Util.checkTextViewValidation(editTextSystolic, "Please enter Systolic")
                        && Util.checkTextViewValidation(editTextDiastolic, "Please enter Diastolic")
                        && Util.checkTextViewValidation(editTextRespiration, "Please enter Respiration")
                        && Util.checkTextViewValidation(editTextTemperature, "Please enter Temperature")
                        && Util.checkTextViewValidation(editTextNotes, "Please enter Notes");

                if (!validation) return;

                // BMI is sent as String.valueOf(bmi) at full precision, for example
                // 24.221453287197235 rather than the 24.22 shown, or "0.0" if no BMI was ever
                // computed. createdBy is the stored user id in both branches.
                if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
                    postVitals(MySharedPreferenceClass.getMyPatientId(getActivity()),
                            MySharedPreferenceClass.getMyUserId(getActivity()), height, height_unit, weight, weight_unit,
                            pulse, pulse_unit, systolic, bps_unit, diastolic, bpd_unit, respiration, respiration_unit, temperature,
                            temperature_unit, String.valueOf(bmi), bmi_unit, notes);
                } else {
                    postVitals(MySharedPreferenceClass.getMyUserId(getActivity()),
                            MySharedPreferenceClass.getMyUserId(getActivity()), height, height_unit, weight, weight_unit,
                            pulse, pulse_unit, systolic, bps_unit, diastolic, bpd_unit, respiration, respiration_unit, temperature,
                            temperature_unit, String.valueOf(bmi), bmi_unit, notes);
                }
            }
        });
        return v;
    }

    /**
     * The last BMI result. It is left unchanged when height or weight is not positive, and reset
     * to 0.0 only when reading the inputs throws.
     */
    double bmi = 0.0;

    /**
     * Converts height to metres according to the height spinner and divides weight by its square,
     * writing the result to bmi and to the BMI box. Called from both text watchers and both unit
     * listeners.
     */
    void calculateBMI() {
        try {
            // toString never returns null, so this test always passes. Empty or partial text such
            // as "" or "." reaches parseDouble and throws NumberFormatException, which the catch
            // below handles.
            if (editTextHeight.getText().toString() != null && editTextWeight.getText().toString() != null) {
                height = Double.parseDouble(editTextHeight.getText().toString());
                weight = Double.parseDouble(editTextWeight.getText().toString());

                // A zero or negative value skips every branch, leaving bmi and the BMI box as they
                // were, so a zero height never divides.
                if (height > 0 && weight > 0) {
                    switch (spinner_height.getSelectedItem().toString()) {
                        case "Feet":
                            switch (spinner_weight.getSelectedItem().toString()) {
                                case "Kg":
                                    // Feet to metres by 0.3048: height 5.5 and weight 70 give 70 /
                                    // (1.6764 × 1.6764) ≈ 70 / 2.8103 ≈ 24.91.
                                    bmi = weight / ((0.3048 * height) * (0.3048 * height));
                                    // "%.2f" formats with the device's default locale, so some
                                    // locales show a comma as the decimal separator.
                                    editTextBmi.setText(String.format("%.2f", bmi));
                                    break;
                                case "gram":
                                    bmi = (weight * 1000) / ((30.48 * height) * (30.48 * height));
                                    editTextBmi.setText(String.format("%.2f", bmi));
                                    break;
                            }
                            break;
                        case "Centimeter":
                            switch (spinner_weight.getSelectedItem().toString()) {
                                case "Kg":
                                    // Centimetres to metres by 0.01: 170 and 70 give 70 / 2.89 ≈
                                    // 24.22.
                                    bmi = weight / ((0.01 * height) * (0.01 * height));
                                    editTextBmi.setText(String.format("%.2f", bmi));
                                    break;
                                case "gram":
                                    bmi = (weight * 1000) / ((0.01 * height) * (0.01 * height));
                                    editTextBmi.setText(String.format("%.2f", bmi));
                                    break;
                            }
                            break;
                        case "Meter":
                            switch (spinner_weight.getSelectedItem().toString()) {
                                case "Kg":
                                    // Metres are used as typed, so 1.7 and 70 give the same 24.22.
                                    bmi = weight / (height * height);
                                    editTextBmi.setText(String.format("%.2f", bmi));
                                    break;
                                case "gram":
                                    bmi = (weight * 1000) / (height * height);
                                    editTextBmi.setText(String.format("%.2f", bmi));
                                    break;
                            }
                            break;
                        case "Inch":
                            switch (spinner_weight.getSelectedItem().toString()) {
                                case "Kg":
                                    // Inches to metres by 0.0254: 67 gives 1.7018 m, and 70 /
                                    // 2.8961 ≈ 24.17.
                                    bmi = weight / ((0.0254 * height) * (0.0254 * height));
                                    editTextBmi.setText(String.format("%.2f", bmi));
                                    break;
                                case "gram":
                                    bmi = (weight * 1000) / ((0.0254 * height) * (0.0254 * height));
                                    editTextBmi.setText(String.format("%.2f", bmi));
                                    break;
                            }
                            break;
                    }
                }
            }
        }catch (Exception e){
            // Any exception, for example from an empty height field when a unit spinner fires,
            // resets bmi and shows "0.00" instead of leaving a stale figure.
            bmi = 0.0;
            editTextBmi.setText(String.format("%.2f", bmi));
        }
    }


    /**
     * Sends one set of vitals as a form map. Every value is passed through unchanged, with the
     * unit codes from the spinner fields. If a progress dialog is already showing, the save is
     * dropped without any message.
     */
    void postVitals(String patientId, String createdBy, String height, String heightUnit, String weight, String weightUnit,
                    String pulse, String pulseUnit, String bps, String bpsUnit, String bpd, String bpdUnit, String respiration,
                    String respirationUnit, String temperature, String temperatureUnit, String bmi, String bmiUnit, String notes) {

        if (parentDialogListener.isProgressBarRunning()) return;

        parentDialogListener.showProgressDialog();

        // A new API proxy is created on each call from the shared client.
        PatientRequest api = BasicBuilder.getClient().create(PatientRequest.class);

        // The keys are the server's field names. A unit whose spinner listener never ran is put in
        // as a null value.
        Map<String, String> authparam = new HashMap<>();
        authparam.put("patient_id", patientId);
        authparam.put("created_by", createdBy);
        authparam.put("height", height);
        authparam.put("height_unit", heightUnit);
        authparam.put("weight", weight);
        authparam.put("weight_unit", weightUnit);
        authparam.put("pulse", pulse);
        authparam.put("pulse_unit", pulseUnit);
        authparam.put("bps", bps);
        authparam.put("bps_unit", bpsUnit);
        authparam.put("bpd", bpd);
        authparam.put("bpd_unit", bpdUnit);
        authparam.put("respiration", respiration);
        authparam.put("respiration_unit", respirationUnit);
        authparam.put("temperature", temperature);
        authparam.put("temperature_unit", temperatureUnit);
        authparam.put("bmi", bmi);
        authparam.put("bmi_unit", bmiUnit);
        authparam.put("notes", notes);

        Call<Message> call = api.postEhrVitals(authparam);

        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Hidden first, whichever branch runs, so the reload after a save is not dropped by
                // getVitals's guard.
                parentDialogListener.hideProgressDialog();

                // Success is judged only by the presence of a body; the returned Message is not
                // inspected.
                if (response.body() != null) {
                    // Once the fragment is detached there is no activity for the preference
                    // lookups, so the reload and the form clearing are both skipped.
                    if (getActivity() == null) return;
                    if (MySharedPreferenceClass.getMyUserType(getActivity()).equals("3")) {
                        getVitals(MySharedPreferenceClass.getMyPatientId(getActivity()));
                        // Clearing height and weight fires their watchers with empty text, which
                        // they ignore, so BMI is not recomputed. The bmi field keeps its last
                        // value until the next calculation.
                        editTextHeight.getText().clear();
                        editTextWeight.getText().clear();
                        editTextPulse.getText().clear();
                        editTextSystolic.getText().clear();
                        editTextDiastolic.getText().clear();
                        editTextRespiration.getText().clear();
                        editTextTemperature.getText().clear();
                        editTextBmi.getText().clear();
                        editTextNotes.getText().clear();
                    } else {
                        getVitals(MySharedPreferenceClass.getMyUserId(getActivity()));
                        editTextHeight.getText().clear();
                        editTextWeight.getText().clear();
                        editTextPulse.getText().clear();
                        editTextSystolic.getText().clear();
                        editTextDiastolic.getText().clear();
                        editTextRespiration.getText().clear();
                        editTextTemperature.getText().clear();
                        editTextBmi.getText().clear();
                        editTextNotes.getText().clear();
                    }
                } else {

                    // Retrofit gives a null body for an unsuccessful HTTP status, so that response
                    // is passed to the host to report.
                    parentDialogListener.showMessageDialog(response, null, null);
                }

            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // Network or conversion failure: the dialog is closed and the throwable is passed
                // to the host to report.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Labels the four header columns in the same order as each VitalItem row: label, value, unit
     * text and creation date.
     */
    public void setContentHeadingText(View v) {
        View headerLayout1 = v.findViewById(R.id.vitals);

        TextView headingTextItem1TV = (TextView) headerLayout1.findViewById(R.id.my_health_header_text_item_1);
        headingTextItem1TV.setText("Name");

        TextView headingTextItem2TV = (TextView) headerLayout1.findViewById(R.id.my_health_header_text_item_2);
        headingTextItem2TV.setText("Value");

        TextView headingTextItem3TV = (TextView) headerLayout1.findViewById(R.id.my_health_header_text_item_3);
        headingTextItem3TV.setText("Unit");

        TextView headingTextItem4TV = (TextView) headerLayout1.findViewById(R.id.my_health_header_text_item_4);
        headingTextItem4TV.setText("Date");
    }

    /**
     * Creates the adapter, initially empty, that getVitals later refills. Calling this again would
     * replace both the adapter and its list.
     */
    public void setVerticalRecycleView(View v) {
        ArrayList<VitalItem> listVitals = new ArrayList<VitalItem>();
        recyclerView = (RecyclerView) v.findViewById(R.id.vitalsRecycleView);
        ehrVitalAdapter = new MyHealthVitalAdapter(listVitals);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(ehrVitalAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Loads every vitals record for the given id and turns each record into one row per filled
     * field. A load requested while a progress dialog is showing is dropped, which is why
     * postVitals hides its dialog before reloading.
     */
    void getVitals(String patientId) {

        if (parentDialogListener.isProgressBarRunning()) return;

        parentDialogListener.showProgressDialog();
        PatientRequest api = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> authparam = new HashMap<>();
        authparam.put("patient_id", patientId);

        Call<EhrVitals> call = api.getEhrVitals(authparam);

        call.enqueue(new Callback<EhrVitals>() {
            @Override
            public void onResponse(Call<EhrVitals> call, Response<EhrVitals> response) {

                if (response.body() != null) {

                    // vitals and measuringUnits are read without null checks once the body exists;
                    // a missing list would throw inside this callback.
                    List<Vital> vital = response.body().vitals;
                    List<VitalItem> vitalItemList = new ArrayList<>();
                    MeasuringUnits unit = response.body().measuringUnits;

                    // Records are flattened in response order, and each yields up to nine rows in
                    // a fixed order. A record with height "170" and pulse "72" and nothing else
                    // gives two rows, Height then Pulse, both carrying that record's created
                    // value.
                    for (int i = 0; i < vital.size(); i++) {

                        Vital vitals = vital.get(i);
                        VitalsDesc vitalDesc = vitals.vitalsDesc;

                        // Null or empty fields produce no row. The unit text is whatever
                        // unit.height.getIndexedString returns for the stored code.
                        if (vitalDesc.height != null && !vitalDesc.height.isEmpty()) {
                            vitalItemList.add(new VitalItem("Height", vitalDesc.height,
                                    unit.height.getIndexedString(vitalDesc.heightUnit), vitals.created));
                        }
                        if (vitalDesc.weight != null && !vitalDesc.weight.isEmpty()) {
                            vitalItemList.add(new VitalItem("Weight", vitalDesc.weight,
                                    unit.weight.getIndexedString(vitalDesc.weightUnit), vitals.created));
                        }
                        if (vitalDesc.pulse != null && !vitalDesc.pulse.isEmpty()) {
                            vitalItemList.add(new VitalItem("Pulse", vitalDesc.pulse,
                                    unit.pulse.getIndexedString(vitalDesc.pulseUnit), vitals.created));
                        }
                        if (vitalDesc.bps != null && !vitalDesc.bps.isEmpty()) {
                            vitalItemList.add(new VitalItem("Blood Pressure Systolic", vitalDesc.bps,
                                    unit.bps.getIndexedString(vitalDesc.bpsUnit), vitals.created));
                        }
                        if (vitalDesc.bpd != null && !vitalDesc.bpd.isEmpty()) {
                            vitalItemList.add(new VitalItem("Blood Pressure Diastolic", vitalDesc.bpd,
                                    unit.bpd.getIndexedString(vitalDesc.bpdUnit), vitals.created));
                        }
                        if (vitalDesc.respiration != null && !vitalDesc.respiration.isEmpty()) {
                            vitalItemList.add(new VitalItem("Respiration", vitalDesc.respiration,
                                    unit.respiration.getIndexedString(vitalDesc.respirationUnit), vitals.created));
                        }
                        if (vitalDesc.temperature != null && !vitalDesc.temperature.isEmpty()) {
                            vitalItemList.add(new VitalItem("Temperature", vitalDesc.temperature,
                                    unit.temperature.getIndexedString(vitalDesc.temperatureUnit), vitals.created));
                        }
                        if (vitalDesc.bmi != null && !vitalDesc.bmi.isEmpty()) {
                            vitalItemList.add(new VitalItem("BMI", vitalDesc.bmi,
                                    unit.bmi.getIndexedString(vitalDesc.bmiUnit), vitals.created));
                        }
                        if (vitalDesc.notes != null && !vitalDesc.notes.isEmpty()) {
                            // Notes have no unit, so their row carries null in the unit column.
                            vitalItemList.add(new VitalItem("Notes", vitalDesc.notes, null, vitals.created));
                        }
                    }

                    // Replaces the previous contents rather than appending, so repeated loads,
                    // such as the one after each save, do not duplicate rows.
                    ehrVitalAdapter.clear();
                    ehrVitalAdapter.getDataset().addAll(vitalItemList);
                    ehrVitalAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // Hidden after the rows are updated or the error dialog is shown, so the gate
                // stays closed until this response is fully handled.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrVitals> call, Throwable t) {
                // On failure the dialog is closed before the message is shown, and the error is
                // also written to the log.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

}

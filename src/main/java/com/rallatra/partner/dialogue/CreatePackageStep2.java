/*
 * Second step of building a care package for one patient: the dialog shows the patient passed in
 * its arguments, fetches the doctor's packages and monitoring durations, recalculates the price
 * breakdown whenever an input changes, and posts the result. onCreateDialog wires the views and
 * listeners and starts the package request. The response fills both spinners. Every spinner,
 * switch and text change then goes through calculateAndShowValue, which writes the totals into the
 * summary TextViews. Submitting reads those displayed totals back as strings instead of
 * recomputing them, so the request carries whatever the last calculation showed. The host activity
 * supplies the progress and message dialogs for both requests.
 */
package com.rallatra.partner.dialogue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DoctorPackage;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.MonitoringDuration;
import com.rallatra.partner.api.pojo.PackageList;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatePackageStep2 extends DialogFragment {
    NextCloseDialogListener mListener;
    ParentDialogsListener parentDialogListener;

    /**
     * Editable inputs: an extra management charge, the number of video consultations (a count,
     * later multiplied by videoConsultationCharge), and a discount percentage.
     */
    EditText editManagementCharge, editVideoConsultation, editDiscount;

    /**
     * Read from the arguments when the dialog is built and read again by the submit handler.
     */
    String patientId;

    /**
     * Both lists are filled only by the package response and stay null until it arrives.
     */
    List<PackageList> packageLists;
    List<MonitoringDuration> monitoringDurationList;

    /**
     * Summary labels written by calculateAndShowValue; the submit handler reads their text back as
     * request values.
     */
    TextView txtViewPatientName, txtViewAddress, txtConsultationCharge, txtNurseCharge, txtTotalPrice, txtGrandTotal;
    TextView txtTotalMonitoringCost, txtTax;
    TextView txtViewDiscount;
    Spinner spinnerPackage, spinnerSelectDuration;

    ImageView imageViewPatientImage;

    SwitchButton switchWithNurse;
    RadioButton radioButtonOnline;
    String payment;

    /**
     * Per-consultation rate from the package response; it stays 0 until that response arrives, so
     * any earlier calculation prices video consultations at zero.
     */
    int videoConsultationCharge=0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialogue_fragment_create_package_2step, null);
        builder.setView(view);

        // Arguments are required: if none were set, getArguments returns null and the next line
        // throws.
        Bundle bundle = getArguments();
        patientId = bundle.getString("patient_id");
        String patientName = bundle.getString("patient_name");
        String patientAddress = bundle.getString("patient_address");
        String patientImageUrl = bundle.getString("patient_image_url");

        // The builder already holds the inflated view, so the view lookups below still work after
        // the dialog is created.
        Dialog dialog = builder.create();
        // making transparent background for custom alert dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        editManagementCharge = (EditText) view.findViewById(R.id.editTextManagementCharge);
        editVideoConsultation = (EditText) view.findViewById(R.id.editTextVideoConsultation);
        editDiscount = (EditText) view.findViewById(R.id.editTextDiscount);
        txtViewPatientName = (TextView) view.findViewById(R.id.txtViewPatientName);
        txtViewAddress = (TextView) view.findViewById(R.id.txtViewAddress);
        txtViewDiscount = (TextView) view.findViewById(R.id.txtDiscount);

        txtConsultationCharge = (TextView) view.findViewById(R.id.txtConsultationCharge);
        txtNurseCharge = (TextView) view.findViewById(R.id.txtNurseCharge);
        txtTax = (TextView) view.findViewById(R.id.txtTax);
        txtTotalMonitoringCost = (TextView) view.findViewById(R.id.txtManagementCharge);
        txtTotalPrice = (TextView) view.findViewById(R.id.txtTotalPrice);
        txtGrandTotal = (TextView) view.findViewById(R.id.txtGrandTotal);

        switchWithNurse = (SwitchButton) view.findViewById(R.id.switchWithNurse);
        imageViewPatientImage = (ImageView) view.findViewById(R.id.imageViewPatientImage);

        radioButtonOnline = (RadioButton) view.findViewById(R.id.radioButtonOnline);

        txtViewPatientName.setText(patientName);
        txtViewAddress.setText(patientAddress);
        spinnerSelectDuration = (Spinner) view.findViewById(R.id.spinnerMonitoring);
        spinnerPackage = (Spinner) view.findViewById(R.id.spinnerChoosePackage);

        // Each of these watchers recalculates only when the field is non-empty, so deleting the
        // last character leaves the previous totals on screen until another input changes.
        editDiscount.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 0) {
                    calculateAndShowValue();
                }
            }
        });
        editManagementCharge.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 0) {
                    calculateAndShowValue();
                }
            }
        });
        editVideoConsultation.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 0) {
                    calculateAndShowValue();
                }
            }
        });
        // Toggling the switch adds or removes the package's nurse price in the next calculation.
        switchWithNurse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                calculateAndShowValue();
            }
        });

        // The stored image name is appended to a fixed upload path; the placeholder shows until
        // the image loads, and the result is cropped to a circle.
        Glide.with(getActivity()).load("http://staging.clinic.example/assets/uploads/users/" + patientImageUrl)
                .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.patients))
                .bitmapTransform(new CropCircleTransformation(getActivity()))
                .into(imageViewPatientImage);


        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        payment = "Online";

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonCash:
                        payment = "Cash";

                        break;
                    case R.id.radioButtonOnline:
                        payment = "Online";

                        break;

                }
            }
        });

        // The package fetch starts while the dialog is being built, using the stored user id as
        // the doctor id.
        getCreatePackage(MySharedPreferenceClass.getMyUserId(getActivity()));


        btnSubmit = (LinearLayout) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = MySharedPreferenceClass.getMyUserId(getActivity());
                String patientId = CreatePackageStep2.this.patientId;
                // Flags are encoded as "1"/"0" and "online"/"cash", the forms postCreatePackage
                // sends unchanged.
                String nurseAvailable = switchWithNurse.isChecked() ? "1" : "0";
                String paymentMode = radioButtonOnline.isChecked() ? "online" : "cash";
                String monitoringPrice = "0";
                // This is the tax percentage shown in the label, not a computed tax amount.
                String tax = txtTax.getText().toString();
                String videoCharge = txtConsultationCharge.getText().toString();
                // Message charge and count, monitoring price and duration, and the rallatra
                // monitoring charge are always sent as fixed zeros.
                String mesCharge = "0";
                // With no package selected, the handler returns before any request is made.
                PackageList selectedPackage = (PackageList) spinnerPackage.getSelectedItem();
                if (selectedPackage == null)
                    return;
                String packageId = selectedPackage.id;
                // Totals come from the labels, so they carry String.valueOf(double) formatting,
                // e.g. "787.5", or "0" after the zeroing branch.
                String totalCost = txtGrandTotal.getText().toString();
                String discount = txtViewDiscount.getText().toString();
                String subTotal = txtTotalPrice.getText().toString();
                String nurseCharge = txtNurseCharge.getText().toString();
                String messageCount = "0";
                // Sent as the raw typed text, which may be empty, not as the parsed count.
                String vcCount = editVideoConsultation.getText().toString();
                String rallatraMonitoringCharge = "0";
                String totalMonitoringCharge = txtTotalMonitoringCost.getText().toString();
                // The typed management charge is sent as entered, before the discount is applied.
                String managementCharge = editManagementCharge.getText().toString();
                String monitoringDuration = "0";

                // The argument order must match the parameter list of postCreatePackage exactly;
                // note monitoringDuration comes before packageId there, and every value is a
                // positional String.
                postCreatePackage(userId,patientId,nurseAvailable,paymentMode,monitoringPrice,tax,videoCharge,mesCharge,monitoringDuration,packageId,totalCost
                ,discount,subTotal,nurseCharge,messageCount,vcCount,rallatraMonitoringCharge,managementCharge,totalMonitoringCharge);
            }
        });

        // Closing dismisses the dialog without sending anything.
        imageView_close = (ImageView) view.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatePackageStep2.this.dismiss();
            }
        });
        return dialog;
    }

    LinearLayout btnSubmit;
    ImageView imageView_close;

    /*calling Get Doctor Package Api*/
    void getCreatePackage(String doctorId) {

        // If a progress dialog is already showing, the fetch is skipped and both spinners stay
        // without adapters.
        if (parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> map = new HashMap<>();
        map.put("doctor_id", doctorId);
        // The only form field sent is doctor_id.
        Call<DoctorPackage> callRetrofit2 = doctorRequest.getDoctorPackage(map);
        callRetrofit2.enqueue(new Callback<DoctorPackage>() {
            public void onResponse(Call<DoctorPackage> call, Response<DoctorPackage> response) {
                // Retrofit gives a null body for unsuccessful responses; that case hands the raw
                // response to the host's message dialog.
                if (response.body() != null) {
                    try {
                        packageLists = (response.body().packageList);
                        monitoringDurationList = (response.body().montrDuration);

                        // Both spinners use the same item layout; ArrayAdapter shows each item's
                        // toString text.
                        ArrayAdapter<MonitoringDuration> adapter = new ArrayAdapter<>(getActivity(), R.layout.fragment_add_edit_diet_search_spinner, monitoringDurationList);
                        adapter.setDropDownViewResource(R.layout.fragment_add_edit_diet_search_spinner);
                        spinnerSelectDuration.setAdapter(adapter);
                        // Changing the selection in either spinner recalculates, because the
                        // selected index of each spinner gates the whole calculation.
                        spinnerSelectDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                calculateAndShowValue();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        ArrayAdapter<PackageList> packageAdapter = new ArrayAdapter<>(getActivity(), R.layout.fragment_add_edit_diet_search_spinner, packageLists);
                        packageAdapter.setDropDownViewResource(R.layout.fragment_add_edit_diet_search_spinner);
                        spinnerPackage.setAdapter(packageAdapter);
                        spinnerPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                calculateAndShowValue();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        // The per-consultation rate that calculateAndShowValue multiplies by the
                        // typed consultation count.
                        videoConsultationCharge = response.body().videoConsultationCharge;
                    } catch (Exception e) {
                    }

                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // Reached in both branches, so the progress dialog is hidden whether or not a body
                // arrived.
                parentDialogListener.hideProgressDialog();
            }

            // Network or conversion failures hide the progress dialog and pass the throwable to
            // the host for display.
            public void onFailure(Call<DoctorPackage> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });

    }

    /*function to calculate amount and put into tax,total,grand total etc*/
    void calculateAndShowValue() {

        // Position 0 of either spinner counts as nothing selected, and the duration's index itself
        // is used as the number of periods: index 3 multiplies the management charge by 3.
        int timePeriod = spinnerSelectDuration.getSelectedItemPosition();
        int position = spinnerPackage.getSelectedItemPosition();
        double cost = 0;
        double vcTotal = 0;
        double managementCharge = 0;
        double perDayCost = 0;
        // Unless both spinners are past position 0, the else branch shows zeros everywhere.
        if (timePeriod > 0 && position > 0) {

            PackageList packageSelected = ((PackageList) spinnerPackage.getSelectedItem());

            // The package's own management price is the base; a typed management charge is added
            // to it below.
            managementCharge = packageSelected.managementPrice;
            perDayCost = packageSelected.rallatraNursePrice;
            double tax = packageSelected.tax;
            double totalCost = 0;

            // The nurse price is added once and is not multiplied by the period count.
            if (!switchWithNurse.isChecked()) {
                perDayCost = 0;
            }
            double totalVcCount = 0;
            // The count is parsed as a double, and text that fails to parse counts as 0; e.g. 3
            // consultations at a rate of 50 give vcTotal 150.
            if (editVideoConsultation.getText().length() > 0) {
                try {
                    totalVcCount = Double.parseDouble(editVideoConsultation.getText().toString());
                } catch (NumberFormatException e) {
                    totalVcCount = 0;
                }
                vcTotal = totalVcCount * videoConsultationCharge;
            }

            // Discount is a percentage; text that fails to parse counts as 0.
            double discount = 0;
            if (editDiscount.getText().length() > 0) {
                try {
                    discount = Double.parseDouble(editDiscount.getText().toString());
                } catch (NumberFormatException e) {
                    discount = 0;
                }
            }
            String management = "0";

            double percentDiscount;
            // The discount reduces only the typed management charge. For example, typed 200 with
            // discount 10 gives 20 off and leaves 180; added to a package price of 100 this makes
            // managementCharge 280.
            if (editManagementCharge.getText().length() > 0) {
                management = editManagementCharge.getText().toString();
                double prepercentDiscount;
                try {
                    prepercentDiscount = Double.parseDouble(management);
                } catch (NumberFormatException e) {
                    prepercentDiscount = 0;
                }

                if (discount > 0) {
                    percentDiscount = (prepercentDiscount * discount) / 100;
                    prepercentDiscount = prepercentDiscount - percentDiscount;
                }

                managementCharge += prepercentDiscount;
            }

            /*calculate the cost*/
            cost = managementCharge * timePeriod;

            // Continuing the example with period index 2, cost is 560; adding vcTotal 150 and a
            // nurse price of 40 gives a totalCost of 750.
            totalCost = cost + vcTotal + perDayCost;
            double totalPriceWithTax = totalCost;

            /*calculate tax on total cost*/
            if (tax > 0) {
                // Tax is a percentage of the whole subtotal after the discount: 5% of 750 adds
                // 37.5, for a grand total of 787.5.
                double taxAmount = (totalCost * tax) / 100;
                totalPriceWithTax += taxAmount;
            }

            // Labels get raw double strings, and txtTax gets the percentage rather than the tax
            // amount; the submit handler later sends these texts as they are.
            txtTotalMonitoringCost.setText(String.valueOf(cost));
            txtConsultationCharge.setText(String.valueOf(vcTotal));
            txtViewDiscount.setText(String.valueOf(discount));
            txtNurseCharge.setText(String.valueOf(perDayCost));
            txtTax.setText(String.valueOf(tax));
            txtTotalPrice.setText(String.valueOf(totalCost));
            txtGrandTotal.setText(String.valueOf(totalPriceWithTax));

        } else {
            // Zeros are written from an int, so they read "0" here, while the branch above writes
            // forms such as "0.0".
            txtTotalMonitoringCost.setText(String.valueOf(0));
            txtConsultationCharge.setText(String.valueOf(0));
            txtViewDiscount.setText(String.valueOf(0));
            txtTax.setText(String.valueOf(0));
            txtTotalPrice.setText(String.valueOf(0));
            txtNurseCharge.setText(String.valueOf(0));
            txtGrandTotal.setText(String.valueOf(0));
        }

    }


    /*calling POST Doctor Package Api*/
    void postCreatePackage(String userId, String patientId, String nurseAvailable, String paymentMode,
                           String monitoringPrice, String tax, String videoCharge, String mesCharge, String monitoringDuration,
                           String packageId, String totalCost, String discount, String subTotal, String nurseCharge,
                           String messageCount, String vcCount, String rallatraMonitoringCharge, String managementCharge,
                           String totalMonitoringCharge) {

        // The same guard as the fetch: a submit while any progress dialog is showing is dropped
        // without feedback.
        if (parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();

        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        // Every value travels as a string form field under the fixed keys below.
        Map<String, String> map = new HashMap<>();
        // The logged-in user's id is sent as the doctor id.
        map.put("doctor_id", userId);
        map.put("patient_id", patientId);
        map.put("nurse_available", nurseAvailable);
        map.put("payment_mode", paymentMode);
        map.put("monitoring_price", monitoringPrice);
        map.put("tax", tax);
        map.put("video_charge", videoCharge);
        map.put("mes_charge", mesCharge);
        map.put("monitoring_duration", monitoringDuration);
        map.put("package_id", packageId);
        map.put("total_cost", totalCost);
        map.put("discount", discount);
        map.put("sub_total", subTotal);
        map.put("nurse_charge", nurseCharge);
        map.put("message_count", messageCount);
        map.put("vc_count", vcCount);
        map.put("rallatra_monitoring_charge", rallatraMonitoringCharge);
        map.put("management_charge", managementCharge);
        map.put("total_monitoring_charge", totalMonitoringCharge);

        Call<Message> callRetrofit2 = doctorRequest.postDoctorPackage(map);
        callRetrofit2.enqueue(new Callback<Message>() {
            public void onResponse(Call<Message> call, Response<Message> response) {
                // A body means the package was accepted, so the host's message is shown and the
                // dialog closes; a null body shows the message but keeps the dialog open for
                // another try.
                if (response.body() != null) {
                    parentDialogListener.showMessageDialog(response, null, null);
                    dismiss();

                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });

    }

}

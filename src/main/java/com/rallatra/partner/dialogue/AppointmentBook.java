/*
 * Books an appointment from a dialog that chains network lookups to fill four spinners. Patients
 * load first, then doctors, and choosing a doctor loads that doctor's services and then the open
 * slots for the chosen date. Every lookup runs under the host activity's progress dialog and
 * returns without calling the server while that dialog is showing, so each step hides the dialog
 * before it starts the next one. Spinner listeners store the chosen patient, doctor, service and
 * slot in fields, and the book button reads those fields to post the appointment. Server replies
 * and failures are shown through the host's message dialog.
 */
package com.rallatra.partner.dialogue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.AvailableSlot;
import com.rallatra.partner.api.pojo.DoctorsList;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.MyDoctorList;
import com.rallatra.partner.api.pojo.PatientListSpinner;
import com.rallatra.partner.api.pojo.PatientSpinner;
import com.rallatra.partner.api.pojo.ServiceListSpinner;
import com.rallatra.partner.api.pojo.ServiceSpinner;
import com.rallatra.partner.api.pojo.SlotDatum;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

/**
 * Must be attached to a ListActivity that also implements ParentDialogsListener, because onAttach
 * casts the host both ways and throws when either cast fails.
 */
public class AppointmentBook extends DialogFragment {
    NextCloseDialogListener mListener;
    /**
     * Host activity. It supplies the progress and message dialogs, and its progress state acts as
     * the busy flag checked by every request here.
     */
    ParentDialogsListener parentDialogListener;
    ImageView imageView_close;
    Spinner spinnerSlots, spinnerDoctorSelect, spinnerPatientSelect, spinnerSelectService;
    TextView textViewPatientName, textViewStartTime, textViewCharges;
    EditText editTextDate;
    Button btnBookAppointment;
    /**
     * Holds the last date picked, starting from the moment the fragment is created, and the picker
     * opens on it. Choosing a doctor resets selectedDate but not this calendar, so the picker can
     * reopen on an older pick.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Date as dd-MM-yyyy. It is shown in the date field and sent to the slot lookup, and
     * onCreateDialog starts it at today.
     */
    private String selectedDate = null;
    /**
     * Null until a doctor is chosen in the spinner. While it is null, setDateAndSlot shows the
     * date but loads no slots.
     */
    private String doctorId = null;
    /**
     * Set by the slot spinner and cleared whenever a new slot list arrives. The book button sends
     * whatever value it holds.
     */
    String slotId;
    /**
     * Like serviceId, this stays 0 until its spinner reports a selection, and the book button
     * sends the value it holds at that moment.
     */
    int patientId;
    int serviceId;


    /**
     * Resolves both listeners from the host when the fragment attaches, so a host of the wrong
     * type fails here instead of at the first request.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.parentDialogListener = (ParentDialogsListener) activity;

        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }

        try {
            // The host must be a ListActivity whose detail fragment implements
            // NextCloseDialogListener. If the activity is not a ListActivity, that cast also
            // throws, and it is reported with this same message.
            this.mListener = (NextCloseDialogListener)((ListActivity) activity).getDetailFragment();
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NextCloseDialogListener");
        }
    }

    /**
     * Builds the dialog from the layout and wires the close button, the book button and the date
     * field. It then sets today's date and starts the patient lookup, which goes on to start the
     * doctor lookup.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View rootView = inflater.inflate(R.layout.dialogue_book_appointment_by_dr, null);
        alertDialogBuilder.setView(rootView);
        Dialog dialog = alertDialogBuilder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        editTextDate = (EditText) rootView.findViewById(R.id.editTextDate);
        spinnerSlots = (Spinner) rootView.findViewById(R.id.spinnerSlots);
        spinnerDoctorSelect = (Spinner) rootView.findViewById(R.id.spinnerDoctorSelect);
        spinnerPatientSelect = (Spinner) rootView.findViewById(R.id.spinnerPatientSelect);
        spinnerSelectService = (Spinner) rootView.findViewById(R.id.spinnerSelectService);
        textViewPatientName = (TextView) rootView.findViewById(R.id.textViewPatientName);
        textViewStartTime = (TextView) rootView.findViewById(R.id.textViewStartTime);
        textViewCharges = (TextView) rootView.findViewById(R.id.textViewCharges);
        btnBookAppointment = (Button) rootView.findViewById(R.id.btnBookAppointment);
        btnBookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read at click time and sent as created_by. The other values come
                // from the fields that the spinner listeners last set.
                String userId=MySharedPreferenceClass.getMyUserId(getActivity());
                postAnAppointment(userId,doctorId,slotId,patientId, serviceId);
            }
        });
        imageView_close = (ImageView) rootView.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        editTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Subtracting one second keeps the current day selectable while blocking earlier
                // days.
                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                mDatePicker.show();
            }
        });
        // Starts on today's date. doctorId is still null at this point, so setDateAndSlot only
        // fills the date field.
        Date currentTime = new Date();
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        selectedDate = dateFormat.format(currentTime);
        setDateAndSlot();
        // The stored user id must parse as an int. A non-numeric value throws
        // NumberFormatException while the dialog is being built. The doctors load once the
        // patients have arrived.
        selectPatient(Integer.parseInt(MySharedPreferenceClass.getMyUserId(getActivity())));

        return dialog;

    }

    /**
     * Stores the picked day in myCalendar and reformats it. Calendar.MONTH is zero-based like the
     * picker's month, so the value passes through unchanged. Once a doctor is chosen, each new
     * date reloads the slots.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            selectedDate = dateFormat.format(myCalendar.getTime());
            setDateAndSlot();
        }
    };

    // Shows the selected date and loads the doctor's slots once both a doctor and a date are known.
    void setDateAndSlot() {
        editTextDate.setText(selectedDate);
        if (doctorId != null && selectedDate != null) {
            selectDoctorSlot(doctorId, selectedDate);
        }
    }


    /**
     * Loads the patients for the given user id into the patient spinner, then starts the doctor
     * lookup. Like every request here, it returns at once, loading nothing, if the host's progress
     * dialog is already showing.
     */
    void selectPatient(int id) {
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }
        parentDialogListener.showProgressDialog();

        Call<PatientListSpinner> getPatients = BasicBuilder.getClient().create(DoctorRequest.class)
                .getPatientListSpinners(id);
        getPatients.enqueue(new Callback<PatientListSpinner>() {
            @Override
            public void onResponse(Call<PatientListSpinner> call, Response<PatientListSpinner> response) {
                // The fragment was detached before the reply arrived. Only the progress dialog is
                // cleared, and the doctor lookup is not started.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    List<PatientSpinner> patientSpinnerList = response.body().patients;
                    Log.d(TAG, "Patient Array Size" + patientSpinnerList.size());
                    ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item, patientSpinnerList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerPatientSelect.setAdapter(adapter);
                    spinnerPatientSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // patientId is taken from the spinner's current item, and the name is
                            // copied into the patient name label.
                            String patientNameselected = ((PatientSpinner) spinnerPatientSelect.getSelectedItem()).name;
                            patientId= ((PatientSpinner) spinnerPatientSelect.getSelectedItem()).id;
                            Log.e("Patient Name", patientNameselected);
                            textViewPatientName.setText(patientNameselected);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });

                } else {
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                // The progress dialog has to be hidden before selectDoctor runs, because its busy
                // check would otherwise return without loading. Doctors still load after a reply
                // with no body.
                parentDialogListener.hideProgressDialog();
                selectDoctor();
            }

            @Override
            public void onFailure(Call<PatientListSpinner> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
            }
        });
    }

    /**
     * Loads the full doctor list into the doctor spinner. A doctor selection then drives the
     * service and slot lookups.
     */
    void selectDoctor() {
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }
        parentDialogListener.showProgressDialog();

        Call<MyDoctorList> getDoctorList = BasicBuilder.getClient().create(DoctorRequest.class)
                .getDoctorList();
        getDoctorList.enqueue(new Callback<MyDoctorList>() {
            @Override
            public void onResponse(Call<MyDoctorList> call, Response<MyDoctorList> response) {
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    MyDoctorList doctorList;
                    doctorList = response.body();
                    List<DoctorsList> doctorsLists=doctorList.doctorsList;
                    ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item, doctorsLists);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerDoctorSelect.setAdapter(adapter);
                    spinnerDoctorSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // A spinner selects its first item once it has an adapter, so the
                            // first doctor's services load without any user action.
                            doctorId = ((DoctorsList) spinnerDoctorSelect.getSelectedItem()).doctorId;
                            // selectService only sends the request. The date reset below therefore
                            // happens before its reply arrives, and that reply is what calls
                            // setDateAndSlot.
                            selectService(doctorId);
                            // Choosing a doctor resets the date to today, replacing any date
                            // picked earlier; the slots load once the services have arrived.
                            Date currentTime = new Date();
                            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            selectedDate = dateFormat.format(currentTime);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });

                } else {
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<MyDoctorList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
            }
        });
    }

    /**
     * Loads the doctor's services into the service spinner, then starts the slot lookup for the
     * current date.
     */
    void selectService(String doctorId) {
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }
        parentDialogListener.showProgressDialog();

        Call<ServiceListSpinner> getServices = BasicBuilder.getClient().create(DoctorRequest.class)
                .getServiceListSpinners(doctorId);
        getServices.enqueue(new Callback<ServiceListSpinner>() {
            @Override
            public void onResponse(Call<ServiceListSpinner> call, Response<ServiceListSpinner> response) {
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }

                if (response.body() != null) {
                    List<ServiceSpinner> serviceSpinnerList = response.body().services;
                    Log.d(TAG, "Service Array Size" + serviceSpinnerList.size());
                    ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item, serviceSpinnerList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerSelectService.setAdapter(adapter);
                    spinnerSelectService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // The selected service supplies serviceId and the charge shown. String
                            // concatenation turns totalcost into plain digits for the label.
                            String ordername = ((ServiceSpinner) spinnerSelectService.getSelectedItem()).planName;
                            int totalCost = ((ServiceSpinner) spinnerSelectService.getSelectedItem()).totalcost;
                            serviceId = ((ServiceSpinner) spinnerSelectService.getSelectedItem()).id;
                            Log.e("Patient details", ordername + "\nTotal Cost" + totalCost);
                            textViewCharges.setText(""+totalCost);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });
                    // Hiding first matters here, because setDateAndSlot calls selectDoctorSlot,
                    // whose busy check would drop the slot request while the dialog is still
                    // showing. When the reply has no body, no slots are loaded.
                    parentDialogListener.hideProgressDialog();
                    setDateAndSlot();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);

                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<ServiceListSpinner> call, Throwable t) {
                // A failed service lookup leaves the slot spinner as it was, so slots from an
                // earlier doctor may still be listed.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Fetches the open slots for one doctor and a dd-MM-yyyy date, sent as doctor_id and date, and
     * fills the slot spinner with them.
     */
    void selectDoctorSlot(String doctorId, String date) {
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest apiService =
                BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("doctor_id", doctorId);
        stringStringMap.put("date", date);
        Call<AvailableSlot> call = apiService.doctorSlots(stringStringMap);
        call.enqueue(new Callback<AvailableSlot>() {
            @Override
            public void onResponse(Call<AvailableSlot> call, Response<AvailableSlot> response) {
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }

                if (response.body() != null) {
                    List<SlotDatum> slotData = response.body().slotData;
                    Log.e("Slot Data", "" + response.body().slotData);
                    ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item, slotData);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Clears the previous choice before the new list is shown. If the new list is
                    // empty, no selection fires and slotId stays null, so a slot from another
                    // doctor or date is never carried over.
                    slotId = null;
                    textViewStartTime.setText("");
                    spinnerSlots.setAdapter(adapter);

                    spinnerSlots.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {


                            // The slot's id is what the booking sends under appointment_date, and
                            // its value is the text shown as the start time.
                            slotId = ((SlotDatum) spinnerSlots.getSelectedItem()).id;
                            String value = ((SlotDatum) spinnerSlots.getSelectedItem()).value;
                            Log.e("Slots", slotId + "\n" + value);
                            textViewStartTime.setText(value);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });
                } else {
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<AvailableSlot> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
            }
        });
    }


    /**
     * Posts the booking with doctor_id, the slot id under appointment_date, patient_id, plan_id
     * for the service and created_by for the user. The dialog stays open afterwards, and the reply
     * is shown through the host's message dialog.
     */
    void postAnAppointment(String userId, String doctorId, String slotId, int patientId,
                           int serviceId) {
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }
        parentDialogListener.showProgressDialog();

        DoctorRequest apiService =
                BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> stringStringMap = new HashMap<>();
        // String.valueOf on a null doctorId gives the text null, so that text is sent if no doctor
        // has been chosen. patientId and serviceId go out as 0 until they are chosen.
        stringStringMap.put("doctor_id", String.valueOf(doctorId));
        stringStringMap.put("appointment_date", slotId);
        stringStringMap.put("patient_id", String.valueOf(patientId));
        stringStringMap.put("plan_id", String.valueOf(serviceId));
        stringStringMap.put("created_by", userId);
        Call<Message> call = apiService.addAppointment(stringStringMap);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {

                // Both branches pass the response to the message dialog whether or not it has a
                // body. There is no detached-fragment check because only the host listener is
                // used.
                if (response.body() != null) {
                    parentDialogListener.showMessageDialog(response, null,null);
                } else {
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // The progress dialog is hidden first, so a new booking attempt can pass the busy
                // check once the error has been shown.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }


}

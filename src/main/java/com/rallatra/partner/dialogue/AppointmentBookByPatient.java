/*
 * Shows a dialog where the signed-in user picks a doctor, a service and a time slot, then books an
 * appointment. Three chained requests fill the spinners. The doctor list loads when the dialog is
 * created, and selecting a doctor loads that doctor's services. The service response then loads
 * the slots for the chosen date, and picking a date in the date picker reloads the slots for the
 * current doctor. The picks are kept in fields that the book button reads. Each request method
 * returns without sending anything while the host's progress dialog is running.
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

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.AvailableSlot;
import com.rallatra.partner.api.pojo.DoctorsList;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.MyDoctorList;
import com.rallatra.partner.api.pojo.ServiceListSpinner;
import com.rallatra.partner.api.pojo.ServiceSpinner;
import com.rallatra.partner.api.pojo.SlotDatum;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentBookByPatient extends DialogFragment {
    /**
     * Host activity, set in onAttach. Used to show progress and message dialogs, and to skip a
     * request while another is in progress.
     */
    ParentDialogsListener parentDialogListener;

    ImageView imageView_close;
    EditText editTextDate ;
    Button btnBookAppointment;
    Spinner spinnerSlots,spinnerDoctorSelect,spinnerSelectService;
    TextView textViewPatientName,textViewStartTime,textViewCharges;
    /**
     * Id of the slot picked in spinnerSlots. It is null until a slot list arrives and a slot is
     * selected, and it goes back to null whenever a new slot list is loaded.
     */
    String slotId ;
    /**
     * doctorId is the id picked in spinnerDoctorSelect. selectedDate is today's date as
     * dd-MM-yyyy, set when a doctor is picked and used for the first slot request of that doctor.
     */
    String doctorId,selectedDate;
    /**
     * Holds the date last chosen in the picker and seeds the picker's starting year, month and
     * day; it starts at the current date.
     */
    Calendar myCalendar = Calendar.getInstance();
    //to post an appointment
    int patientId, serviceId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails with a ClassCastException naming the activity if the host does not implement
            // ParentDialogsListener, since every request depends on it.
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogue_book_appointment_by_patient, null);
        builder.setView(view);

        final Dialog dialog = builder.create();
        // Transparent window background, so only the inflated layout's own background shows around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        editTextDate= (EditText)view.findViewById(R.id.editTextDate);



        spinnerSlots = (Spinner) view.findViewById(R.id.spinnerSlots);
        spinnerDoctorSelect= (Spinner)view.findViewById(R.id.spinnerDoctorSelect);
        spinnerSelectService= (Spinner)view.findViewById(R.id.spinnerSelectService);

        textViewPatientName= (TextView)view.findViewById(R.id.textViewPatientName);


        textViewStartTime= (TextView)view.findViewById(R.id.textViewStartTime);
        textViewCharges= (TextView)view.findViewById(R.id.textViewCharges);

        btnBookAppointment = (Button) view.findViewById(R.id.btnBookAppointment);
        btnBookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fields as they stand at click time: doctorId and slotId from the
                // spinners, the signed-in user's id, and serviceId. If nothing was picked yet,
                // these are null or 0.
                postAnAppointment(doctorId,slotId, MySharedPreferenceClass.getMyUserId(getActivity()),serviceId);

            }
        });

        imageView_close = (ImageView) view.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointmentBookByPatient.this.dismiss();
            }
        });

        editTextDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens on the date last stored in myCalendar, and reports the pick to listener d.
                DatePickerDialog dpDialog=new DatePickerDialog(getActivity(), d, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The minimum date is one second before now, so today stays selectable while
                // earlier days are disabled.
                dpDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                dpDialog.show();
            }
        });

        // Starts the doctor, service and slot request chain.
        selectDoctor(MySharedPreferenceClass.getMyUserId(getActivity()));
        return dialog;

    }

    /**
     * Fetches the doctor list and binds it to spinnerDoctorSelect. Returns at once if a progress
     * dialog is already showing.
     */
    void selectDoctor(String patientId){
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        DoctorRequest patientRequestService = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> myMap = new HashMap<>();
        Call<MyDoctorList> call = patientRequestService.getDoctorList();
        call.enqueue(new Callback<MyDoctorList>() {
            @Override
            public void onResponse(Call<MyDoctorList> call, Response<MyDoctorList> response) {
                // The dialog may have been detached before the response arrived. Without an
                // activity no adapter can be built, so only the progress dialog is hidden.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body()!=null){

                    List<DoctorsList> doctorList=response.body().doctorsList;



                    ArrayAdapter<DoctorsList> adapter =
                            new ArrayAdapter<DoctorsList>(getActivity(),
                                    android.R.layout.simple_spinner_item, doctorList);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerDoctorSelect.setAdapter(adapter);

                    // A Spinner also reports its initial selection, so binding a non-empty list
                    // selects the first doctor and starts the service load without user action.
                    spinnerDoctorSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            DoctorsList doctorsList = (DoctorsList) spinnerDoctorSelect.getSelectedItem();
                            doctorId=doctorsList.doctorId;

                            // parseInt throws NumberFormatException if the doctor id is not a
                            // plain integer.
                            selectService(Integer.parseInt(doctorId));
                            textViewPatientName.setText(((DoctorsList) spinnerDoctorSelect.getSelectedItem()).doctorName);
                            Date date=new Date();
                            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
                            // The slot date goes back to today for each newly picked doctor, even
                            // if another date was chosen earlier. For example, day 5 of month 3
                            // gives "05-03-" followed by the four-digit year.
                            selectedDate = s.format(date);
                            // The slots load once the services have arrived (see selectService).
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });



                }
                else
                {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // Runs after both success and error responses.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<MyDoctorList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }

    });
    }

    /**
     * Loads the services of doctor id into spinnerSelectService, then requests slots once the
     * response has been handled.
     */
    void selectService(int id) {

        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        DoctorRequest docterRequestService = BasicBuilder.getClient().create(DoctorRequest.class);

        Call<ServiceListSpinner> call = docterRequestService.getServiceListSpinner(id);
        call.enqueue(new Callback<ServiceListSpinner>() {
            @Override
            public void onResponse(Call<ServiceListSpinner> call, Response<ServiceListSpinner> response) {
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    final List<ServiceSpinner> serviceSpinnerList = response.body().services;
                    Log.d("ContentValues", "Service Array Size" + serviceSpinnerList.size());

                    ArrayAdapter<ServiceSpinner> adapter =
                            new ArrayAdapter<ServiceSpinner>(getActivity(),
                                    android.R.layout.simple_spinner_item, serviceSpinnerList);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerSelectService.setAdapter(adapter);


                    // Each selection stores the service id for booking and shows its total cost in
                    // textViewCharges; planName is only logged.
                    spinnerSelectService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String planName;
                            int charges;

                            planName = ((ServiceSpinner) spinnerSelectService.getSelectedItem()).planName;
                            charges = ((ServiceSpinner) spinnerSelectService.getSelectedItem()).totalcost;

                            serviceId=((ServiceSpinner) spinnerSelectService.getSelectedItem()).id;


                            Log.e("Patient details", planName + "\nTotal Cost" + charges);
                            textViewCharges.setText(charges + "");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
                // This must run after hideProgressDialog, because selectDoctorSlot returns at once
                // while a progress dialog is running; reversing the two lines would skip the slot
                // load. It also runs after an error response, with the current doctorId and
                // selectedDate.
                setDateAndSlot(doctorId,selectedDate);
            }

            @Override
            public void onFailure(Call<ServiceListSpinner> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Date picker callback that stores the picked day in myCalendar and reloads the slots for the
     * current doctor. monthOfYear is zero-based, like Calendar.MONTH, so it is set as is.
     */
    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,

                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat="dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            String displayDate=sdf.format(myCalendar.getTime());
            setDateAndSlot(doctorId,displayDate);

        }

    };


    /**
     * Writes the date into the text field before requesting slots, so the field changes even when
     * the slot request is skipped because a progress dialog is running.
     */
    void setDateAndSlot(String doctorId,String selectedDay){
        editTextDate.setText(selectedDay);
        selectDoctorSlot(doctorId,selectedDay);
    }


    /**
     * Requests doctor id's slots for currentDate in dd-MM-yyyy form, sent as doctor_id and date,
     * and binds them to spinnerSlots.
     */
    void selectDoctorSlot(String id, String currentDate)
    {
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();

        DoctorRequest doctorRequestService = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String,String> myMap = new HashMap<>();
        myMap.put("doctor_id",id);
        myMap.put("date",currentDate);
        Call<AvailableSlot> call = doctorRequestService.doctorSlots(myMap);
        call.enqueue(new Callback<AvailableSlot>() {
            @Override
            public void onResponse(Call<AvailableSlot> call, Response<AvailableSlot> response) {
                // Same guard as in the other callbacks: with no activity, no adapter can be built.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }

                if (response.body() != null)
                {
                    final List<SlotDatum> slotDatumList = response.body().slotData;
                    Log.e("Slot Data",""+ response.body().slotData);

                    ArrayAdapter<SlotDatum> adapter =
                            new ArrayAdapter<SlotDatum>(getActivity(),
                                    android.R.layout.simple_spinner_item, slotDatumList);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // A new adapter resets the selection, so no slot of an earlier list stays
                    // picked: with an empty list, nothing is picked.
                    slotId = null;
                    textViewStartTime.setText("");
                    spinnerSlots.setAdapter(adapter);

                    // Each slot selection stores its id for booking and shows its time value in
                    // textViewStartTime.
                    spinnerSlots.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            String slotTime;
                            slotId = ((SlotDatum) spinnerSlots.getSelectedItem()).id;
                            slotTime = ((SlotDatum) spinnerSlots.getSelectedItem()).value;

                            Log.e("Slots", "" + slotId + "\n" + slotTime);
                            textViewStartTime.setText(slotTime);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });

                }
                else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // Runs after both success and error responses.
                parentDialogListener.hideProgressDialog();


            }

            @Override
            public void onFailure(Call<AvailableSlot> call, Throwable t) {

                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

            }
        });


    }

    /**
     * Posts the booking as a string map. The button passes doctorId as clinicId and slotId as
     * selectedDate, so the slot id is sent under appointment_date. The user id goes into both
     * patient_id and created_by, and Id, the service, is sent as plan_id.
     */
    void postAnAppointment(String clinicId
            , String selectedDate, String userId, int Id) {

        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequestService = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> myMap = new HashMap<>();
        // With a null String argument, String.valueOf returns the text "null", which is then sent
        // as is.
        myMap.put("doctor_id",String.valueOf(clinicId));
        myMap.put("appointment_date",selectedDate);
        myMap.put("patient_id",userId);
        // Sent as "0" when no service was picked.
        myMap.put("plan_id",String.valueOf(Id));
        myMap.put("created_by",userId);
        Call<Message> call = doctorRequestService.saveAppointment(myMap);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Both branches show the response the same way, and the dialog stays open in
                // either case.
                if (response.body()!=null){
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                else {
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
            }
        });

    }

}

/*
 * Shows a dialog that collects a new patient's name, optional email, contact number and optional
 * doctor, validates them, and posts them with the partner id from shared preferences. onAttach
 * binds the host activity and the detail fragment that is told of a successful add; the host's
 * progress dialog doubles as a busy flag that allows one request at a time. onCreateDialog wires
 * the views, puts a placeholder at position 0 of the doctor spinner and fetches today's
 * appointments to fill it. Country, state and city spinners chain requests, each pick loading the
 * next level. Every request hides the progress dialog on each outcome and passes errors to the
 * host.
 */
package com.rallatra.partner.dialogue;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Appointment;
import com.rallatra.partner.api.pojo.AppointmentList;
import com.rallatra.partner.api.pojo.City;
import com.rallatra.partner.api.pojo.CityList;
import com.rallatra.partner.api.pojo.Country;
import com.rallatra.partner.api.pojo.CountryList;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.State;
import com.rallatra.partner.api.pojo.StateList;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class AddPatient extends DialogFragment {

  /**
   * Detail fragment of the host, told through onDialogPositiveClick only after the server returns
   * a body for the add request.
   */
  NextCloseDialogListener mListener;
    /**
     * Host activity. Its progress dialog is the busy flag that each request entry point checks,
     * and it turns responses or throwables into user messages.
     */
    ParentDialogsListener parentDialogListener;
  EditText editTextFName,editTextLName;
  EditText editTextEmail, editTextContactNo, editTextPinCode;
  Spinner spinnerCountry, spinnerState, spinnerCity ,spinnerDoctor;
  Button btnRegister;
  ImageView imageView_close;
  /**
   * Ids of the current country, state and city picks, written by the spinner listeners. countryId
   * and stateId are the keys for the next level's lookup.
   */
  int countryId;
  int stateId;
  int cityId;
  /**
   * Backs spinnerDoctor. Index 0 always holds a placeholder, so a real doctor sits at a position
   * greater than zero, which addPatient relies on.
   */
  private ArrayAdapter<Appointment> doctorAdapter;

  /* Override the Fragment.onAttach() method to instantiate the dialog listeners */
  @Override
  public void onAttach(Activity activity) {
    // The host must implement ParentDialogsListener and must be a ListActivity whose detail
    // fragment implements NextCloseDialogListener. Either failure throws here, so later callbacks
    // never meet the wrong type.
    super.onAttach(activity);
    // Verify that the host activity implements the callback interface

      try {
          // Instantiate the ParentDialogsListener so we can send events to the host
          parentDialogListener= (ParentDialogsListener) activity;
      } catch (ClassCastException e) {
          // The Activity doesn't implement the interface, throw exception
          throw new ClassCastException(activity.toString()+ " Activity's Parent should be Parent Activity");
      }

    // A host that is not a ListActivity also fails this cast and gets the same message.
    try {
      // Instantiate the NextCloseDialogListener so we can send events to the host
        mListener = (NextCloseDialogListener) ((ListActivity)activity).getDetailFragment();
    } catch (ClassCastException e) {
      // The detail fragment doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString()
              + " must implement NextCloseDialogListener");
    }
  }

  /**
   * Builds the view, binds the click handlers and fields, seeds the doctor spinner and starts the
   * appointment fetch, then returns the AlertDialog the fragment shows.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Use the Builder class for convenient dialog construction
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // Get the layout inflater
    LayoutInflater inflater = getActivity().getLayoutInflater();
    // Specify the Layout as the View
    View customView = inflater.inflate(R.layout.dialogue_fragment_add_patient, null);
    builder.setView(customView);

      btnRegister = (Button) customView.findViewById(R.id.btnRegister);

           // Checks first name, last name and contact number in that order and stops at the first
           // failure. The email format is checked only when an email was typed, and the request is
           // sent only if every check passes.
           btnRegister.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Stops at the first field that fails validation
          boolean isValid = Util.checkTextViewValidation(editTextFName, "Please Enter First Name")
            && Util.checkTextViewValidation(editTextLName, "Please Enter Last Name")
            && Util.checkTextViewValidation(editTextContactNo, "Please Enter Contact Number");

          // Email is optional: an empty field skips the format check. The isValid guard means the
          // format is checked only when the required fields have already passed.
          if(editTextEmail.getText().toString() != null && !editTextEmail.getText().toString().equals("")) {
            if (isValid && !Util.isEmailValid(editTextEmail)) {
              isValid = false;
            }
          }

          // Call API only when validation successful.
          if (isValid) {
            // Sends the did of the selected adapter row as a string. With the placeholder selected
            // this is "0", which addPatient then drops because the position is 0.
            addPatient(editTextFName.getText().toString()
              , editTextLName.getText().toString()
              , editTextEmail.getText().toString()
              , editTextContactNo.getText().toString()
              ,String.valueOf(doctorAdapter.getItem(spinnerDoctor.getSelectedItemPosition()).did)
              );
          }
        }
      });

      // The close icon only dismisses the dialog and sends nothing to the server.
      imageView_close = (ImageView) customView.findViewById(R.id.imageView_close);
      imageView_close.setOnClickListener(new View.OnClickListener()
      {
          @Override
          public void onClick(View v)
          {
              dismiss();
          }
      });

    // These views are bound after the click handlers are set. That works because the handlers read
    // them only when clicked, which happens after this method returns.
    editTextFName = (EditText) customView.findViewById(R.id.editTextFName);
    editTextLName = (EditText) customView.findViewById(R.id.editTextLName);

        editTextEmail = (EditText) customView.findViewById(R.id.editTextEmail);
    editTextContactNo = (EditText) customView.findViewById(R.id.editTextContactNo);
    editTextPinCode = (EditText) customView.findViewById(R.id.editTextPinCode);
    spinnerCountry = (Spinner) customView.findViewById(R.id.spinnerCountry);
    spinnerState = (Spinner) customView.findViewById(R.id.spinnerState);
    spinnerCity = (Spinner) customView.findViewById(R.id.spinnerCity);
    spinnerDoctor = (Spinner) customView.findViewById(R.id.spinnerDoctor);


    // Starts with only the placeholder so the spinner has a selectable row before the appointment
    // response arrives.
    List<Appointment> doctorList = new ArrayList<>();

    // Placeholder entry shown before any doctor is chosen
    Appointment placeholder = new Appointment();
    // pid and did of 0 mark this row as no choice rather than a real doctor.
    placeholder.firstName = "Select Doctor";
    placeholder.lastName = "";
    placeholder.pid  = 0;
    placeholder.did = 0;
    doctorList.add(placeholder);


    doctorAdapter = new ArrayAdapter<Appointment>(getActivity(),
      android.R.layout.simple_spinner_item, doctorList);
      doctorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerDoctor.setAdapter(doctorAdapter);

    // Formats the current device date as year-month-day, zero padded, for the appt_date parameter.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Date date = new Date();

    // Fetches today's appointments for the logged-in partner to fill the doctor spinner. If
    // another request is already running, the spinner keeps only the placeholder.
    getAppointmentList(MySharedPreferenceClass.getMyUserId(getContext()),format.format(date));




    // Create the AlertDialog object and return it
    final AlertDialog alertDialog = builder.create();
    // A transparent window background replaces the default dialog frame, so only the inflated
    // layout is drawn.
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    return alertDialog;
  }

  /**
   * Loads appointments for one partner and date, then replaces the doctor spinner's rows with
   * them, placeholder first. It returns without a request if the progress dialog is already
   * showing.
   */
  void getAppointmentList(String id, String date)
  {
    if (parentDialogListener.isProgressBarRunning()) {
      return;
    }


    // Showing the progress dialog marks this request as in flight; each branch of the callback
    // hides it again.
    parentDialogListener.showProgressDialog();

    DoctorRequest service = BasicBuilder.getClient().create(DoctorRequest.class);

    // Keys appt_date and partner_id carry the yyyy-MM-dd date and the partner id passed in.
    Map<String, String> params = new HashMap<String, String>();
    params.put("appt_date", date);
    params.put("partner_id", id );




    Call<AppointmentList> call = service.getPatientAppointment(params);
    call.enqueue(new Callback<AppointmentList>() {
      @Override
      public void onResponse(Call<AppointmentList> call, Response<AppointmentList> response) {

        // Retrofit leaves the body null for unsuccessful status codes. The else branch then hands
        // the raw response to the host to build an error message.
        if(response.body() != null) {
          List<Appointment> appointments = response.body().appointments;




          // A fresh placeholder keeps position 0 meaning no doctor after the refresh.
          Appointment placeholder = new Appointment();
          placeholder.firstName = "Select Doctor";
          placeholder.lastName = "";
          placeholder.pid = 0;
          placeholder.did = 0;

          // Inserting at 0 shifts the server rows down by one, so three appointments land at
          // positions 1 to 3.
          appointments.add(0,placeholder);

          // Replaces every row, including the initial placeholder, with the new list.
          doctorAdapter.clear();
          doctorAdapter.addAll(appointments);
          doctorAdapter.notifyDataSetChanged();


          parentDialogListener.hideProgressDialog();
        }
        else {
          parentDialogListener.hideProgressDialog();
          parentDialogListener.showMessageDialog(response,null, null);
        }
      }
      @Override
      public void onFailure(Call<AppointmentList> call, Throwable t) {
        parentDialogListener.hideProgressDialog();
        // Network or conversion failure: the throwable goes in the second slot and the response
        // slot is null.
        parentDialogListener.showMessageDialog(null,t,null);
        Log.e(TAG,t.toString());
      }
    });


  }

  /**
   * Loads all countries into spinnerCountry and starts the cascade: a country pick loads its
   * states, and a state pick loads its cities. It skips entirely if a request is in progress.
   */
  void getCountryList()
  {
    if (parentDialogListener.isProgressBarRunning()) {
      return;
    }

    parentDialogListener.showProgressDialog();

    BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);
    Call<CountryList> call = service.getCountryList();
    call.enqueue(new Callback<CountryList>() {
      @Override
      public void onResponse(Call<CountryList> call, Response<CountryList> response) {

        // Progress is hidden before the spinner is set up, so the selection listener can show it
        // again for the state request.
        if(response.body() != null) {
          parentDialogListener.hideProgressDialog();
          List<Country> countries = response.body().country;
          Log.d("ContentValues", "Country Array Size" + countries.size());
          //  *** Set List to Spinner
          ArrayAdapter<Country> countryAdapter = new ArrayAdapter<Country>(getActivity(),
            android.R.layout.simple_spinner_item, countries);
          countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          spinnerCountry.setAdapter(countryAdapter);
          // Setting an adapter selects position 0, so this listener usually fires once on layout
          // and loads states for the first country without user input.
          spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              // value is only logged; id is kept in countryId and is the key for the state lookup.
              String countryName = ((Country) spinnerCountry.getSelectedItem()).value;
              countryId = ((Country) spinnerCountry.getSelectedItem()).id;

              Log.e("Country Name", countryName);

              // If another request still holds the progress dialog, this pick loads no states and
              // the state spinner keeps its previous list.
              if (parentDialogListener.isProgressBarRunning()) {
                return;
              }

              // The progress dialog is shown here rather than inside getStateList. getStateList
              // has no busy check and expects its caller to have shown it.
              parentDialogListener.showProgressDialog();

              getStateList(countryId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }



          });
        }
        else {
          parentDialogListener.hideProgressDialog();
          parentDialogListener.showMessageDialog(response,null, null);
        }
      }
      @Override
      public void onFailure(Call<CountryList> call, Throwable t) {
        parentDialogListener.hideProgressDialog();
        parentDialogListener.showMessageDialog(null,t,null);
        Log.e(TAG,t.toString());
      }
    });
  }

  //*** Start Getting State List

  void getStateList(int countryId)
  {
    // The caller must already have shown the progress dialog; every branch below hides it.
    BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);
    Call<StateList> call = service.getStateList(countryId);
    call.enqueue(new Callback<StateList>() {
      @Override
      public void onResponse(Call<StateList> call, Response<StateList> response) {

        if(response.body() != null) {
          parentDialogListener.hideProgressDialog();
          List<State> states = response.body().state;
          Log.d("ContentValues", "State Array Size" + states.size());
          //  *** Set List to Spinner
          ArrayAdapter<State> stateAdapter = new ArrayAdapter<State>(getActivity(),
            android.R.layout.simple_spinner_item, states);
          stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          spinnerState.setAdapter(stateAdapter);
          // Replaces the listener each time states load, so only the newest state list drives city
          // requests.
          spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              String stateName = ((State) spinnerState.getSelectedItem()).value;
              stateId = ((State) spinnerState.getSelectedItem()).id;
              Log.e("stateName ", stateName);

              // Same busy rule as the country level: a pick made during a running request leaves
              // the city list unchanged.
              if (parentDialogListener.isProgressBarRunning()) {
                return;
              }

              parentDialogListener.showProgressDialog();

              getCityList(stateId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }


          });
        }
        else {
          parentDialogListener.hideProgressDialog();
          parentDialogListener.showMessageDialog(response,null, null);
          // Logs the status code and reason phrase in addition to the host's message.
          Log.e("Error Code",String.valueOf(response.code()));
          Log.e("Error Body",response.message());
        }
      }
      @Override
      public void onFailure(Call<StateList> call, Throwable t) {
        parentDialogListener.hideProgressDialog();
        parentDialogListener.showMessageDialog(null,t,null);
        Log.e(TAG,t.toString());
      }
    });

  }
  //*** End Getting State List

  //*** Start Getting City List
  void getCityList(int stateId)
  {
    // Fills spinnerCity for one state. Like getStateList, it relies on the caller to have shown
    // the progress dialog and hides it on every path.
    BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);
    Call<CityList> call = service.getCityList(stateId);
    call.enqueue(new Callback<CityList>() {
      @Override
      public void onResponse(Call<CityList> call, Response<CityList> response) {

        if(response.body() != null) {
          List<City> cities = response.body().city;
          Log.d("ContentValues", "Country Array Size" + cities.size());
          //  *** Set List to Spinner
          ArrayAdapter<City> cityAdapter = new ArrayAdapter<City>(getActivity(),
            android.R.layout.simple_spinner_item, cities);
          cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          spinnerCity.setAdapter(cityAdapter);
          // City picks only record cityId; they start no further request, which ends the cascade.
          spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              String cityName = ((City) spinnerCity.getSelectedItem()).value;
              cityId = ((City) spinnerCity.getSelectedItem()).id;Log.e("cityName", cityName);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
          });
          // Here progress is hidden after the adapter and listener are set. Since the city
          // listener starts no request, this order does not affect the busy check.
          parentDialogListener.hideProgressDialog();
        }
        else {
          parentDialogListener.hideProgressDialog();
          parentDialogListener.showMessageDialog(response,null, null);
          Log.e("Error Code",String.valueOf(response.code()));
          Log.e("Error Body",response.message());
        }
      }
      @Override
      public void onFailure(Call<CityList> call, Throwable t) {
        parentDialogListener.hideProgressDialog();
        parentDialogListener.showMessageDialog(null,t,null);
        Log.e(TAG,t.toString());
      }
    });



  }
  //*** End Getting City List

  //*** Start Adding Patient
  void addPatient(String firstName, String lastName, String email
    , String mobile , String doctorId) {

    // Returns without sending while another request holds the progress dialog, for example when
    // Register is clicked before the appointment list has loaded.
    if (parentDialogListener.isProgressBarRunning()) {
      return;
    }

    parentDialogListener.showProgressDialog();

    BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);

    // Optional keys are left out rather than sent empty: email only when typed, doctor_id only
    // when a real doctor is selected.
    Map<String, String> params = new HashMap<String, String>();
    params.put("firstname", firstName);
    params.put("lastname", lastName);
    if(email != null && !email.isEmpty())
    params.put("email", email);
    params.put("mobile", mobile);

    // Position 0 is the placeholder, so choosing it sends no doctor_id, while position 2 sends
    // that row's did. The null test covers a missing doctorId argument.
    if(spinnerDoctor.getSelectedItemPosition() > 0 && doctorId != null)
    params.put("doctor_id",doctorId);

    // partner_id is read from shared preferences at send time, not taken from the caller.
    params.put("partner_id", MySharedPreferenceClass.getMyUserId(getActivity()));

    Call<Message> call = service.addPatient(params);
    call.enqueue(new Callback<Message>() {
      @Override
      public void onResponse(Call<Message> call, Response<Message> response) {
        // On a body, the server message is shown, the detail fragment is told a patient was added,
        // and the dialog closes. onAttach guarantees that mListener is set or throws.
        if (response.body() != null) {
          parentDialogListener.showMessageDialog(response, null, null);
          parentDialogListener.hideProgressDialog();


          mListener.onDialogPositiveClick(AddPatient.this);

          AddPatient.this.dismiss();
        } else {
          // On an error response the dialog stays open with the entered values, so the user can
          // submit again.
          parentDialogListener.showMessageDialog(response, null, null);
          parentDialogListener.hideProgressDialog();
        }
      }

      @Override
      public void onFailure(Call<Message> call, Throwable t) {
        // Logs the throwable, then clears the busy state before the host shows the failure.
        Log.e(TAG, t.toString());
        parentDialogListener.hideProgressDialog();
        parentDialogListener.showMessageDialog(null, t, null);
      }
    });

  }



}

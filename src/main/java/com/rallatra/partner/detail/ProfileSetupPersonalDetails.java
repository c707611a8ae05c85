/*
 * Loads the signed-in partner's stored personal details from the server, fills an editable form
 * with them, and posts the edited form back. Loading is a chain: onCreateView calls
 * getPersonalDetails, whose response starts getCountryList. Each spinner's selection listener then
 * starts the next list load, from country to state to city. The host activity's progress dialog
 * serves as a shared busy flag: most loaders return at once while it is showing, so each step
 * hides it before the next step starts, or the listener shows it and hands over to a loader that
 * only hides it. The chosen country, state and city ids are kept in fields, and the submit button
 * reads them from there.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.City;
import com.rallatra.partner.api.pojo.CityList;
import com.rallatra.partner.api.pojo.Country;
import com.rallatra.partner.api.pojo.CountryList;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.PersonalInfo;
import com.rallatra.partner.api.pojo.ProfileSetUp;
import com.rallatra.partner.api.pojo.State;
import com.rallatra.partner.api.pojo.StateList;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSetupPersonalDetails extends Fragment {

    EditText editTextFirstName, editTextLastName, editTextFatherName, editTextAddress, editTextPincode;
    EditText editTextPhoneNo, editTextDOB;
    Spinner spinnerGender, spinnerCountry, spinnerState, spinnerCity;
    Button btnSubmit;
    ParentDialogsListener parentDialogListener;
    /**
     * Shared by the date-of-birth field and dateSetListener. Clicking the field opens the picker
     * at this calendar's date, and each pick is written back into it, so reopening the picker
     * starts from the last pick. A date loaded from the server only fills the text field and never
     * reaches this calendar.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Set only by the gender spinner's listener. It stays null until that spinner reports a
     * selection, and in that case a null "gender" value is sent on submit.
     */
    String gender;
    /**
     * Written only by the country, state and city spinner listeners, and read by the submit
     * button. Each stays at 0 until its listener runs, and String.valueOf then sends "0".
     */
    int countryId, stateId, cityId;

    /**
     * The last profile returned by getPersonalDetails, or null before one arrives. The state and
     * city loaders read its stateId and cityId to preselect the stored entries.
     */
    PersonalInfo personalInfo;


    /**
     * The host activity is cast to ParentDialogsListener here, because every request in this
     * fragment uses it for progress and message dialogs. If the cast fails, a new
     * ClassCastException naming the activity is thrown, so a wrong host fails on attach rather
     * than at the first request.
     */
    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);

        try {
            parentDialogListener = (ParentDialogsListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.detail_fragment_personal_profile_setup, null);

        editTextFirstName = rootView.findViewById(R.id.editTextFirstName);
        editTextLastName = rootView.findViewById(R.id.editTextLastName);
        editTextFatherName = rootView.findViewById(R.id.editTextFatherName);
        editTextPincode = rootView.findViewById(R.id.editTextPincode);
        editTextPhoneNo = rootView.findViewById(R.id.editTextPhoneNo);
        editTextAddress = rootView.findViewById(R.id.editTextAddress);
        editTextDOB = rootView.findViewById(R.id.editTextDOB);
        // The picker opens at myCalendar's year, month and day. dateSetListener handles the
        // result.
        editTextDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        spinnerGender = rootView.findViewById(R.id.spinnerGender);
        // Stores the selected entry's text as the gender string that submit sends.
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gender = spinnerGender.getSelectedItem().toString();
                Log.e("gender", gender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerCountry = rootView.findViewById(R.id.spinnerCountry);
        spinnerState = rootView.findViewById(R.id.spinnerState);
        spinnerCity = rootView.findViewById(R.id.spinnerCity);

        // All edit texts and spinners must be looked up before this call, because its response
        // callbacks write into them.
        getPersonalDetails(MySharedPreferenceClass.getMyUserId(getActivity()));


        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean validate = true;

                // The || chain stops at the first check that returns false, so fields are checked
                // in the order first name, last name, father name, DOB, address, pin code, phone.
                // Fields after the first failing one are not checked on that click.
                if (!Util.checkTextViewValidation(editTextFirstName, "Please Enter First Name")
                        || !Util.checkTextViewValidation(editTextLastName, "Please Enter Last Name")
                        || !Util.checkTextViewValidation(editTextFatherName, "Please enter Father Name")
                        || !Util.checkTextViewValidation(editTextDOB, "Please Enter DOB")
                        || !Util.checkTextViewValidation(editTextAddress, "Please Enter Address")
                        || !Util.checkTextViewValidation(editTextPincode, "Please Enter PinCode")
                        || !Util.checkTextViewValidation(editTextPhoneNo, "Please Enter Phone no")) {
                    validate = false;
                }

                if (validate) {

                    // Location ids come from the fields set by the spinner listeners, not from the
                    // spinners at click time.
                    postPersonalDetails(editTextFirstName.getText().toString()
                            , editTextLastName.getText().toString()
                            , editTextFatherName.getText().toString()
                            , editTextDOB.getText().toString()
                            , gender
                            , editTextAddress.getText().toString()
                            , String.valueOf(countryId)
                            , String.valueOf(stateId)
                            , String.valueOf(cityId)
                            , editTextPincode.getText().toString()
                            , editTextPhoneNo.getText().toString());
                }
            }
        });

        return rootView;
    }


    /**
     * Fetches the profile for doctorId and copies its personal info into the form. A non-null body
     * then triggers the country load. A null body or a network failure only hides the progress
     * dialog and shows the message dialog.
     */
    void getPersonalDetails(String doctorId) {
        // Returns without a request while the host's progress dialog is up, so a second load
        // cannot overlap one already running.
        if (parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();
        DoctorRequest request = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("doctor_id", doctorId);
        Call<ProfileSetUp> signInCall = request.getProfileSetupPartner(params);
        signInCall.enqueue(new Callback<ProfileSetUp>() {
            @Override
            public void onResponse(Call<ProfileSetUp> call, Response<ProfileSetUp> response) {
                if (response.body() != null) {

                    personalInfo = response.body().personalInfo;

                    String firstname = personalInfo.firstName;
                    String lastname = personalInfo.lastName;
                    String father = personalInfo.fatherName;
                    String dob = personalInfo.dateOfBirth;
                    String address = personalInfo.address;
                    String pincode = personalInfo.pinCode;
                    String num = personalInfo.residencePhoneNumber;


                    // The stored gender is compared case-insensitively after trimming, so "
                    // Female" selects spinner index 1. Any other value, or null, leaves the
                    // spinner's current selection.
                    if (personalInfo.gender != null && "female".equals(personalInfo.gender.toLowerCase().trim())) {
                        spinnerGender.setSelection(1);
                    }

                    editTextFirstName.setText(firstname);
                    editTextLastName.setText(lastname);
                    editTextFatherName.setText(father);
                    editTextDOB.setText(dob);
                    editTextAddress.setText(address);
                    editTextPincode.setText(pincode);
                    editTextPhoneNo.setText(num);

                    // The dialog must be hidden before getCountryList, because that method returns
                    // without loading while the dialog is up.
                    parentDialogListener.hideProgressDialog();

                    // This local hides the countryId field, so the stored id is only passed on as
                    // a hint and the field is not changed. Zero or negative ids become -1, e.g. 0
                    // gives -1 and 5 stays 5.
                    int countryId;
                    if (personalInfo.countryId <= 0)
                        countryId = -1;
                    else {
                        countryId = personalInfo.countryId;
                    }
                    getCountryList(countryId);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<ProfileSetUp> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });

    }

    /**
     * Fills the country spinner and preselects the entry that Util.containsCountryId finds for
     * personalInfoId. It then attaches the listener that records the chosen country and starts the
     * state load.
     */
    void getCountryList(final int personalInfoId) {
        if (parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();
        BasicRequest request = BasicBuilder.getClient().create(BasicRequest.class);


        Call<CountryList> signInCall = request.getCountryList();
        signInCall.enqueue(new Callback<CountryList>() {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                if (response.body() != null) {

                    final List<Country> arraySpinner = response.body().country;
                    Log.d("ContentValues", "Country Array Size" + arraySpinner.size());

                    ArrayAdapter<Country> countryadapter = new ArrayAdapter<Country>(spinnerCountry.getContext(), android.R.layout.simple_spinner_item, arraySpinner);
                    countryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerCountry.setAdapter(countryadapter);
                    parentDialogListener.hideProgressDialog();

                    // The returned index is used as is as the spinner position.
                    int indexCountry = Util.containsCountryId(arraySpinner, personalInfoId);

                    spinnerCountry.setSelection(indexCountry);

                    // This listener is attached only after the adapter and selection are set. It
                    // is the only place that writes the countryId field and starts the state
                    // chain.
                    spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String countryName = ((Country) spinnerCountry.getSelectedItem()).value;
                            // The field is updated before the busy check. A selection made while
                            // the dialog is up therefore still changes the submitted countryId,
                            // even though its state list is not loaded.
                            countryId = ((Country) spinnerCountry.getSelectedItem()).id;

                            Log.e("Country Name", countryName);

                            // The state load is started only if no request is busy. The dialog is
                            // shown here because getStateList(int) never shows it itself.
                            if (parentDialogListener.isProgressBarRunning())
                                return;
                            parentDialogListener.showProgressDialog();
                            getStateList(countryId);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<CountryList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });

    }


    /**
     * Shows no progress dialog of its own (the country listener shows it) and hides it whatever
     * the outcome, so the state listener can start the city load.
     */
    void getStateList(final int country_id) {

        BasicRequest request = BasicBuilder.getClient().create(BasicRequest.class);

        Call<StateList> stateListCall = request.getStateList(country_id);

        stateListCall.enqueue(new Callback<StateList>() {
            @Override
            public void onResponse(Call<StateList> call, Response<StateList> response) {

                // Only a non-null body rebuilds the state spinner. On an error response or a
                // failure the previous state list stays in place.
                if (response.body() != null) {

                    final List<State> arraySpinnerState = response.body().state;

                    Log.d("ContentValues", "State Array Size" + arraySpinnerState.size());

                    ArrayAdapter<State> stateadapter = new ArrayAdapter<State>(spinnerState.getContext(), android.R.layout.simple_spinner_item, arraySpinnerState);
                    stateadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerState.setAdapter(stateadapter);
                    parentDialogListener.hideProgressDialog();

                    // The stored state is preselected only when a profile has loaded and its
                    // stateId is positive. Otherwise the spinner keeps the adapter's default
                    // position.
                    if (personalInfo != null && personalInfo.stateId > 0) {

                        int indexState = Util.containsStateId(arraySpinnerState, personalInfo.stateId);
                        spinnerState.setSelection(indexState);
                    }


                    // Records the chosen state into the stateId field and starts the city load for
                    // it. As with countries, the field changes even when the busy check skips the
                    // load.
                    spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String stateName = ((State) spinnerState.getSelectedItem()).value;
                            stateId = ((State) spinnerState.getSelectedItem()).id;

                            Log.e("stateName ", stateName);


                            if (parentDialogListener.isProgressBarRunning())
                                return;
                            parentDialogListener.showProgressDialog();
                            getCityList(stateId);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<StateList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });

    }


    /**
     * The parameter hides the stateId field. Like getStateList(int), this method has no busy check
     * and shows no dialog; it relies on the state listener having shown one. It hides the dialog
     * in every outcome.
     */
    void getCityList(int stateId) {

        BasicRequest request = BasicBuilder.getClient().create(BasicRequest.class);
        Call<CityList> cityListCall = request.getCityList(stateId);

        cityListCall.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                if (response.body() != null) {
                    final List<City> arraySpinnerCity = response.body().city;

                    Log.d("ContentValues", "Country Array Size" + arraySpinnerCity.size());

                    ArrayAdapter<City> cityadapter = new ArrayAdapter<City>(spinnerCity.getContext(), android.R.layout.simple_spinner_item, arraySpinnerCity);
                    cityadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerCity.setAdapter(cityadapter);

                    // The stored city is preselected only when a profile is loaded and its cityId
                    // is positive.
                    if (personalInfo != null && personalInfo.cityId > 0) {
                        int indexCity = Util.containsCityId(arraySpinnerCity, personalInfo.cityId);
                        spinnerCity.setSelection(indexCity);
                    }

                    spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String cityName = ((City) spinnerCity.getSelectedItem()).value;
                            // The last step of the chain: the chosen city only updates the cityId
                            // field and starts no further request.
                            cityId = ((City) spinnerCity.getSelectedItem()).id;

                            Log.e("cityName", cityName);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Hidden only after the adapter, selection and listener are in place, so the
                    // dialog covers the whole city setup.
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }


            }

            @Override
            public void onFailure(Call<CityList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * Sends every form value as a string map to partnerProfileSave. It returns without sending
     * while the progress dialog is up, so repeated clicks during a request do not send twice.
     */
    void postPersonalDetails(String first_name, String last_name, String father_name, String date_of_birth, String gender, String address, String countryId,
                             String stateId, String cityId, String pinCode, String residence_phone_number) {
        if (parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();
        DoctorRequest request = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> params = new HashMap<>();
        params.put("first_name", first_name);
        params.put("last_name", last_name);
        params.put("father_name", father_name);
        params.put("date_of_birth", date_of_birth);
        params.put("gender", gender);
        params.put("address", address);
        params.put("country_id", countryId);
        params.put("state_id", stateId);
        params.put("city_id", cityId);
        params.put("pin_code", pinCode);
        params.put("residence_phone_number", residence_phone_number);
        // The partner id is read again from shared preferences here, not taken from the
        // parameters.
        params.put("doctor_id", MySharedPreferenceClass.getMyUserId(getActivity()));


        Call<Message> call = request.partnerProfileSave(params);

        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.body() != null) {
                    // Both branches pass the response to the message dialog. The listener receives
                    // the response either way, with or without a body. The progress dialog is
                    // hidden after the message in both cases.
                    parentDialogListener.showMessageDialog(response, null, null);

                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }

                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });

    }


    /**
     * Stores the picked date in myCalendar and writes it into the DOB field.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // DatePicker months and Calendar.MONTH are both zero-based, so no shift is needed.
            // Picking 5 March 1990 gives monthOfYear 2 and the text "05-03-1990".
            String dateString = new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime());
            editTextDOB.setText(dateString);
        }

    };

    /**
     * Refills a given state spinner for country_id, selects statePersonalInfoId when it is not -1,
     * and then loads cities for the state at that position into citySpinner. Unlike
     * getStateList(int), it has its own busy check and shows the dialog itself.
     */
    void getStateList(int country_id, final Spinner stateSpinner,
                      final Spinner citySpinner, final int statePersonalInfoId, final int cityPersonalInfoId) {
        if (parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();
        BasicRequest request = BasicBuilder.getClient().create(BasicRequest.class);

        Call<StateList> stateListCall = request.getStateList(country_id);
        stateListCall.enqueue(new Callback<StateList>() {
            @Override
            public void onResponse(Call<StateList> call, Response<StateList> response) {
                // Both spinners must already hold an ArrayAdapter, such as the one
                // getStateList(int) and getCityList(int) install, because the lists are cleared
                // and refilled in place through a cast.
                if (response.body() != null) {

                    ((ArrayAdapter) stateSpinner.getAdapter()).clear();
                    ((ArrayAdapter) stateSpinner.getAdapter()).addAll(response.body().state);
                    // Position 0 is used when statePersonalInfoId is -1, so the city load then
                    // uses the first state in the list.
                    int indexState = 0;
                    if (statePersonalInfoId != -1) {
                        indexState = Util.containsStateId(response.body().state, statePersonalInfoId);
                        // select the state without firing the item-selected listener
                        AdapterView.OnItemSelectedListener l = stateSpinner.getOnItemSelectedListener();
                        stateSpinner.setOnItemSelectedListener(null);
                        // While the listener is detached, this selection cannot start
                        // getCityList(int) through the state listener. The city load for the
                        // selected state is started below instead.
                        stateSpinner.setSelection(indexState, false);
                        stateSpinner.setOnItemSelectedListener(l);
                    }

                    // Hidden before the city load, because getCityList with a spinner argument
                    // returns without loading while the dialog is up.
                    parentDialogListener.hideProgressDialog();
                    // The city request uses the id of the state at indexState, so the response
                    // must contain at least one state.
                    getCityList(response.body().state.get(indexState).id, citySpinner, cityPersonalInfoId);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<StateList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }


    /**
     * Refills citySpinner in place for state_id and selects personalInfoId unless it is -1. It has
     * its own busy check and dialog handling, and it does not set the cityId field.
     */
    void getCityList(int state_id, final Spinner citySpinner, final int personalInfoId) {
        if (parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();

        BasicRequest basicRequest = BasicBuilder.getClient().create(BasicRequest.class);

        Call<CityList> call = basicRequest.getCityList(state_id);
        call.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                if (response.body() != null) {

                    ((ArrayAdapter) citySpinner.getAdapter()).clear();
                    ((ArrayAdapter) citySpinner.getAdapter()).addAll(response.body().city);

                    // -1 means no stored city, and in that case the selection is left to the
                    // refilled adapter.
                    if (personalInfoId != -1) {
                        int indexCity = Util.containsCityId(response.body().city, personalInfoId);
                        citySpinner.setSelection(indexCity);
                    }


                    // Hidden only on success after the refill and selection. The error paths below
                    // hide it before showing the message.
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<CityList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

}

/*
 * Loads a partner's saved profile into an edit form, fills the country, state and city spinners in
 * a chain, and posts the edited form back. Work starts in onCreateView, which calls
 * getPersonalDetails; its success calls getCountryList, whose country listener calls getStateList,
 * whose state listener calls getCityList, whose listener only records cityId. The parent's
 * progress dialog works as a busy flag: most steps return early while it is showing, so each step
 * must hide it before the next one can run. The fields countryId, stateId and cityId hold the
 * current picks, and personalInfo holds the saved ids used to preselect entries.
 */
package com.rallatra.partner.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.rallatra.partner.ParentFragment;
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

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class
ProfilePartnerFragment extends ParentFragment {
    /**
     * Bound once in onCreateView; the email field is filled from the profile but is not validated
     * or sent on submit.
     */
    EditText editTextFirstName,editTextLastName,editTextPincode,editTextPhoneNo,editTextAddress,editTextEmailAddress;
    MaterialSpinner spinnerCountry,spinnerState,spinnerCity,spinnerGender;
    /**
     * The order matters: getPersonalDetails selects index 1 for a saved "female" gender, so index
     * 1 must stay "Female".
     */
    private static final String[] ITEMS = {"Male","Female"};
    private ArrayAdapter<String> adapter;
    /**
     * Set only by the gender listener, so it stays null until that listener fires, and null is
     * then sent as the gender.
     */
    String gender;
    PersonalInfo personalInfo;
    Button btnSubmit;
    /**
     * These stay 0 until the matching spinner listener runs, so a form submitted before any pick
     * sends "0" for that id.
     */
    int countryId,stateId,cityId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile_partner, container, false);
        // The fixed two-item gender list needs only this one adapter, built before the spinner is
        // looked up.
        adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, ITEMS);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editTextFirstName = (EditText) v.findViewById(R.id.ed_f_name);
        editTextLastName = (EditText) v.findViewById(R.id.ed_l_name);
        editTextPincode = (EditText) v.findViewById(R.id.ed_pin_code);
        editTextPhoneNo = (EditText) v.findViewById(R.id.ed_phone);
        editTextAddress = (EditText) v.findViewById(R.id.ed_address);
        editTextEmailAddress = (EditText) v.findViewById(R.id.ed_email_id);

        spinnerGender = (MaterialSpinner) v.findViewById(R.id.spinnerGender);
        spinnerGender.setAdapter(adapter);
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Read from the spinner itself rather than from the position argument, and stored
                // as the label text that is later posted.
                gender = spinnerGender.getSelectedItem().toString();
                Log.e("gender",gender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerCountry = (MaterialSpinner) v.findViewById(R.id.spinnerCountry);
        spinnerState = (MaterialSpinner) v.findViewById(R.id.spinnerState);
        spinnerCity = (MaterialSpinner) v.findViewById(R.id.spinnerCity);

        // The request is asynchronous and Retrofit delivers its callback on the main thread, so
        // the views bound after this call are ready before the response is used.
        getPersonalDetails(MySharedPreferenceClass.getMyUserId(getActivity()));
        btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The checks are joined with &&, so evaluation stops at the first failing field and
               // later fields are not checked on that tap.
               boolean isValidated = Util.checkTextViewValidation(editTextFirstName,"Please Enter First Name") &&
                        Util.checkTextViewValidation(editTextLastName,"Please Enter Last Name") &&
                        Util.checkTextViewValidation(editTextAddress,"Please Enter Address") &&
                        Util.checkTextViewValidation(editTextPincode,"Please Enter PinCode") &&
                        Util.checkTextViewValidation(editTextPhoneNo,"Please Enter Phone no");

               if(!isValidated){

               }else{
                   // The ids are whatever the spinner listeners last stored; for example, an
                   // untouched city spinner sends city_id "0".
                   postPersonalDetails(editTextFirstName.getText().toString(),editTextLastName.getText().toString(),gender,
                           editTextAddress.getText().toString(), String.valueOf(countryId),String.valueOf(stateId),
                           String.valueOf(cityId),editTextPincode.getText().toString(),editTextPhoneNo.getText().toString());
               }

            }
        });
        return v;
    }

    /**
     * Fetches the saved profile for userId and starts the spinner chain from its result. While a
     * dialog is already showing, the call returns at once and the load is dropped, not queued.
     */
    void getPersonalDetails(String userId)
    {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest request = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> mapParams = new HashMap<>();
        // The server looks the profile up by this single partner_id parameter.
        mapParams.put("partner_id",userId);


        Call<ProfileSetUp> call = request.getProfileSetupPartner(mapParams);
        call.enqueue(new Callback<ProfileSetUp>() {
            @Override
            public void onResponse(Call<ProfileSetUp> call, Response<ProfileSetUp> response) {
                // Retrofit gives a null body for non-2xx responses as well as for empty ones, so
                // both cases go to the error branch.
                if (response.body() != null) {
                       // Kept in a field because the state and city callbacks, which run later,
                       // read its stateId and cityId to preselect entries.
                       personalInfo = response.body().personalInfo;

                          String f_name = personalInfo.firstName;
                          String l_name = personalInfo.lastName;
                          String emailAddr = personalInfo.emailId;
                          String address = personalInfo.address;
                          String pin_code = personalInfo.pinCode;
                          String phoneNo = personalInfo.residencePhoneNumber;
                         // The comparison trims and lowercases first, so " Female " selects index
                         // 1; any other value, or null, leaves the spinner as it was.
                         if((personalInfo.gender != null) && ("female".equals(personalInfo.gender.toLowerCase().trim()))){
                             spinnerGender.setSelection(1);
                         }

                    editTextFirstName.setText(f_name);
                    editTextLastName.setText(l_name);
                    editTextAddress.setText(address);
                    editTextPincode.setText(pin_code);
                    editTextPhoneNo.setText(phoneNo);
                    editTextEmailAddress.setText(emailAddr);

                    // The dialog must be hidden before getCountryList, whose busy check would
                    // otherwise return at once and the chain would never start.
                    parentDialogListener.hideProgressDialog();
                    // A saved country id of 0 or less is passed as -1, the value getCountryList
                    // treats as no saved country.
                    if(personalInfo.countryId <= 0){
                        getCountryList(-1);
                    }else{
                        getCountryList(personalInfo.countryId);
                    }

                } else {
                    parentDialogListener.hideProgressDialog();
                    // The raw response goes to the parent's message dialog; the two logs below
                    // record the code and reason phrase.
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(Call<ProfileSetUp> call, Throwable t) {
                // Reached on network errors or when the body cannot be converted; the dialog is
                // hidden so later requests are not blocked.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("GifHeaderParser", t.toString());

            }
        });

    }



    /**
     * Loads all countries into spinnerCountry and preselects the entry matching selectedCountryId,
     * where -1 stands for no saved country. The dialog shown here is hidden on success, so the
     * country listener can start the state load.
     */
    void getCountryList( final int selectedCountryId){
        // Same busy gate as getPersonalDetails: called while a dialog shows, the country load is
        // skipped.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        Retrofit feedApi = BasicBuilder.getClient();
        BasicRequest request = feedApi.create(BasicRequest.class);
        Call<CountryList> call = request.getCountryList();

        call.enqueue(new Callback<CountryList>() {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                if (response.body() != null) {
                    // Holds countries, despite the name.
                    List<Country> states = response.body().country;
                    Log.d("GifHeaderParser", "Country Array Size" + states.size());
                    // A detached fragment has no activity to build the adapter with, so the dialog
                    // is hidden and the response dropped.
                    if (getActivity() == null) {
                        parentDialogListener.hideProgressDialog();
                        return;
                    }
                    ArrayAdapter<Country> groupsAdapter = new ArrayAdapter<Country>(getActivity(), android.R.layout.simple_spinner_item, states);
                    groupsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerCountry.setAdapter(groupsAdapter);
                    // The position returned by Util.containsCountryId for selectedCountryId is
                    // passed straight to setSelection.
                    int set_value =   Util.containsCountryId(states,selectedCountryId);
                    spinnerCountry.setSelection(set_value);
                    // Hidden before the listener is attached so that the listener's own busy check
                    // lets the state load through.
                    parentDialogListener.hideProgressDialog();
                    spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view2, int position, long id) {
                            String countryrName = ((Country) spinnerCountry.getSelectedItem()).value;
                            // The field is updated on every pick, even when the busy check below
                            // then skips the state load.
                            countryId = ((Country) spinnerCountry.getSelectedItem()).id;
                            Log.e("Country Name", countryrName);
                            if (parentDialogListener.isProgressBarRunning()) {
                                return;
                            }
                            // The listener shows the dialog itself because getStateList does not,
                            // and getStateList's callbacks hide it.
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
                Log.e("GifHeaderParser", t.toString());
            }
        });

    }

    /**
     * Does not show the dialog itself; callers show it first. It hides the dialog on every path,
     * so the state listener can start the city load. The parameter shadows the countryId field.
     */
    void getStateList(final int countryId){

        Retrofit feedApi = BasicBuilder.getClient();
        BasicRequest request = feedApi.create(BasicRequest.class);
        // Uses the parameter, not the field of the same name.
        Call<StateList> call = request.getStateList(countryId);

        call.enqueue(new Callback<StateList>() {
            @Override
            public void onResponse(Call<StateList> call, Response<StateList> response) {
                if (response.body() != null) {
                    List<State> stateList = response.body().state;
                    Log.d("GifHeaderParser", "State Array Size" + stateList.size());
                    // As in getCountryList, a detached fragment hides the dialog and drops the
                    // response.
                    if (getActivity() == null) {
                        parentDialogListener.hideProgressDialog();
                        return;
                    }
                    ArrayAdapter<State> groupsAdapter = new ArrayAdapter<State>(getActivity(), android.R.layout.simple_spinner_item, stateList);
                    groupsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerState.setAdapter(groupsAdapter);

                    // personalInfo comes from the first profile load, so after the user picks
                    // another country the saved stateId is still looked up in the new state list.
                    if((personalInfo != null) && (personalInfo.stateId > 0)) {
                        int set_value = Util.containsStateId(stateList, personalInfo.stateId);
                        spinnerState.setSelection(set_value);
                    }
                    // Hidden before the state listener is attached so that its busy check does not
                    // block the city load.
                    parentDialogListener.hideProgressDialog();

                    spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view2, int position, long id) {
                            String stateName = ((State) spinnerState.getSelectedItem()).value;
                            // Stored on every pick; the city load below runs only when no dialog
                            // is showing.
                            stateId = ((State) spinnerState.getSelectedItem()).id;
                            Log.e("stateName ", stateName);
                            if (parentDialogListener.isProgressBarRunning()) {
                                return;
                            }
                            // Shown here because getCityList does not show the dialog itself.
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
                Log.e("GifHeaderParser", t.toString());
            }
        });

    }

    /**
     * Last link of the country, state, city chain; like getStateList it hides the dialog the
     * caller showed. The parameter shadows the stateId field.
     */
    void getCityList(final int stateId){

        Retrofit feedApi = BasicBuilder.getClient();
        BasicRequest request = feedApi.create(BasicRequest.class);
        // Uses the parameter, not the stateId field.
        Call<CityList> call = request.getCityList(stateId);

        call.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                if (response.body() != null) {
                    List<City> cityList = response.body().city;
                    Log.d("GifHeaderParser", "Country Array Size" + cityList.size());
                    // A detached fragment hides the dialog and drops the response, as in the other
                    // list loads.
                    if (getActivity() == null) {
                        parentDialogListener.hideProgressDialog();
                        return;
                    }
                    ArrayAdapter<City> groupsAdapter = new ArrayAdapter<City>(getActivity(), android.R.layout.simple_spinner_item, cityList);
                    groupsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerCity.setAdapter(groupsAdapter);

                    // Preselects only when a saved cityId above 0 exists, looked up with
                    // Util.containsCityId as the other two spinners are.
                    if((personalInfo != null) && (personalInfo.cityId > 0)) {
                        int set_value = Util.containsCityId(cityList, personalInfo.cityId);
                        spinnerCity.setSelection(set_value);
                    }


                    // Ends the chain: a city pick only records cityId and starts no further
                    // request.
                    spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view2, int position, long id) {
                            String cityName = ((City) spinnerCity.getSelectedItem()).value;
                            cityId = ((City) spinnerCity.getSelectedItem()).id;
                            Log.e("cityName", cityName);


                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Hidden after the listener is attached; the order does not matter here
                    // because the city listener makes no busy check.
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
                Log.e("GifHeaderParser", t.toString());
            }
        });

    }

    /**
     * Sends the form as one map to the profile save call, with partner_id taken from shared
     * preferences rather than from the arguments.
     */
    void postPersonalDetails(String f_name,String l_name,String gen,String addr,String cntryId,String stateid,
                             String citId,String pinCode,String phn_no){
        // A submit tap while any dialog is showing, including one from a running list load, is
        // ignored.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest request = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("first_name",f_name);
        mapParams.put("last_name",l_name);
        mapParams.put("gender",gen);
        mapParams.put("address",addr);
        mapParams.put("country_id",cntryId);
        mapParams.put("state_id",stateid);
        mapParams.put("city_id",citId);
        mapParams.put("pin_code",pinCode);
        mapParams.put("residence_phone_number",phn_no);
        // The id is read again from shared preferences, the same source onCreateView used to load
        // the profile.
        mapParams.put("partner_id",MySharedPreferenceClass.getMyUserId(getActivity()));

        Call<Message> call = request.partnerProfileSave(mapParams);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.body() != null) {
                    // Both branches show the response in the message dialog; only the error branch
                    // also logs the code and reason.
                    parentDialogListener.showMessageDialog(response, null, null);
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }

                // Hidden on both paths so that the busy gate does not block later loads or
                // submits.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // Network or conversion failures hide the dialog first, then show the throwable in
                // the message dialog.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("GifHeaderParser", t.toString());
            }

        });

    }

}

/*
 * Lets a doctor view and edit two contact numbers and a list of clinic rows, each with name,
 * address, pincode, phone and country, state and city spinners, and posts them back. Loading is
 * one chain of requests started from onCreateView: countries, then the first country's states,
 * then the first state's cities, which fill the default lists copied into every row, and then,
 * once per instance, the doctor's saved details, which build one row per clinic. Every request
 * first asks the host whether its progress dialog is showing and returns at once if so, so each
 * callback hides the dialog before it starts the next request. Saved rows then reload their own
 * states and cities one after another through the rowReloads queue, and Save reads every row of
 * linear back into parallel lists.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.City;
import com.rallatra.partner.api.pojo.CityList;
import com.rallatra.partner.api.pojo.Clinic;
import com.rallatra.partner.api.pojo.Country;
import com.rallatra.partner.api.pojo.CountryList;
import com.rallatra.partner.api.pojo.DoctorClinic;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.State;
import com.rallatra.partner.api.pojo.StateList;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.DoctorRequest;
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
 * Needs a host activity that implements ParentDialogsListener, whose progress and message dialogs
 * every request here uses.
 */
public class ProfileSetupContactDetails extends Fragment {

    /**
     * Header fields filled from the saved details; Save sends only the two number fields along
     * with the rows.
     */
    EditText emailIdEditText, mobileNumberEditText, secondaryNumberEditText;
    /**
     * Holds only the clinic row views, in screen order; getHospitalsChildValue treats every child
     * as a row and reads its fields by id, so nothing else may be added here.
     */
    LinearLayout linear;
    Button addmore;
    /**
     * Set by the first successful default city load, so the saved details are requested once per
     * fragment instance; a later run of the chain, such as from a new onCreateView, only refreshes
     * the default lists.
     */
    boolean isGetContactCalled = false;

    EditText editTextHospitalName, editTextAddress, editTextCity, editTextState;
    EditText editTextPincode, editTextPhoneNo;
    ArrayList<EditText> edittext_array;

    /**
     * Replaced by the server's clinic list just before UpdateUI builds one row for each entry.
     */
    List<Clinic> clinicList = new ArrayList<>();
    /**
     * The host activity, cast in onAttach; its progress dialog is the guard that lets only one
     * request run at a time.
     */
    ParentDialogsListener parentDialogListener;
    /**
     * Default lists for the first country and its first state, null until the startup chain
     * reaches them; every new row copies them into its spinners, so CreateUI and UpdateUI need all
     * three loaded.
     */
    List<Country> listCountry;
    List<State> listState;
    List<City> listCity;
    // Each saved row's state and city reload, run one after another
    List<Runnable> rowReloads = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here at attach time, with a message
        // naming the activity, rather than at the first dialog call.
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_fragment_contact_profile_setup, null);

        linear = (LinearLayout) view.findViewById(R.id.linearlayout);
        addmore = (Button) view.findViewById(R.id.btnAddMore);
        Button save = (Button) view.findViewById(R.id.btnSave);
        emailIdEditText = (EditText) view.findViewById(R.id.editEmailID);
        mobileNumberEditText = (EditText) view.findViewById(R.id.editMobileNumber);
        secondaryNumberEditText = (EditText) view.findViewById(R.id.editSecondaryMobile);

        edittext_array = new ArrayList<>();

        // Rows added by this button get a visible remove control (0 is View.VISIBLE), unlike the
        // single blank row made when no clinics are saved.
        addmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CreateUI(0);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                postDoctorContactDetail();
            }
        });

        // Starts the load chain; the saved details come only after the default country, state and
        // city lists have arrived.
        getCountryList();

        return view;
    }

    /**
     * Builds one row per entry of clinicList, appended after any rows already in linear, fills its
     * text fields, selects the saved country, state and city within the default lists, and queues
     * a reload for the row's own country.
     */
    public void UpdateUI() {

        LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < clinicList.size(); i++) {

            Clinic clinic = clinicList.get(i);
            View v = vi.inflate(R.layout.detail_profile_contact_add_hospital_item, null);

            EditText editTextHospitalName = (EditText) v.findViewById(R.id.editHospital);
            EditText editTextAddress = (EditText) v.findViewById(R.id.editTextAddress);

            editTextHospitalName.setText(clinic.clinicName);
            editTextAddress.setText(clinic.clinicAddress);

            EditText editTextPincode = (EditText) v.findViewById(R.id.editTextPincode);
            EditText editTextPhoneNo = (EditText) v.findViewById(R.id.editTextPhoneNo);

            editTextPincode.setText(clinic.clinicPincode);
            editTextPhoneNo.setText(clinic.clinicPhoneNumber);

            final Spinner spinnerCountry = (Spinner) v.findViewById(R.id.spinnerCountry);
            List<Country> arraySpinnerCountry = new ArrayList<>(listCountry);
            ArrayAdapter<Country> countryAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, arraySpinnerCountry);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountry.setAdapter(countryAdapter);
            // The position for the saved id within the default list comes from Util; the queued
            // reload later reselects state and city by id within the clinic's own country.
            int selPos = Util.containsCountryId(listCountry, clinic.clinicCountryId);
            spinnerCountry.setSelection(selPos, false);

            final Spinner spinnerState = (Spinner) v.findViewById(R.id.spinnerState);
            // A copy, because getStateList later clears and refills this adapter and an
            // ArrayAdapter changes the list it was given; without it listState and every other row
            // built from it would change too.
            List<State> arraySpinnerState = new ArrayList<>(listState);
            ArrayAdapter<State> stateAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, arraySpinnerState);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerState.setAdapter(stateAdapter);
            selPos = Util.containsStateId(listState, clinic.clinicStateId);
            spinnerState.setSelection(selPos, false);

            final Spinner spinnerCity = (Spinner) v.findViewById(R.id.spinnerCity);
            List<City> arraySpinnerCity = new ArrayList<>(listCity);
            ArrayAdapter<City> cityAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, arraySpinnerCity);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCity.setAdapter(cityAdapter);
            selPos = Util.containsCityId(listCity, clinic.clinicCityId);
            spinnerCity.setSelection(selPos, false);

            // Reloads states and cities for the clinic's own country, replacing the default lists
            // copied above, and reselects the saved state and city by id once they arrive. Only
            // one request runs at a time, so each row's reload starts once the previous row's
            // cities have arrived.
            rowReloads.add(new Runnable() {
                public void run() {
                    getStateList(clinic.clinicCountryId, spinnerState, spinnerCity, clinic.clinicStateId, clinic.clinicCityId);
                }
            });


            // A user choice of country reloads this row's states and then its cities with -1 ids,
            // so the first state and first city end up selected.
            spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String strCountryName = ((Country) spinnerCountry.getSelectedItem()).value;
                    int countryID = ((Country) spinnerCountry.getSelectedItem()).id;
                    getStateList(countryID, spinnerState, spinnerCity, -1, -1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // A user choice of state reloads only this row's cities and selects the first one.
            spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String strStateName = ((State) spinnerState.getSelectedItem()).value;
                    int stateID = ((State) spinnerState.getSelectedItem()).id;
                    getCityList(stateID, spinnerCity, -1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Appended at the end, so the on-screen order matches clinicList and is the order Save
            // sends.
            linear.addView(v, linear.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        addmore.setVisibility(View.VISIBLE);
        // Runs only after every row exists, and the dialog is already closed because
        // getDoctorContactDetail hid it before calling here, so the guard lets this first reload
        // through.
        if (!rowReloads.isEmpty()) rowReloads.remove(0).run();
    }

    /**
     * Appends one blank row whose spinners copy the default lists, with the first country and
     * first state selected; visibility sets the remove control, View.GONE for the single row made
     * when nothing is saved and 0 from Add more.
     */
    public void CreateUI(int visibility) {

        LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = vi.inflate(R.layout.detail_profile_contact_add_hospital_item, null);

        final Spinner spinnerCountry = (Spinner) v.findViewById(R.id.spinnerCountry);
        List<Country> arraySpinnerCountry = new ArrayList<>(listCountry);
        ArrayAdapter<Country> countryAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, arraySpinnerCountry);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(countryAdapter);
        spinnerCountry.setSelection(0, false);

        final Spinner spinnerState = (Spinner) v.findViewById(R.id.spinnerState);
        List<State> arraySpinnerState = new ArrayList<>(listState);
        ArrayAdapter<State> stateAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, arraySpinnerState);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(stateAdapter);
        spinnerState.setSelection(0, false);

        final Spinner spinnerCity = (Spinner) v.findViewById(R.id.spinnerCity);
        List<City> arraySpinnerCity = new ArrayList<>(listCity);
        ArrayAdapter<City> cityAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, arraySpinnerCity);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCity.setAdapter(cityAdapter);

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String strCountryName = ((Country) spinnerCountry.getSelectedItem()).value;
                int countryID = ((Country) spinnerCountry.getSelectedItem()).id;
                getStateList(countryID, spinnerState, spinnerCity, -1, -1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String strStateName = ((State) spinnerState.getSelectedItem()).value;
                int stateID = ((State) spinnerState.getSelectedItem()).id;
                getCityList(stateID, spinnerCity, -1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ImageView buttonHospitalRemove = (ImageView) v.findViewById(R.id.professional_edit_close_button);
        buttonHospitalRemove.setVisibility(visibility);
        buttonHospitalRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the view also drops the row from Save, since getHospitalsChildValue
                // reads only the current children of linear.
                linear.removeView(v);
            }
        });

        linear.addView(v, linear.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Walks the rows of linear in screen order and fills seven parallel lists, so index i of each
     * list describes row i; with two rows every list holds two entries. Builds but does not send
     * the post call, using the doctor id from shared preferences and the two number fields;
     * postDoctorContactDetail enqueues it.
     */
    Call<Message> getHospitalsChildValue() {
        int totalChildView = (int) linear.getChildCount();
        ArrayList<String> strHospitalName = new ArrayList<>(totalChildView);
        ArrayList<String> strHospitalAddress = new ArrayList<>(totalChildView);
        ArrayList<String> strCountryId = new ArrayList<>(totalChildView);
        ArrayList<String> strStateId = new ArrayList<>(totalChildView);
        ArrayList<String> strCityId = new ArrayList<>(totalChildView);
        ArrayList<String> strPincode = new ArrayList<>(totalChildView);
        ArrayList<String> strPhoneNumber = new ArrayList<>(totalChildView);

        for (int i = 0; i < totalChildView; i++) {
            View view = linear.getChildAt(i);
            String hospitalName = String.valueOf(((EditText) view.findViewById(R.id.editHospital)).getText());
            strHospitalName.add(hospitalName);

            String hospitalAddress = String.valueOf(((EditText) view.findViewById(R.id.editTextAddress)).getText());
            strHospitalAddress.add(hospitalAddress);

            Spinner spinnerCountry = (Spinner) view.findViewById(R.id.spinnerCountry);
            // The id comes from the row's own adapter at the selected position. A state without
            // cities leaves the city spinner empty, and its id is sent empty.
            String id = String.valueOf(((Country) spinnerCountry.getAdapter().getItem(spinnerCountry.getSelectedItemPosition())).id);
            strCountryId.add(id);

            Spinner spinnerState = (Spinner) view.findViewById(R.id.spinnerState);
            id = String.valueOf(((State) spinnerState.getAdapter().getItem(spinnerState.getSelectedItemPosition())).id);
            strStateId.add(id);

            Spinner spinnerCity = (Spinner) view.findViewById(R.id.spinnerCity);
            id = spinnerCity.getSelectedItem() == null ? "" : String.valueOf(((City) spinnerCity.getSelectedItem()).id);
            strCityId.add(id);

            String pincode = String.valueOf(((EditText) view.findViewById(R.id.editTextPincode)).getText());
            strPincode.add(pincode);

            String phoneNumber = String.valueOf(((EditText) view.findViewById(R.id.editTextPhoneNo)).getText());
            strPhoneNumber.add(phoneNumber);
        }

        String doctorId = MySharedPreferenceClass.getMyUserId(getActivity());

        DoctorRequest service = BasicBuilder.getClient().create(DoctorRequest.class);

        Call<Message> call = service.postDoctorClinic(doctorId, mobileNumberEditText.getText().toString(), secondaryNumberEditText.getText().toString(),
                strCountryId, strStateId, strCityId, strPincode, strPhoneNumber, strHospitalName, strHospitalAddress);

        return call;
    }

    /**
     * Sends the numbers and rows; a tap while another request shows the progress dialog returns
     * without sending anything.
     */
    void postDoctorContactDetail() {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        Call<Message> call = getHospitalsChildValue();
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Both branches hand the response unchanged to the host's message dialog, which
                // deals with a body or an error reply alike; the progress dialog closes after it.
                if (response.body() != null) {
                    parentDialogListener.showMessageDialog(response, null, null);
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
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
     * Requests the saved details for doctorID, sent as the doctor_id parameter, fills the three
     * header fields, then builds one row per saved clinic, or one blank row without a remove
     * control when the list is null or empty.
     */
    void getDoctorContactDetail(String doctorID) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        DoctorRequest service = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> param = new HashMap<>();
        param.put("doctor_id", doctorID);
        Call<DoctorClinic> call = service.getDoctorClinic(param);

        call.enqueue(new Callback<DoctorClinic>() {
            @Override
            public void onResponse(Call<DoctorClinic> call, Response<DoctorClinic> response) {
                // The fragment may be detached when the reply arrives; then only the dialog is
                // hidden and no view is touched.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    emailIdEditText.setText(response.body().emailId);
                    mobileNumberEditText.setText(response.body().mobileNumber);
                    secondaryNumberEditText.setText(response.body().secondryMobileNumber);
                    // Hidden before UpdateUI, whose first row reload would otherwise find the
                    // dialog open and return without loading.
                    parentDialogListener.hideProgressDialog();
                    if (response.body().clinic != null && response.body().clinic.size() > 0) {
                        clinicList = response.body().clinic;
                        UpdateUI();
                    } else
                        CreateUI(View.GONE);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<DoctorClinic> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * First step of the startup chain. Needs at least one country: an empty list throws at get(0)
     * before the state request starts.
     */
    void getCountryList() {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);

        Call<CountryList> call = service.getCountryList();

        call.enqueue(new Callback<CountryList>() {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                if (response.body() != null) {
                    listCountry = response.body().country;
                    Log.d("ContentValues", "Country Array Size" + listCountry.size());
                    // Hidden first, because getStateList returns at once while the dialog is
                    // showing.
                    parentDialogListener.hideProgressDialog();
                    getStateList(listCountry.get(0).id);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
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
     * Second step: stores the first country's states as listState and loads the cities of the
     * first of them; an empty state list throws at get(0).
     */
    void getStateList(int countryID) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);

        Call<StateList> call = service.getStateList(countryID);

        call.enqueue(new Callback<StateList>() {
            @Override
            public void onResponse(Call<StateList> call, Response<StateList> response) {
                if (response.body() != null) {
                    listState = response.body().state;
                    Log.d("ContentValues", "State Array Size" + listState.size());
                    parentDialogListener.hideProgressDialog();
                    getCityList(listState.get(0).id);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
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
     * Last step: stores listCity and, the first time only, requests the saved details for the user
     * id kept in shared preferences.
     */
    void getCityList(int stateID) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);

        Call<CityList> call = service.getCityList(stateID);

        call.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                // A detached fragment skips everything, including the saved-details request, so
                // the flag stays false and a later run of the chain can still make it.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    listCity = response.body().city;
                    Log.d("ContentValues", "Country Array Size" + listCity.size());
                    parentDialogListener.hideProgressDialog();
                    if (!isGetContactCalled) {
                        isGetContactCalled = true;
                        String doctorID = MySharedPreferenceClass.getMyUserId(getActivity());
                        getDoctorContactDetail(doctorID);
                    }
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
     * Per-row variant: refills only this row's state adapter, selects the state with id stateID or
     * the first one for -1, then loads that state's cities for the same row. For a clinic saved
     * with state 12 and city 40, state 12 is selected wherever it sits in the new list, then the
     * cities of 12 are fetched and 40 selected.
     */
    void getStateList(int countryID, Spinner spinnerState, Spinner spinnerCity, int stateID, int cityID) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);

        Call<StateList> call = service.getStateList(countryID);

        call.enqueue(new Callback<StateList>() {
            @Override
            public void onResponse(Call<StateList> call, Response<StateList> response) {
                if (response.body() != null) {
                    ((ArrayAdapter<State>) spinnerState.getAdapter()).clear();
                    ((ArrayAdapter<State>) spinnerState.getAdapter()).addAll(response.body().state);
                    int selPos = 0;
                    if (stateID != -1) {
                        selPos = Util.containsStateId(response.body().state, stateID);
                    }
                    // Select the saved state, or the first of a new country, without triggering
                    // the listener's city reload
                    AdapterView.OnItemSelectedListener onItemSelectedListener = spinnerState.getOnItemSelectedListener();
                    spinnerState.setOnItemSelectedListener(null);
                    spinnerState.setSelection(selPos, false);
                    spinnerState.setOnItemSelectedListener(onItemSelectedListener);

                    parentDialogListener.hideProgressDialog();
                    // Uses the id of the state just selected, so a country change from the
                    // listener loads the first state's cities; an empty state list throws here.
                    getCityList(response.body().state.get(selPos).id, spinnerCity, cityID);
                } else {
                    // On an error reply the city load and the next queued row reload never start,
                    // so later saved rows keep their copied default lists.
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
     * Per-row variant: refills only this row's city adapter and selects cityID, or the first city
     * for -1. The city spinner has no listener, so this selection starts no further request.
     */
    void getCityList(int stateID, Spinner spinnerCity, int cityID) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        BasicRequest service = BasicBuilder.getClient().create(BasicRequest.class);

        Call<CityList> call = service.getCityList(stateID);

        call.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                if (response.body() != null) {
                    ((ArrayAdapter<City>) spinnerCity.getAdapter()).clear();
                    ((ArrayAdapter<City>) spinnerCity.getAdapter()).addAll(response.body().city);
                    // With -1 there is no saved city, and the first city of the new list is selected.
                    int selPos = 0;
                    if (cityID != -1) {
                        selPos = Util.containsCityId(response.body().city, cityID);
                    }
                    spinnerCity.setSelection(selPos);
                    parentDialogListener.hideProgressDialog();
                    // Any successful per-row city load, including one started by a user's spinner
                    // choice, takes and runs the next queued reload, so the queue drains one row
                    // at a time.
                    if (!rowReloads.isEmpty()) rowReloads.remove(0).run();
                } else {
                    // An error stops the queue here too; the remaining rows keep the default lists
                    // and selections until a later per-row city load succeeds and runs the next
                    // reload.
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

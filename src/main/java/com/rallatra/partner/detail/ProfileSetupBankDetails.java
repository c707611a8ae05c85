/*
 * Loads, shows and saves a user's bank details inside a host activity that supplies progress and
 * message dialogs. When the view is built it fetches the saved details by the stored user id and
 * fills the text fields. It then chains three lookups: countries, then the states of the selected
 * country, then the cities of the selected state, preselecting a saved state or city only when its
 * id is positive. Spinner listeners keep the chosen country, state and city ids in fields, and the
 * save button validates every text field and posts all values as one form map. Every load is gated
 * on the host's progress dialog, either inside the method or by its caller, so each step hides the
 * dialog before the next step's check runs.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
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
import android.widget.Spinner;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.City;
import com.rallatra.partner.api.pojo.CityList;
import com.rallatra.partner.api.pojo.Country;
import com.rallatra.partner.api.pojo.CountryList;
import com.rallatra.partner.api.pojo.DoctorBankDetails;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.ProfileSetUpBankDetails;
import com.rallatra.partner.api.pojo.State;
import com.rallatra.partner.api.pojo.StateList;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

/**
 * The host activity must implement ParentDialogsListener, because every request and callback here
 * shows, hides or queries its dialogs through that listener.
 */
public class ProfileSetupBankDetails extends Fragment {

    /**
     * Assigned once in onCreateView; the network callbacks later write fetched values into these
     * views, so the callbacks depend on the view having been built first.
     */
    EditText editTextBankName,editTextBankPincode,editTextBankAddress,editTextBankAccName,editTextBankAccNo,
    editTextBankAccType,editTextBankIFSCCode,editTextBankPAN;
    /**
     * Filled by the country, state and city callbacks in that order; each list is only loaded
     * after a selection in the spinner above it.
     */
    Spinner spinnerCountry,spinnerState,spinnerCity;
    ParentDialogsListener parentDialogListener;
    /**
     * Set only by a successful getBankDetails response; the state and city callbacks read its
     * stateId and cityId to preselect entries, and treat null as nothing saved.
     */
    DoctorBankDetails doctorBankDetails;

    /**
     * Overwritten from the text fields on each save click, just before validation, so they always
     * match the text that was checked.
     */
    String valueBankName,valueBankAddress,valueBankCity,valueBankAccName,valueBankAccNo,
            valueBankAccType,valueBankIFSCCode,valueBankPAN,valueBankPincode,valueBankState;
    /**
     * Default 0 until the matching spinner listener runs; the save sends them as strings, so a
     * level that was never selected is posted as "0".
     */
    int countryId,stateId,cityId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            parentDialogListener=(ParentDialogsListener)activity;
        }catch (ClassCastException e){
            // Rethrown with the activity's description so the failure names the host that lacks
            // the interface.
            throw  new ClassCastException(activity.toString()+ " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied by this call.
        View view_bank=inflater.inflate(R.layout.detail_fragment_bank_profile_setup,null);

        //Init Edit View
        editTextBankName=(EditText)view_bank.findViewById(R.id.editTextBankName);
        editTextBankAddress=(EditText)view_bank.findViewById(R.id.editTextBankAddress);
        editTextBankPincode=(EditText)view_bank.findViewById(R.id.editTextBankPincode);
        editTextBankAccName=(EditText)view_bank.findViewById(R.id.editTextBankAccName);
        editTextBankAccNo=(EditText)view_bank.findViewById(R.id.editTextBankAccNo);
        editTextBankAccType=(EditText)view_bank.findViewById(R.id.editTextBankAccType);
        editTextBankIFSCCode=(EditText)view_bank.findViewById(R.id.editTextBankIFSCCode);
        editTextBankPAN=(EditText)view_bank.findViewById(R.id.editTextBankPAN);

        //Init Spinner
        spinnerCountry=(Spinner)view_bank.findViewById(R.id.spinnerCountry);
        spinnerState=(Spinner)view_bank.findViewById(R.id.spinnerState);
        spinnerCity=(Spinner)view_bank.findViewById(R.id.spinnerCity);

        // Starts the load chain; the country, state and city lists follow only from this request's
        // success.
        getBankDetails(MySharedPreferenceClass.getMyUserId(getActivity()));

        Button btnSaveandN=(Button)view_bank.findViewById(R.id.btnBankSaveNext);
        btnSaveandN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are read before validation; if validation fails they are still
                // updated but nothing is posted.
                valueBankName=editTextBankName.getText().toString();
                valueBankAddress =editTextBankAddress.getText().toString();
                valueBankPincode=editTextBankPincode.getText().toString();
                valueBankAccName=editTextBankAccName.getText().toString();
                valueBankAccNo=editTextBankAccNo.getText().toString();
                valueBankAccType=editTextBankAccType.getText().toString();
                valueBankIFSCCode=editTextBankIFSCCode.getText().toString();
                valueBankPAN=editTextBankPAN.getText().toString();

                // The checks are joined with && so they stop at the first one that fails, and only
                // that field's message is produced; for example, an empty address with an empty
                // PAN reports only the address.
                if(!(Util.checkTextViewValidation(editTextBankName,"Please Enter Bank Name") && Util.checkTextViewValidation(editTextBankAddress,"Please Enter Address") && Util.checkTextViewValidation(editTextBankPincode,"Please Enter PinCode") &&  Util.checkTextViewValidation(editTextBankAccName,"Please Enter Bank Account Name") && Util.checkTextViewValidation(editTextBankAccNo,"Please Enter Account No") && Util.checkTextViewValidation(editTextBankAccType,"Please Enter Type of Account") && Util.checkTextViewValidation(editTextBankIFSCCode,"Please Enter IFSC") && Util.checkTextViewValidation(editTextBankPAN,"Please Enter Pan No") )){
                    return;
                }
                // The ids come from the spinner listeners, not from the text fields; for example,
                // with no city chosen yet cityId is still 0 and "0" is sent.
                postBankDetails(valueBankName,valueBankAccName,valueBankAccNo,valueBankAccType,valueBankIFSCCode,valueBankPAN,valueBankAddress, String.valueOf(countryId),String.valueOf(stateId),String.valueOf(cityId),valueBankPincode);
            }
        });
        return view_bank;
    }

    void getBankDetails(String iD){
        // A request made while the dialog is showing is dropped silently, not queued.
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest apiRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String,String> map = new HashMap<>();
        // The server looks the record up by the "doctor_id" key with the id kept in shared
        // preferences.
        map.put("doctor_id",iD);
        Call<ProfileSetUpBankDetails> call = apiRequest.getProfileSetupBankDetails(map);
        // The request runs asynchronously; the fragment returns its view before any field is
        // filled.
        call.enqueue(new Callback<ProfileSetUpBankDetails>() {
            @Override
            public void onResponse(Call<ProfileSetUpBankDetails> call, Response<ProfileSetUpBankDetails> response) {
                // A null body covers both an unsuccessful status and an empty body; both go to the
                // message dialog with the raw response.
                if(response.body()!=null){
                    doctorBankDetails=response.body().doctorBankDetails;
                    String bankName=doctorBankDetails.bankName;
                    String accName=doctorBankDetails.accountHolderName;
                    String accType=doctorBankDetails.accountType;
                    // String.valueOf turns the account number into text whatever its declared
                    // type, so it can be set on the EditText directly.
                    String accNumber=String.valueOf(doctorBankDetails.accountNumber);
                    String Address=doctorBankDetails.address;
                    String pincode=doctorBankDetails.pincode;
                    String pan=doctorBankDetails.panNumber;
                    String ifsc=String.valueOf(doctorBankDetails.ifscCode);

                    editTextBankName.setText(bankName);
                    editTextBankAddress.setText(Address);
                    editTextBankPincode.setText(pincode);
                    editTextBankAccName.setText(accName);
                    editTextBankAccNo.setText(accNumber);
                    editTextBankAccType.setText(accType);
                    editTextBankIFSCCode.setText(ifsc);
                    editTextBankPAN.setText(pan);

                    // The dialog must be hidden before getCountryList, because that method returns
                    // at once while the dialog is still showing and the chain would stop.
                    parentDialogListener.hideProgressDialog();
                    // A missing or non-positive saved country is passed on as -1; for example,
                    // countryId 0 calls getCountryList(-1).
                    if(doctorBankDetails.countryId<=0){
                        getCountryList(-1);
                    }else getCountryList(doctorBankDetails.countryId);

                }else {
                    // The dialog is hidden before the error is shown, so the message is not shown
                    // under a running progress dialog.
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);
                }
            }

            @Override
            public void onFailure(Call<ProfileSetUpBankDetails> call, Throwable t) {
                // Network or conversion failures end here; the chain of lookups stops and the
                // spinners stay empty.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }









    /**
     * Fills the country spinner and preselects the entry at the position Util.containsCountryId
     * returns for countryIdContained. The dialog opened here is hidden on every outcome, so the
     * country listener can start the state load.
     */
    void getCountryList(final int countryIdContained) {
        // Gated like getBankDetails; a call made while any dialog is showing is ignored.
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }
        parentDialogListener.showProgressDialog();
        BasicRequest apiRequest = BasicBuilder.getClient().create(BasicRequest.class);
        Call<CountryList> call = apiRequest.getCountryList();

        call.enqueue(new Callback<CountryList>() {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                if(response.body()!=null){
                    List<Country> countryList=response.body().country;
                    Log.d(TAG,"Country Array Size"+countryList.size());
                    // If the fragment is no longer attached there is no context for the adapter,
                    // so the dialog is hidden and the list is discarded.
                    if(getActivity()==null){
                        parentDialogListener.hideProgressDialog();
                        return;
                    }
                    ArrayAdapter adapter=new ArrayAdapter<Country>(getActivity(),android.R.layout.simple_spinner_item,countryList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerCountry.setAdapter(adapter);
                    // Hidden before the selection and listener are set, so the country listener's
                    // own progress check can pass and start the state load.
                    parentDialogListener.hideProgressDialog();

                    // The index comes from Util.containsCountryId for the saved id, or for -1 when
                    // no country was saved.
                    int pos=Util.containsCountryId(countryList,countryIdContained);
                    spinnerCountry.setSelection(pos);
                    spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The item is read from the spinner rather than from the index
                            // argument; the cast relies on the adapter holding Country objects.
                            String cname=((Country)spinnerCountry.getSelectedItem()).value;
                            countryId=((Country)spinnerCountry.getSelectedItem()).id;

                            Log.e("Country Name",cname);
                            // If a dialog is still showing from another load, this selection does
                            // not refresh the state list, while countryId is already updated.
                            if(parentDialogListener.isProgressBarRunning()){
                                return;
                            }
                            // Shown here because getStateList neither checks nor shows the dialog
                            // itself.
                            parentDialogListener.showProgressDialog();
                            getStateList(countryId);

                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                }else{
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);
                }

            }

            @Override
            public void onFailure(Call<CountryList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * This method neither checks nor shows the progress dialog; the caller does both before
     * calling it. It hides the dialog on every outcome, so the state listener can load cities.
     */
    void getStateList(int countryId) {
        // A new client service is created for each call; nothing is shared between requests.
        BasicRequest apiRequest = BasicBuilder.getClient().create(BasicRequest.class);
        Call<StateList> call = apiRequest.getStateList(countryId);

        call.enqueue(new Callback<StateList>() {
            @Override
            public void onResponse(Call<StateList> call, Response<StateList> response) {
                if(response.body()!=null){
                    List<State> stateList=response.body().state;
                    Log.d(TAG,"State Array Size"+stateList.size());
                    // Same detach guard as the country load; without hiding the dialog the next
                    // gated request would be dropped.
                    if(getActivity()==null){
                        parentDialogListener.hideProgressDialog();
                        return;
                    }
                    ArrayAdapter adapter=new ArrayAdapter<State>(getActivity(),android.R.layout.simple_spinner_item,stateList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerState.setAdapter(adapter);
                    // Hidden before the listener is set so that a state selection can pass the
                    // progress check and load cities.
                    parentDialogListener.hideProgressDialog();

                    // Only a positive saved state id is preselected; with no saved details the
                    // spinner keeps its default position.
                    if(doctorBankDetails!=null && doctorBankDetails.stateId>0){
                        int pos=Util.containsStateId(stateList,doctorBankDetails.stateId);
                        spinnerState.setSelection(pos);
                    }
                    spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String stname=((State)spinnerState.getSelectedItem()).value;
                            // stateId is the value later posted as state_id; it changes on every
                            // state selection, even when the city load is skipped.
                            stateId=((State)spinnerState.getSelectedItem()).id;

                            Log.e("stateName ",stname);
                            if(parentDialogListener.isProgressBarRunning()){
                                return;
                            }
                            // Shown for getCityList, which relies on this caller for the dialog
                            // and hides it when done.
                            parentDialogListener.showProgressDialog();
                            getCityList(stateId);


                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}

                    });

                }else{
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);
                }

            }

            @Override
            public void onFailure(Call<StateList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }


    /**
     * This is the last step of the chain. It hides the progress dialog the state listener showed.
     */
    void getCityList(int stateId) {

        // Not gated; the state listener has already checked and shown the progress dialog.
        BasicRequest apiRequest = BasicBuilder.getClient().create(BasicRequest.class);
        Call<CityList> call = apiRequest.getCityList(stateId);

        call.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                if(response.body()!=null){
                    List<City> cityList=response.body().city;
                    Log.d(TAG,"Country Array Size"+cityList.size());
                    // The dialog opened by the state listener is still showing here, so it is
                    // hidden before returning.
                    if(getActivity()==null){
                        parentDialogListener.hideProgressDialog();
                        return;
                    }
                    ArrayAdapter adapter=new ArrayAdapter<City>(getActivity(),android.R.layout.simple_spinner_item,cityList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting a new adapter replaces the previous state's cities, while cityId
                    // keeps its old value until a city is selected again.
                    spinnerCity.setAdapter(adapter);

                    // A saved city is preselected only when its id is positive, using the index
                    // from Util.containsCityId.
                    if(doctorBankDetails!=null && doctorBankDetails.cityId>0){
                        int pos=Util.containsCityId(cityList,doctorBankDetails.cityId);
                        spinnerCity.setSelection(pos);
                    }
                    spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String cityname=((City)spinnerCity.getSelectedItem()).value;
                            // The city listener only records the id; it starts no request, so it
                            // needs no progress check.
                            cityId=((City)spinnerCity.getSelectedItem()).id;

                            Log.e("cityName",cityname);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}

                    });
                    // The dialog is hidden only after the adapter and listener are in place, which
                    // ends the load chain.
                    parentDialogListener.hideProgressDialog();
                }else{
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response,null,null);
                }
            }

            @Override
            public void onFailure(Call<CityList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }


    /**
     * The countryName, stateName and cityName parameters receive the numeric ids as strings, and
     * they are posted under the id keys.
     */
    void postBankDetails(String bankName,String bankAccName,String bankAccNo,String bankAccType,String ifsc,String pan,String address,String countryName,String stateName,String cityName,String pincode){
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }
        // The dialog stays showing until the response or failure arrives, which also blocks a
        // second save or any list load meanwhile.
        parentDialogListener.showProgressDialog();
        DoctorRequest apiRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String,String> map = new HashMap<>();
        // Keys are the form field names the save endpoint reads; empty strings cannot reach here
        // because every text field was validated first.
        map.put("bank_name",bankName);
        map.put("acc_name",bankAccName);
        map.put("acc_number",bankAccNo);
        map.put("acc_type",bankAccType);
        map.put("ifsc_code",ifsc);
        map.put("pan_number",pan);
        map.put("address",address);
        map.put("pin_code",pincode);
        map.put("country_id",countryName);
        map.put("state_id",stateName);
        map.put("city_id",cityName);
        // The record to update is named by the stored user id, the same id used to load the
        // details.
        map.put("id", MySharedPreferenceClass.getMyUserId(getActivity()));
        Call<Message> call = apiRequest.postBankDetails(map);

        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // A success body is logged, and both branches pass the response to the host, which
                // decides what message to show.
                if(response.body()!=null){
                    Log.e("Response",response.body().message);
                    parentDialogListener.showMessageDialog(response,null,null);
                }else {
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                // Hidden after the message dialog is requested, so the order differs from the
                // failure path below.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // On failure the dialog is hidden first and the error is passed to the host for
                // display.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }

}

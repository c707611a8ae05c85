/*
 * Lists the logged-in partner's patients, with search by patient id and name, an add-patient
 * dialog, and row actions to dial, chat or open a patient's detail screen. onAttach requires the
 * host activity to implement DetailFragmentListener, which handles chat and detail navigation.
 * Both loadList overloads post to the same patient-list endpoint with the partner id from shared
 * preferences. Each stores the reply in patients and refills the adapter, and row taps index into
 * that field. Dialing goes through a permission check; mobileNumber is kept in a field so
 * onRequestPermissionsResult can retry the call. As the dialog listener, a positive click reloads
 * the full list.
 */
package com.rallatra.partner.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Patient;
import com.rallatra.partner.api.pojo.PatientList;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.MyPatientAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.AddPatient;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPatient extends ParentFragment implements  NextCloseDialogListener
{

    private static final String TAG = MyPatient.class.getSimpleName();
    private static final int PHONE_REQUEST = 200;
    DetailFragmentListener mListener;
    String itemId;
    View rootViewForSnack;
    /**
     * Last list returned by the server. Row positions from the adapter index into it, so it must
     * be set before any row is tapped.
     */
    List<Patient> patients;
    MyPatientAdapter adapter;
    final int GRID_SPAN_COUNT = 4;
    boolean showOnlyDashBoard = false;

    EditText editTextUIDSearch,editTextNameSearch;
    /**
     * Kept in a field so the phone permission callback can retry with the same number.
     */
    String mobileNumber;
    Button btnSearch;

    public MyPatient()
    {

    }

    @Override
    public void onAttach(android.app.Activity activity)
    {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try
        {
            // A host that does not implement the interface fails here at attach time, not later on
            // the first row tap.
            mListener = (DetailFragmentListener) activity;
        } catch (ClassCastException e)
        {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            if (getArguments().containsKey("item_id"))
            {
                itemId = getArguments().getString("item_id");
                // The toolbar title is set only if the host activity's layout has that view.
                CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
                if (appBarLayout != null)
                {
                    appBarLayout.setTitle(itemId);
                }
            }
            // Only the presence of the key matters; its value is ignored.
            if (getArguments().containsKey("monitering_patient"))
            {
                showOnlyDashBoard = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

         // Inflated with attachToRoot false because the fragment manager adds the view to the
         // container itself.
         View rootView = inflater.inflate(R.layout.detail_fragment_my_patients, container, false);
         rootViewForSnack = rootView;
         // The adapter must exist before the load at the end of this method replies, since the
         // callback writes into it.
         setVerticalRecycleView(rootView);

        editTextUIDSearch =(EditText) rootView.findViewById(R.id.editTextUIDSearch);
        editTextNameSearch =(EditText) rootView.findViewById(R.id.editTextNameSearch);
        btnSearch=(Button)rootView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                String  uid =editTextUIDSearch.getText().toString();
                String  name =editTextNameSearch.getText().toString();
                // Empty search fields are sent as empty strings, not left out.
                loadList(MySharedPreferenceClass.getMyUserId(getActivity()),uid,name);

            }
        });
        ImageView plusButton = (ImageView)rootView.findViewById(R.id.plusButton);
        plusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Shown through the activity's fragment manager, not this fragment's child
                // manager.
                final AddPatient dialog = new AddPatient();
                dialog.show(getActivity().getSupportFragmentManager(), "missiles");
            }
        });

        // The initial load sends only the partner id, with no search filters.
        loadList(MySharedPreferenceClass.getMyUserId(getActivity()));

        return rootView;
    }

    public void setVerticalRecycleView(View v)
    {
        ArrayList<Patient> arrayList = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.my_patient_recycle_view);

        adapter = new MyPatientAdapter(getActivity(), arrayList, new ViewListener()
        {
            @Override
            public void onClick(int position, View view)
            {
                switch (view.getId())
                {
                    case R.id.my_call:
                    {

                        // Stored before dialing so a retry after the permission prompt uses this
                        // row's number.
                        mobileNumber = patients.get(position).mobileNumber;
                        phoneCall(mobileNumber);
                        break;
                    }
                    case R.id.my_message:
                    {
                        //call chat module

                        mListener.callChat(String.valueOf(patients.get(position).id));
                        break;
                    }
                    case R.id.my_patient_layout:
                    {
                        Bundle bundle = new Bundle();

                        bundle.putString("patient_id", String.valueOf(patients.get(position).id));
                        bundle.putString("type", patients.get(position).type);
                        // Passes 11, false and the bundle with the patient id and type to the
                        // host, which opens the detail screen.
                        mListener.getDetailFragment(11,false, bundle);

                        break;
                    }
                }
            }
        });
        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        // Applies the same grid spacing to all four sides of each item.
        recyclerView.addItemDecoration(new RecycleViewSpacingAllSides(spacingInPixels,spacingInPixels,spacingInPixels,spacingInPixels));
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);

    }

    void phoneCall(String mobileNumber)
    {
        // check for permission

        if(isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_PHONE, PHONE_REQUEST))
        {
            return;
        }

        if(!Util.checkPhoneService(getActivity()))
        {
            parentDialogListener.showMessageDialog(null, null, "Phone Service not Supported On this Device");
            return;
        }

        // Both null and an empty string count as no number.
        if (mobileNumber ==null || mobileNumber.length() <= 0)
        {
            parentDialogListener.showMessageDialog(null, null, "sorry! We don't have any Contact Number of this User.");
            return;
        }


        // start call action with phone number...


        Uri phoneNumber = Uri.parse("tel:" + mobileNumber);

        // ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
        // call.
        Intent chooseCall = new Intent(Intent.ACTION_DIAL,phoneNumber);

        // resolveActivity returns null when no installed app handles the dial intent.
        if (chooseCall.resolveActivity(getActivity().getPackageManager()) != null)
        {
            startActivity(chooseCall);
        }
        else
        {
            parentDialogListener.showMessageDialog(null, null, "sorry! Call Application is not Available.");
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // for phone call
        if (requestCode == PHONE_REQUEST)
        {
            // Retries with the stored number whatever the grant result. The permission check
            // inside phoneCall runs again.
            phoneCall(mobileNumber);
            return;
        }

    }




    void loadList(String partnerId)
    {
        // Skipped while a progress dialog is running, so overlapping loads do not start.
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();

        DoctorRequest apiService = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> map = new HashMap<>();

        map.put("partner_id", partnerId);

        Call<PatientList> call = apiService.getPatientList(map);
        call.enqueue(new Callback<PatientList>()
        {
            @Override
            public void onResponse(Call<PatientList> call, Response<PatientList> response)
            {
                if (response.body() != null)
                {
                    // Replaced before the adapter refill so positions stay aligned with the rows
                    // shown.
                    patients = response.body().patients;

                    Log.d(TAG, "Number of movies received: " + patients.size());

                    adapter.clear();
                    adapter.getDataset().addAll(patients);
                    adapter.notifyDataSetChanged();
                } else
                {
                    // A reply with no body, such as an error status, is passed to the shared
                    // message dialog; the old list stays on screen.
                    parentDialogListener.showMessageDialog(response, null, null);

                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<PatientList> call, Throwable t)
            {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

                Log.e(TAG, t.toString());

            }


        });


    }

    /**
     * Search variant: it adds patient_id and patient_name to the same request. Unlike the other
     * overload, it shows the dialog without checking whether one is already running.
     */
    void loadList(String partnerId,String patientId, String patientName)
    {

        parentDialogListener.showProgressDialog();

        DoctorRequest apiService = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> map = new HashMap<>();

        map.put("partner_id", partnerId);
        map.put("patient_id", patientId);
        map.put("patient_name", patientName);

        Call<PatientList> call = apiService.getPatientList(map);
        call.enqueue(new Callback<PatientList>()
        {
            @Override
            public void onResponse(Call<PatientList> call, Response<PatientList> response)
            {
                if (response.body() != null)
                {
                    patients = response.body().patients;

                    Log.d(TAG, "Number of movies received: " + patients.size());

                    adapter.clear();
                    adapter.getDataset().addAll(patients);
                    adapter.notifyDataSetChanged();
                } else
                {
                    parentDialogListener.showMessageDialog(response, null, null);

                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<PatientList> call, Throwable t)
            {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

                Log.e(TAG, t.toString());

            }


        });


    }
    @Override
    public void onDialogPositiveClick(DialogFragment dialog)
    {
        // Reloads the unfiltered list with the logged-in partner id.
        loadList(MySharedPreferenceClass.getMyUserId(getActivity()));
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog)
    {
        // Only closes the dialog; the list is not reloaded.
        dialog.dismiss();
    }


}

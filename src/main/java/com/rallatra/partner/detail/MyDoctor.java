/*
 * Lists the doctors linked to the signed-in patient in a RecyclerView and lets the user filter
 * them by id and name, call one, or open a chat with one. The list loads once on view creation and
 * again on each search tap, through a Retrofit call guarded by the host's progress dialog, which
 * acts as a busy flag. Row taps read the last server list kept in patients, whose order matches
 * the adapter rows. Calling first checks the phone permission and device support; if permission is
 * requested, the result callback retries with the number kept in mobileNumber.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DoctorsList;
import com.rallatra.partner.api.pojo.MyDoctorList;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyDoctorAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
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

public class MyDoctor extends ParentFragment {

    /**
     * Host cast in onAttach; used here only to open the chat page for a doctor.
     */
    DetailFragmentListener mListener;
    /**
     * Request code that lets onRequestPermissionsResult recognise the phone-permission answer.
     */
    private static final int PHONE_REQUEST = 200;
    String itemId;
    EditText editTextNameSearch, editTextUIDSearch;
    final int GRID_SPAN_COUNT = 4;
    MyDoctorAdapter adapter;
    Button btnSearch;
    private static final String TAG = MyPatient.class.getSimpleName();
    /**
     * Last doctor list from the server; row taps index into it, so it must stay in the same order
     * as the adapter's dataset.
     */
    List<DoctorsList> patients;
    /**
     * Number of the last tapped doctor, kept so the call can be retried once the permission answer
     * arrives.
     */
    String mobileNumber;
    View rootViewForSnack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement DetailFragmentListener, or attaching fails with a
            // ClassCastException.
            mListener = (DetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MyDoctor() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so this fragment must be created with an
        // arguments bundle.
        if (getArguments().containsKey("item_id")) {
            // Use the passed item as the toolbar title
            itemId = getArguments().getString("item_id");
            Activity activity = getActivity();
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(itemId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootViewForSnack = inflater.inflate(
                R.layout.detail_fragment_my_doctor, container, false);
        setVerticalRecycleView(rootViewForSnack);
        editTextUIDSearch = (EditText) rootViewForSnack.findViewById(R.id.editTextUIDSearch);
        editTextNameSearch = (EditText) rootViewForSnack.findViewById(R.id.editTextNameSearch);
        btnSearch = (Button) rootViewForSnack.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String doctorId = editTextUIDSearch.getText().toString();
                String doctorName = editTextNameSearch.getText().toString();
                // getText().toString() never gives null, so empty fields are sent as empty
                // doctor_id and doctor_name values rather than left out.
                loadList(MySharedPreferenceClass.getMyUserId(getActivity()), doctorId, doctorName);
            }
        });
        // The initial load passes null filters, so only patient_id is sent.
        loadList(MySharedPreferenceClass.getMyUserId(getActivity()), null, null);
        return rootViewForSnack;
    }

    public void setVerticalRecycleView(View rootview) {
        ArrayList<DoctorsList> itemList = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) rootview.findViewById(
                R.id.my_doctor_recycle_view);
        adapter = new MyDoctorAdapter(getActivity(), itemList, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                // Each row has separate call and message views; the tapped view's id picks the
                // action.
                switch (view.getId()) {
                    case R.id.my_call:
                        //Call his Mobile Phone
                        mobileNumber = patients.get(position).mobileNumber;
                        phoneCall(mobileNumber);
                        break;
                    case R.id.my_message:
                        //Call this doctor Chat Page
                        mListener.callChat(String.valueOf(patients.get(position).doctorId));
                        break;
                }
            }
        });
        int largePadding = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        // The same spacing is applied on all four sides of each item.
        recyclerView.addItemDecoration(new RecycleViewSpacingAllSides(largePadding, largePadding, largePadding, largePadding));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the dialer with the number filled in, since ACTION_DIAL does not place the call
     * itself; the checks run in order: permission, phone support, non-empty number, then an app
     * that can handle the intent.
     */
    void phoneCall(String phoneNumber) {
        // A true result stops here; onRequestPermissionsResult with PHONE_REQUEST later calls
        // phoneCall again, which repeats this check.
        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_PHONE, PHONE_REQUEST)) {
            return;
        }
        if (!Util.checkPhoneService(getActivity())) {
            parentDialogListener
                    .showMessageDialog(null, null, "Phone Service not Supported On this Device");
            return;
        }
        if (phoneNumber != null && phoneNumber.length() > 0) {
            Uri number = Uri.parse("tel:" + phoneNumber);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            // Verify that the intent will resolve to an activity
            if (callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(callIntent);
            } else {
                parentDialogListener
                        .showMessageDialog(null, null, "sorry! Call Application is Available.");
            }
        } else {
            parentDialogListener.showMessageDialog(null, null, "sorry! We don't have any Contact Number of this User.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PHONE_REQUEST:
                // Retries with the saved number whatever the grant result; phoneCall's own
                // permission check decides what happens next.
                phoneCall(mobileNumber);
                break;
        }
    }

    /*Standard service call*/
    void loadList(String patient_id, String doctor_id, String doctor_name) {
        // Check if we are already refreshing
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        // Shown before the call, so a second search tap during loading returns early at the check
        // above.
        parentDialogListener.showProgressDialog();
        PatientRequest patientRequest = BasicBuilder.getClient()
                .create(PatientRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("patient_id", patient_id);
        // Filters are added only when non-null, so the initial load asks for the whole list.
        if (doctor_id != null)
            params.put("doctor_id", doctor_id);
        if (doctor_name != null)
            params.put("doctor_name", doctor_name);
        Call<MyDoctorList> call = patientRequest.getDoctorList(params);
        call.enqueue(new Callback<MyDoctorList>() {
            @Override
            public void onResponse(Call<MyDoctorList> call, Response<MyDoctorList> response) {
                if (response.body() != null) {
                    // Kept for row taps as well as copied into the adapter, so both hold the same
                    // order.
                    patients = response.body().doctorsList;
                    Log.d(TAG, "Number of movies received: " + patients.size());
                    adapter.clear();
                    adapter.getDataset().addAll(patients);
                    adapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // Hidden after both branches, so success and server errors both clear the busy
                // flag.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<MyDoctorList> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });
    }
}

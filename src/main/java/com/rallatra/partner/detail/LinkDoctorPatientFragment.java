/*
 * Lets a partner search for doctors and patients, pick one row from each result list, and send a
 * request that links the two. onCreateView builds both lists and wires the two search buttons to
 * getDoctor and getPatient, and the link button to linkDoctorPatient. Each adapter reports row
 * clicks back into a last-selected-position field. That field is reset to -1 whenever a new search
 * result replaces the list. All three network calls share the parent fragment's progress dialog,
 * and its running state doubles as a lock, so only one request is in flight at a time.
 */
package com.rallatra.partner.detail;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.LinkDoctor;
import com.rallatra.partner.api.pojo.LinkDoctorsList;
import com.rallatra.partner.api.pojo.LinkPatient;
import com.rallatra.partner.api.pojo.LinkPatientsList;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.LinkDoctorAdapter;
import com.rallatra.partner.detail.adapter.LinkPatientAdapter;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinkDoctorPatientFragment  extends ParentFragment {

    private View fragmentView;
    private RecyclerView doctorRecyclerView, patientRecyclerView;
    private LinkDoctorAdapter doctorAdapter;
    private LinkPatientAdapter patientAdapter;
    /**
     * Hold the lists from the most recent successful search responses; the adapters are filled
     * from them.
     */
    List<LinkDoctorsList> doctorDetails;
    List<LinkPatientsList> patientDetails;
    /**
     * A position of -1 means no doctor row is chosen; the link button refuses to act until both
     * positions are set.
     */
    int doctorLastSelectedPosition = -1, doctorLastSelectedValue = 0;
    Handler doctorHandler = new Handler();
    /**
     * Posted from the click listener, so every row is rebound after the click callback has
     * returned rather than from inside it.
     */
    final Runnable doctorRunnable = new Runnable() {
        @Override
        public void run() {
            doctorAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Patient counterpart of the doctor selection state, with the same -1 meaning no row chosen.
     */
    int patientLastSelectedPosition = -1, patientLastSelectedValue = 0;
    Handler patientHandler = new Handler();
    final Runnable patientRunnable = new Runnable() {
        @Override
        public void run() {
            patientAdapter.notifyDataSetChanged();

        }
    };


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public LinkDoctorPatientFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_link_doctor_patient, container, false);

        // Both adapters are created here, before any click listener can fire, because the link
        // listener reads their datasets.
        setDoctorRecycleView(fragmentView);
        setPatientRecycleView(fragmentView);

        final EditText
                editTextDoctorID = (EditText) fragmentView.findViewById(R.id.ed_doctor_id),
                editTextDoctorName = (EditText) fragmentView.findViewById(R.id.ed_doctor_name),
                editTextPatientID = (EditText) fragmentView.findViewById(R.id.ed_patient_id),
                editTextPatientName = (EditText) fragmentView.findViewById(R.id.ed_patient_name);

        Button
            buttonDoctorSearch = (Button) fragmentView.findViewById(R.id.bt_doctor_search),
            buttonPatientSearch = (Button) fragmentView.findViewById(R.id.bt_patient_search),
            buttonLink = (Button) fragmentView.findViewById(R.id.bt_link);

        buttonDoctorSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDoctor(editTextDoctorID.getText().toString(), editTextDoctorName.getText().toString());
            }
        });

        buttonPatientSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPatient(editTextPatientID.getText().toString(), editTextPatientName.getText().toString());
            }
        });

        buttonLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both indexes point into the current datasets only because each search resets its
                // position to -1. For example, if doctor row 3 was chosen and a new search returns
                // two doctors, the position becomes -1 and no lookup of index 3 is attempted.
                if(doctorLastSelectedPosition!= -1 && patientLastSelectedPosition!= -1)
                    linkDoctorPatient(
                            doctorAdapter.getDataset().get(doctorLastSelectedPosition).doctorId,
                            patientAdapter.getDataset().get(patientLastSelectedPosition).patientId);
            }
        });

        return fragmentView;
    }

    public void setDoctorRecycleView(View view)
    {
        // Lists start empty and are filled only by search responses.
        ArrayList<LinkDoctorsList> arrayList = new ArrayList<>();
        doctorRecyclerView = (RecyclerView) view.findViewById(R.id.rc_link_doctor);
        // Only the three-argument click variant updates state; the other overloads are ignored.
        doctorAdapter = new LinkDoctorAdapter(arrayList, new MultipleRecycleViewClickListener() {
            @Override
            public void onClick(View view, int position, int value) {
                doctorLastSelectedValue = value;
                // The redraw is posted only when a different row is tapped; re-tapping the same
                // row still records the value but skips the refresh.
                if(doctorLastSelectedPosition != position) doctorHandler.post(doctorRunnable);
                doctorLastSelectedPosition = position;
            }

            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onClick(View view, int position, int value, int extra) {
            }

            @Override
            public void onClick(View view, int... values) {
            }
        });

        // Vertical, non-reversed list; the divider decoration takes the same orientation from the
        // layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        doctorRecyclerView.setLayoutManager(layoutManager);
        doctorRecyclerView.setAdapter(doctorAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(doctorRecyclerView.getContext(),layoutManager.getOrientation());
        doctorRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    public void setPatientRecycleView(View view)
    {
        ArrayList<LinkPatientsList> arrayList = new ArrayList<>();
        patientRecyclerView = (RecyclerView) view.findViewById(R.id.rc_link_patient);
        patientAdapter = new LinkPatientAdapter(arrayList, new MultipleRecycleViewClickListener() {
            @Override
            public void onClick(View view, int position, int value) {
                patientLastSelectedValue = value;
                if(patientLastSelectedPosition != position) patientHandler.post(patientRunnable);
                patientLastSelectedPosition = position;
            }

            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onClick(View view, int position, int value, int extra) {
            }

            @Override
            public void onClick(View view, int... values) {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        patientRecyclerView.setLayoutManager(layoutManager);
        patientRecyclerView.setAdapter(patientAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(patientRecyclerView.getContext(),layoutManager.getOrientation());
        patientRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    void getDoctor(String id, String name)
    {
        // A second search or link click while a request is running is dropped silently rather than
        // queued.
        if(parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();

        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> map = new HashMap<>();
        // Only non-null fields are added as query parameters; the doctor search sends no partner
        // id.
        if(id != null) map.put("doctor_id",id);
        if(name != null) map.put("doctor_name",name);

        Call<LinkDoctor> getLinkDoctor = doctorRequest.getLinkDoctorList(map);

        getLinkDoctor.enqueue(new Callback<LinkDoctor>() {
            @Override
            public void onResponse(Call<LinkDoctor> call, Response<LinkDoctor> response) {
                if(response.body()!= null) {
                    // The selection is cleared before the dataset is replaced, so the link button
                    // cannot read a stale index.
                    doctorLastSelectedPosition = -1;
                    doctorDetails = response.body().doctorsList;
                    doctorAdapter.clear();
                    // A null list in the body leaves the adapter empty after the clear.
                    if(doctorDetails != null) doctorAdapter.getDataset().addAll(doctorDetails);
                    doctorAdapter.notifyDataSetChanged();

                }
                else{
                    // Retrofit gives a null body for unsuccessful responses, so the raw response
                    // is handed to the message dialog instead.
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                // The dialog is hidden after either branch, which also releases the
                // one-request-at-a-time guard.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<LinkDoctor> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
            }
        });
    }

    void getPatient(String id, String name)
    {
        if(parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();

        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);

        Map<String, String> map = new HashMap<>();
        if(id != null) map.put("patient_id",id);
        if(name != null) map.put("patient_name",name);
        // Unlike the doctor search, this also sends the logged-in user's id from shared
        // preferences as partner_id.
        map.put("partner_id",MySharedPreferenceClass.getMyUserId(getContext()));

        Call<LinkPatient> getLinkPatient = doctorRequest.getLinkPatientList(map);

        getLinkPatient.enqueue(new Callback<LinkPatient>() {
            @Override
            public void onResponse(Call<LinkPatient> call, Response<LinkPatient> response) {
                if(response.body()!= null) {
                    patientDetails = response.body().patientsList;
                    patientAdapter.clear();
                    // Same reset as for doctors; it happens before the new rows are added, so the
                    // order relative to clear does not matter.
                    patientLastSelectedPosition = -1;
                    if(patientDetails != null) patientAdapter.getDataset().addAll(patientDetails);
                    patientAdapter.notifyDataSetChanged();

                }
                else{
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<LinkPatient> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);
            }
        });
    }

    void linkDoctorPatient(String doctorId, String patientId)
    {
        if(parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);

        // Both ids come straight from the selected rows' doctorId and patientId fields.
        Map<String, String> map = new HashMap<>();
        map.put("patient_id",patientId);
        map.put("doctor_id",doctorId);
        map.put("partner_id",MySharedPreferenceClass.getMyUserId(getContext()));

        Call<Message> linkDoctorPatient = doctorRequest.postLinkDoctorPatient(map);

        linkDoctorPatient.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // The message dialog is shown for every HTTP response, success or error, so the
                // user sees the server's reply either way.
                parentDialogListener.showMessageDialog(response,null,null);
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // Network or conversion failures pass the Throwable instead of a response.
                parentDialogListener.showMessageDialog(null,t,null);
                parentDialogListener.hideProgressDialog();
            }
        });

    }
}

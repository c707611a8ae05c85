/*
 * Shows the first step of package creation as a dialog: a patient search form above a selectable
 * patient list. When the dialog is built it loads the list with empty filters, and the search
 * button reloads it with the typed UID, name and location. Each successful response replaces the
 * adapter contents and clears the selection. Row taps record the chosen position and patient id,
 * and the next button dismisses this dialog and opens CreatePackageStep2 with that patient's id,
 * name, address and image URL. The host must be a ListActivity that also implements
 * ParentDialogsListener, which supplies the progress and message dialogs.
 */
package com.rallatra.partner.dialogue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.PatientDetail;
import com.rallatra.partner.api.pojo.SelectPatient;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.rallatra.partner.dialogue.adapter.CreatePackageAdapter;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatePackage extends DialogFragment {
    NextCloseDialogListener mListener;
    LinearLayout dashboard_nextButton;
    EditText editTextName,editTextLocation,editTextUID;
    private RecyclerView recyclerViewSelectPatient;
    CreatePackageAdapter createPackageAdapter;
    List<PatientDetail> patientDetails;
    ImageView imageView_close;
    Button btnSearch;
    /**
     * Index into patientDetails of the tapped row; -1 means nothing is chosen, and it is reset to
     * -1 after every successful load.
     */
    int lastSelectedPosition = -1;
    /**
     * Patient id of the tapped row; the next button treats 0 as no selection.
     */
    int lastSeleCtedValue = 0;

 ParentDialogsListener parentDialogListener;
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The host activity's detail fragment must implement the callback interface
        try {
           // The cast to ListActivity is inside the same try, so a host of any other type also
           // ends in this rethrown ClassCastException.
           mListener = (NextCloseDialogListener) ((ListActivity)activity).getDetailFragment();
        } catch (ClassCastException e) {
            // The detail fragment doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
        try {
            // Must be set here, because onCreateDialog runs after onAttach and immediately calls
            // getCreatePackage, which uses this listener.
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }



    }
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogue_fragment_create_package_1step, null);
        builder.setView(view);


        // Create the AlertDialog object and return it
        final android.app.Dialog dialogue = builder.create();
        // Replaces the default window background with a transparent one, so the dialog's
        // appearance comes only from the inflated layout.
        dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        editTextName=(EditText)view.findViewById(R.id.editTextName);
        editTextLocation=(EditText)view.findViewById(R.id.editTextLocation);
        editTextUID=(EditText)view.findViewById(R.id.editTextUID);

        // Must run before the initial load at the end of this method, because the response
        // callback fills createPackageAdapter, which is created here.
        setVerticalRecycleView(view);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=editTextName.getText().toString();
                String uid=editTextUID.getText().toString();
                String location=editTextLocation.getText().toString();
                // Empty fields are sent as empty strings, just like the initial load, and the
                // search is ignored while a progress dialog is running.
                getCreatePackage(MySharedPreferenceClass.getMyUserId(getActivity()),uid,name,location);

            }
        });

        dashboard_nextButton = (LinearLayout) view.findViewById(R.id.dashboard_nextButton);

        dashboard_nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks are needed: a load resets the position to -1 and the id to 0, so a
                // row must be tapped again after every search before moving on.
                if (lastSelectedPosition >= 0 && lastSeleCtedValue!=0) {

                    dismiss();
                    Bundle bundle=new Bundle();
                    // Adapter positions match patientDetails because the adapter is refilled from
                    // this list on each load.
                    bundle.putString("patient_id",patientDetails.get(lastSelectedPosition).id);
                    bundle.putString("patient_name",patientDetails.get(lastSelectedPosition).nAME);
                    bundle.putString("patient_address",patientDetails.get(lastSelectedPosition).address);
                    bundle.putString("patient_image_url",patientDetails.get(lastSelectedPosition).profilePic);

                    DialogFragment dialogFragment = new CreatePackageStep2();
                    dialogFragment.setArguments(bundle);
                    // Shown through the activity's fragment manager rather than this fragment's,
                    // since this dialog has just been dismissed.
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "missiles");
                } else {
                    parentDialogListener.showMessageDialog(null, null, "Please Select One Patient.");
                }


            }
        });
        imageView_close = (ImageView) view.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Initial load with no filters.
        getCreatePackage(MySharedPreferenceClass.getMyUserId(getActivity()), "", "", "");

        return dialogue;
    }

    // set data in the vertical recycleview
    public void setVerticalRecycleView(View view) {
        // Starts empty; rows arrive only when the network response refills the adapter's dataset.
        List<PatientDetail> messageLists = new ArrayList<PatientDetail>();
        recyclerViewSelectPatient = (RecyclerView) view.findViewById(R.id.recyclerViewSelectPatient);
        createPackageAdapter = new CreatePackageAdapter(getActivity(), messageLists, new MultipleRecycleViewClickListener() {
            @Override
            public void onClick(View view, int... values) {

            }

            @Override
            public void onClick(View view, int PositionID, int message_id, int message_count) {

            }

            @Override
            public void onClick(View view, int Position) {

            }

            @Override
            public void onClick(View view, int position, int patientID) {
                lastSeleCtedValue=patientID;

                // Redraws only when the selection moves to another row. For example, tapping row 2
                // and then row 2 again posts only once. The refresh is posted through the handler,
                // so it runs after this click dispatch returns instead of during it.
                if(lastSelectedPosition!=position){
                    handler.post(notifyAdapterRunnable);
                }
                lastSelectedPosition=position;

            }
        });

        //create a layout manager (to pass to Recycle view)
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewSelectPatient.setLayoutManager(linearLayoutManager);
        // now we can attach Adpater to the recycleview
        recyclerViewSelectPatient.setAdapter(createPackageAdapter);
        // set divider in the recycleview
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewSelectPatient.getContext(),linearLayoutManager.getOrientation());
        recyclerViewSelectPatient.addItemDecoration(dividerItemDecoration);
    }




    // get patient list
    void getCreatePackage(String doctorID, String UID, String name, String address) {
        // return immediately if progress bar is running
        if (parentDialogListener.isProgressBarRunning())
            return;

        // The progress dialog also acts as a lock: it is shown before enqueueing and hidden in
        // both callbacks, which blocks overlapping loads.
        parentDialogListener.showProgressDialog();

        // Create Retrofit service
        PatientRequest patientRequest = BasicBuilder.getClient().create(PatientRequest.class);

        // Create Map to pass to Retrofit Annotations
        Map<String, String> params = new HashMap<>();
        // All four keys are always sent, even when their values are empty.
        params.put("doctor_id", doctorID);
        params.put("patient_id", UID);
        params.put("name", name);
        params.put("address", address);

        // make service call through Retrofit Map
        Call<SelectPatient> call = patientRequest.getSelectPatient(params);
        // Execute call
        call.enqueue(new Callback<SelectPatient>() {
            @Override
            public void onResponse(Call<SelectPatient> call, Response<SelectPatient> response) {
                // A missing body is reported through the message dialog with the response, and the
                // current list and selection stay as they were.
                if (response.body() != null) {
                    patientDetails = response.body().patientDetails;
                    // Old positions would point into the previous list, so the selection is
                    // cleared whenever the list is replaced.
                    lastSelectedPosition = -1;
                    lastSeleCtedValue = 0;

                    // The adapter's own dataset is cleared and refilled rather than swapped, and
                    // then the whole list is redrawn.
                    createPackageAdapter.clear();
                    createPackageAdapter.getDataset().addAll(patientDetails);
                    createPackageAdapter.notifyDataSetChanged();

                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<SelectPatient> call, Throwable t) {
                // The progress dialog is hidden before the failure message is shown, which also
                // lets the next search run.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * A Handler built with no arguments posts to the looper of the thread that creates this
     * fragment.
     */
    Handler handler = new Handler();
    /**
     * Shared runnable posted by the row-tap callback, so repeated posts reuse one instance.
     */
    final Runnable notifyAdapterRunnable = new Runnable() {
        @Override
        public void run() {
            // update adapter - must be done on UI Thread
            createPackageAdapter.notifyDataSetChanged();

        }
    };
}

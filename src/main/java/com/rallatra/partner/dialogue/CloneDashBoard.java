/*
 * Shows a dialog listing patient dashboards taken from the fragment arguments, and lets the user
 * select one row. It then posts a clone request from the dashboard id given in the "from" argument
 * to the selected row's id. The adapter's click callback records the clicked position and checked
 * state, and the next button checks both before posting. A response with a body dismisses the
 * dialog. The close button hands the event to the detail fragment's listener instead of dismissing
 * here.
 */
package com.rallatra.partner.dialogue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.ManagePatientDashboard;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.rallatra.partner.dialogue.adapter.CloneAdapter;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloneDashBoard extends DialogFragment {

    /**
     * Detail fragment of the host ListActivity; it receives the close-button event.
     */
    NextCloseDialogListener mListener;
    ParentDialogsListener parentDialogListener;
    /**
     * Rows unwrapped from the "manage_patient_detail_list" argument; null if that argument is
     * absent.
     */
    List<ManagePatientDashboard> patientDashboardList;
    CloneAdapter adapter;
    LinearLayout dashboard_nextButton;
   private RecyclerView recyclerView;
    ImageView imageView_close;
    /**
     * Source dashboard id, read from the "from" argument.
     */
    String from_patient_id;

    /**
     * Position of the last clicked row; -1 until a row is clicked.
     */
    int lastSelectedPosition = -1;
    /**
     * Checked state reported by the adapter for the last click. The next button treats 0 the same
     * as no selection.
     */
    int lastSeleCtedValue = 0;

    /**
     * Posting r runs notifyDataSetChanged on this handler's thread after the current click
     * callback has returned, rather than inside it.
     */
    Handler handler = new Handler();
    final Runnable r = new Runnable()
    {
        public void run()
        {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must be a ListActivity whose detail fragment implements
            // NextCloseDialogListener. If either cast fails, the result is a ClassCastException
            // with this message.
            mListener = (NextCloseDialogListener) ((ListActivity)activity).getDetailFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }

        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogue_fragment_clone_configure_dashboard, null);
        builder.setView(view);

        dashboard_nextButton = (LinearLayout)view.findViewById(R.id.dashboard_nextButton);



        dashboard_nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only after a row has been clicked and left checked.
                if(lastSelectedPosition < 0 || lastSeleCtedValue == 0){
                    parentDialogListener.showMessageDialog(null, null, "Please Select One Patient.");
                }
                else{
                    // Sends the signed-in user's id, the source id and the id of the selected row.
                    postCreateClone(MySharedPreferenceClass.getMyUserId(getActivity()),from_patient_id,patientDashboardList.get(lastSelectedPosition).id);
                }

            }
        });


         imageView_close = (ImageView) view.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the listener rather than calling dismiss here.
                mListener.onDialogNegativeClick(CloneDashBoard.this);
            }
        });

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The arguments must be read before setVerticalRecycleView, because that method hands
        // patientDashboardList to the adapter.
        if(getArguments() != null){
            if(getArguments().containsKey("manage_patient_detail_list")){
                patientDashboardList = Parcels.unwrap(getArguments().getParcelable("manage_patient_detail_list"));
            }
            if(getArguments().containsKey("from")){
                from_patient_id = getArguments().getString("from");
            }
        }

        this.setVerticalRecycleView(view);

        return dialog;

    }

    /**
     * Builds a vertical list with dividers, whose row clicks update lastSelectedPosition and
     * lastSeleCtedValue.
     */
    public void setVerticalRecycleView(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.clone_dialoug_recycleview);
        adapter = new CloneAdapter(getActivity(),patientDashboardList, new MultipleRecycleViewClickListener() {
            @Override
            public void onClick(View view, int position, int isChecked) {
                lastSeleCtedValue = isChecked;

                // refresh the list only when another row gets selected
                if(lastSelectedPosition!=position){
                    handler.post(r);
                }
                // Stored after the comparison, so the check above sees the previous position. For
                // example, clicking row 2 twice refreshes only on the first click, when the
                // previous position was -1.
                lastSelectedPosition = position;
            }

            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onClick(View view, int... position) {

            }

            @Override
            public void onClick(View view, int selectedDoctor, int selectedPlan, int isNext) {

            }
        });

        LinearLayoutManager verticalManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(verticalManager);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                verticalManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

}

    /**
     * Posts doctor_id, from and to. A response with a body shows its message and dismisses the
     * dialog. Otherwise the message is shown and the dialog stays open so the user can try again.
     */
    void postCreateClone(String doctorId, String from, String to){
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequestService = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String,String> myMap = new HashMap<>();
        myMap.put("doctor_id", doctorId);
        myMap.put("from", from);
        myMap.put("to", to);
        Call<Message> call = doctorRequestService.postCloneDashboard(myMap);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.body()!=null){
                    parentDialogListener.showMessageDialog(response,null,null);
                    dismiss();
                }
                else {
                    parentDialogListener.showMessageDialog(response,null,null);
                }
                // Runs in both branches, after dismiss in the success case.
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

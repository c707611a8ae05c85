/*
 * Shows a dialog listing twelve generated plan names in a vertical RecyclerView, with a close icon
 * and a submit button. onAttach takes a listener from the host ListActivity's detail fragment,
 * which is in place before onCreateDialog wires the two clicks to it. The dialog never dismisses
 * itself; both buttons hand the dialog to that listener, which decides what happens next. The list
 * is filled from the same inflated view after the AlertDialog is built.
 */
package com.rallatra.partner.dialogue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallatra.partner.R;
import com.rallatra.partner.VerticalRecycleViewSpacing;
import com.rallatra.partner.dialogue.adapter.PlanListAdapter;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.master.ListActivity;

import java.util.ArrayList;
import java.util.List;

public class PlanList extends DialogFragment {
    NextCloseDialogListener mListener;
    private PlanListAdapter adapter;
    LinearLayout plan_list_submit_button;
    ImageView imageView_close;
    RecyclerView recyclerView;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        //Verify that the host's detail fragment implements the callback interface
        try{
            // The cast fails if the host is not a ListActivity or its detail fragment does not
            // implement NextCloseDialogListener; either way a ClassCastException naming the host
            // is thrown, so the dialog can never attach without a listener.
            mListener=(NextCloseDialogListener)((ListActivity)activity).getDetailFragment();
        }catch(ClassCastException e){
            throw new ClassCastException(activity.toString()+" must implement NoticeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater inflater=getActivity().getLayoutInflater();
        View rootView=inflater.inflate(R.layout.dialogue_fragment_plan_list,null);
        builder.setView(rootView);

        imageView_close=(ImageView)rootView.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this dialog instance so the listener can dismiss it or tell which dialog
                // sent the click.
                mListener.onDialogNegativeClick(PlanList.this);
            }
        });

        plan_list_submit_button=(LinearLayout)rootView.findViewById(R.id.plan_list_submit_button);
        plan_list_submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDialogPositiveClick(PlanList.this);
            }
        });

        AlertDialog b=builder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initializeRecyclerView(rootView);
        return b;
    }
    private void initializeRecyclerView(View rootView) {
        // The capacity of 8 is only a starting size; the list grows to hold all twelve entries,
        // "Plan 0" through "Plan 11".
        List<String> mydata=new ArrayList<String>(8);
        for(int i=0;i<12;i++){
            mydata.add("Plan "+i);
        }
        adapter = new PlanListAdapter(mydata);
        recyclerView =(RecyclerView) rootView.findViewById(R.id.recycleview_plan_list);
        // Item changes do not alter the RecyclerView's own size, so it can skip a full relayout
        // when the adapter changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The spacing amount comes from an integer resource and is added as an item decoration
        // between rows.
        VerticalRecycleViewSpacing horizontalItemDecoration = new VerticalRecycleViewSpacing(getResources().getInteger(R.integer.Detail_Appoint_Horizon_space));
        recyclerView.addItemDecoration(horizontalItemDecoration);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }
}

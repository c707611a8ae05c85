/*
 * Shows a dialog with a spinner of choices from a string array resource, a close icon and a next
 * button. onAttach takes its listener from the host ListActivity's detail fragment, before
 * onCreateDialog wires the clicks. Close and next forward this dialog to that listener's negative
 * and positive callbacks, leaving dismissal and the next step to it. The spinner is filled after
 * the AlertDialog is built, and its selection is not read here.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.rallatra.partner.R;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;
import com.rallatra.partner.master.ListActivity;

public class SelectDietPlan extends DialogFragment {

    NextCloseDialogListener mListener;
    ImageView imageView_close;
    LinearLayout dashboard_nextButton;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        //Verify that the host's detail fragment implements the callback interface
        try{
            // Fails with a ClassCastException naming the host if it is not a ListActivity or its
            // detail fragment lacks NextCloseDialogListener, so mListener is set before any click
            // can happen.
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
        View rootView=inflater.inflate(R.layout.dialogue_fragment_select_diet_plan,null);
        builder.setView(rootView);
        imageView_close=(ImageView)rootView.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDialogNegativeClick(SelectDietPlan.this);
            }
        });

        dashboard_nextButton=(LinearLayout)rootView.findViewById(R.id.dashboard_nextButton);
        dashboard_nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the dialog instance and can read the spinner through it or
                // dismiss it.
                mListener.onDialogPositiveClick(SelectDietPlan.this);
            }
        });

        AlertDialog b=builder.create();
        // A transparent background removes the default dialog frame so the layout's own shape
        // shows.
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSpinnerAdapter(rootView);
        return b;
    }

    void setSpinnerAdapter(View rootView){
        Spinner select_diet_plan_spinner =(Spinner) rootView.findViewById(R.id.select_diet_plan_spinner);
        // The same item layout is used for the closed spinner and its dropdown rows so both look
        // alike; entries appear in the array resource's order.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_with_rectangular_text_border,getResources().getStringArray(R.array.week_moth_day_spinner));
        dataAdapter.setDropDownViewResource(R.layout.spinner_with_rectangular_text_border);
        select_diet_plan_spinner.setAdapter(dataAdapter);
    }
}

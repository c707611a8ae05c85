package com.rallatra.partner.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallatra.partner.R;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

/**
 * Dialog that lets the user pick a symptom value for the tapped day and reports the zero-based
 * choice to its target fragment: 0 for value "1" (orange), 1 for value "2" (green). The target
 * posts the value itself. The target must implement ViewListener and be set before the dialog is
 * attached.
 */
public class SymptomsValue extends DialogFragment {

    ViewListener mListener;
    ImageView imageView_close;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getTargetFragment() instanceof ViewListener) {
            mListener = (ViewListener) getTargetFragment();
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement ViewListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogue_fragment_symptoms_value, null);
        builder.setView(view);

        view.findViewById(R.id.symptoms_value_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(0, v);
                dismiss();
            }
        });
        view.findViewById(R.id.symptoms_value_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(1, v);
                dismiss();
            }
        });

        imageView_close = view.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing notifies no one, so nothing is posted.
                dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}

/*
 * Date-picker dialog that reports the user's choice to its target fragment through ViewListener.
 * Set sends code 0 with the DatePicker, Clear sends code -1, and the close icon dismisses the
 * dialog without any callback. The target fragment must be set before the dialog attaches.
 */
package com.rallatra.partner.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

public class CustomDatePicker extends DialogFragment {

    Button buttonSet;
    String message;
    ViewListener mListener;
    DatePicker datePicker;
    ImageView imageView_close;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is the target fragment, not the host activity; if no target fragment is
        // set, the instanceof check fails and attaching throws.
        if (getTargetFragment() instanceof ViewListener) {
            mListener = (ViewListener) getTargetFragment();
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement ViewListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is optional; without the "api_message" key it stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("api_message")) {
                message = bundle.getString("api_message");
            }
        }
    }


    Button buttonClear;

    LinearLayout dashboard_nextButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialogue_fragment_custom_date_picker, null);
        builder.setView(view);
        datePicker = view.findViewById(R.id.dialog_date_datePicker);
        buttonSet = view.findViewById(R.id.set_date);
        buttonSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver reads the chosen date from the picker itself, and the dialog is
                // dismissed only after the callback returns.
                mListener.onClick(0, datePicker);
                dismiss();
            }
        });

        buttonClear = view.findViewById(R.id.clear_date);
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code -1 tells the receiver the date was cleared; the picker is still passed.
                mListener.onClick(-1, datePicker);
                dismiss();
            }
        });

        imageView_close = view.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    /**
     * Writes the stored message into the message_textView found in the given view, which must
     * contain that id.
     */
    public void setMessage(View view) {
        //message shown in dialog box
        ((TextView) view.findViewById(R.id.message_textView)).setText(message);

    }

}

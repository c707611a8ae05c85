/*
 * Builds an AlertDialog around the view-plan layout, fills its text view from the "html" argument
 * rendered as styled text, and wires the close button to dismiss the fragment. The dialog window's
 * default background is swapped for a transparent one, so only the layout's own background shows.
 */
package com.rallatra.partner.dialogue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.R;

/**
 * Dialog that shows the plan text found at the "html" argument, rendered from its html.
 */
public class ConfigureDashBoardStep2ViewPlan extends DialogFragment {
    Button closeButton;
    TextView planTextView;
    String html;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // hands the view over.
        View rootView = inflater.inflate(R.layout.dialogue_fragment_view_plan, null);
        builder.setView(rootView);
        // With no arguments, or no "html" key, html stays null.
        html = getArguments() != null ? getArguments().getString("html") : null;
        planTextView = (TextView) rootView.findViewById(R.id.view_plan_text);
        // A plan without text shows an empty box.
        if (html != null) {
            // Html.fromHtml turns tags into spans that the TextView draws, so they are not shown
            // as literal markup.
            planTextView.setText(Html.fromHtml(html));
        }
        closeButton = (Button) rootView.findViewById(R.id.view_plan_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss goes through the DialogFragment, so the fragment is removed together
                // with its dialog.
                dismiss();
            }
        });

        AlertDialog b = builder.create();
        // getWindow can be used here because create has already built the dialog.
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return b;
    }
}

/*
 * Shows one image, loaded by Glide from the URL passed in the arguments under "url", with a close
 * icon that dismisses the dialog. onAttach requires the host activity to implement
 * ParentDialogsListener and throws a ClassCastException naming it otherwise. The view is inflated,
 * the close click is wired, the AlertDialog is built with a transparent background, and the image
 * load starts last.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;

public class ShowImage extends DialogFragment {
    NextCloseDialogListener mListener;
    ParentDialogsListener parentDialogListener;
    ImageView imageView_close;
    ImageView mImageView;
    String url;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //Verify that the host activity implements the callback interface
        try {
            parentDialogListener = (ParentDialogsListener) activity;

        } catch (ClassCastException castException) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialogue_show_image, null);
        builder.setView(rootView);
        // Arguments are read only when the dialog is built, so the caller must set them, with
        // "url", before showing it.
        url = getArguments().getString("url");
        Log.e("url inside webview", url);
        imageView_close = (ImageView) rootView.findViewById(R.id.imageView_close);
        mImageView=(ImageView) rootView.findViewById(R.id.show_dialog_imageView);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        AlertDialog b = builder.create();
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Glide loads in the background, so the dialog is returned and shown at once and the
        // picture fills in when the download finishes.
        Glide.with(mImageView.getContext())
                .load(url)
                .into(mImageView);
        return b;
    }
}

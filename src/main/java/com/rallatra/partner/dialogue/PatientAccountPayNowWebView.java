/*
 * Dialog that shows a payment page in an embedded WebView, loading the URL passed in its arguments
 * under the key "url". The host activity must implement ParentDialogsListener, or attaching
 * throws. The close icon simply dismisses the dialog.
 */
package com.rallatra.partner.dialogue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.dialogue.listener.Interface.NextCloseDialogListener;

public class PatientAccountPayNowWebView extends DialogFragment {
    NextCloseDialogListener mListener;
    /**
     * Public so callers can reach the page after the dialog has been built.
     */
    public WebView mWebView;
    ImageView imageView_close;
    ParentDialogsListener parentDialogListener;
    String url;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialogue_patient_account_paynow_webview, null);
        builder.setView(view);
        Bundle bundle = getArguments();
        // The arguments must hold a "url" entry; with no arguments set, getArguments returns null
        // and this line throws.
        url = bundle.getString("url");

        Log.e("url inside webview", url);

        view.findViewById(R.id.keyBoardHack).setVisibility(View.GONE);
        Dialog dialog;
        dialog = builder.create();
        imageView_close = view.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mWebView = view.findViewById(R.id.webview);
        mWebView.loadUrl(url);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript and DOM storage let the page's scripts and web storage work; built-in zoom
        // controls allow zooming.
        webSettings.setJavaScriptEnabled(true);

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        return dialog;
    }
}

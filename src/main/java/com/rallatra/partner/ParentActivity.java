/*
 * Base activity whose progress dialog is the one busy flag for every request. Screens, and
 * fragments through ParentDialogsListener, check isProgressBarRunning before sending, call
 * showProgressDialog, and call hideProgressDialog in each callback. Dialogs are never shown on a
 * finishing activity. showMessageDialog turns a reply, a Throwable or a plain text into one alert,
 * falling back to the reply's error body or HTTP code when no body came.
 */
package com.rallatra.partner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Message;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * Base of the app's screens: one shared progress dialog, which also serves as the busy flag of
 * the requests, and one message dialog for replies, failures and plain texts.
 */
public class ParentActivity extends AppCompatActivity implements ParentDialogsListener {

    private ProgressDialog progressDialog;

    @Override
    public void showProgressDialog() {
        if (isProgressBarRunning() || isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Back cannot dismiss it, so the busy flag only clears through hideProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so the next showProgressDialog always builds a fresh
        // dialog.
        progressDialog = null;
    }

    /**
     * Same as hideProgressDialog.
     */
    public void hideDialog() {
        hideProgressDialog();
    }

    @Override
    public boolean isProgressBarRunning() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showMissingPermissionDialog() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("A permission this needs was refused. It can be allowed in the app's settings.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI selects this app's details page in the system
                        // settings.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Shows the Message of a reply (its error body when the reply failed), the text of a
     * failure, or the given text; exactly one of the three is passed.
     */
    @Override
    public <T> void showMessageDialog(Response<T> response, Throwable t, String title) {
        String text = title;
        if (response != null) {
            Object body = response.body();
            // A non-null body that is not a Message yields null here, and nothing is shown. A null
            // body means the reply failed, so the error body is parsed instead.
            Message message = body instanceof Message ? (Message) body : body == null ? parseError(response) : null;
            if (message == null) {
                return;
            }
            // Example: a 404 whose error body does not parse gives an empty Message, so the text
            // is "Error 404".
            text = message.message != null ? message.message : "Error " + response.code();
        } else if (t != null) {
            // A failure with no message text falls back to the generic line.
            text = t.getMessage() != null ? t.getMessage() : "Something Went Wrong!";
        }
        // With all three inputs null there is no text, and nothing is shown.
        if (text == null || isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }

    private static Message parseError(Response<?> response) {
        Converter<ResponseBody, Message> converter =
                BasicBuilder.getClient().responseBodyConverter(Message.class, new Annotation[0]);
        try {
            return converter.convert(response.errorBody());
        } catch (IOException | RuntimeException e) {
            // An unreadable body gives an empty Message, whose null text leads to the "Error" plus
            // code fallback.
            return new Message();
        }
    }
}

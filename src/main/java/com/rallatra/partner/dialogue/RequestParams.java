/*
 * Lets the user type a request message for a dashboard item and posts it to the server with
 * Retrofit. onCreate reads the title and item id from the arguments, and onCreateDialog puts the
 * title into the header and hint and wires the submit and close buttons. On submit it sends the
 * stored user id, the item id and the typed text. The host activity, cast in onAttach, shows and
 * hides the progress dialog and the result message. The dialog closes itself only on the close
 * icon or on a response that has a body.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestParams extends DialogFragment {
    private static final String TAG = "RequestParams";
    ViewListener mListener;
    private String title;
    private ParentDialogsListener parentDialogListener;
    ImageView imageView_close;
    Button buttonSubmit;
    LinearLayout dashboard_nextButton;
    private String dashBoardItemID;
    DatePicker datePicker;
    String message;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity itself must implement ParentDialogsListener; otherwise a
            // ClassCastException naming the activity is thrown.
            parentDialogListener = (ParentDialogsListener) activity;

        } catch (ClassCastException castException) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title and dashBoardItemID stay null, so string concatenation gives
        // "Request a new null" and the request carries a null item id.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            dashBoardItemID = getArguments().getString("dashboards_item_id");

        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialogue_fragment_request_params, null);
        builder.setView(rootView);
        final EditText messageEditText = (EditText) rootView.findViewById(R.id.request_params_edit_text);
        messageEditText.setHint("Request a new " + title);
        TextView headerView = (TextView) rootView.findViewById(R.id.request_params_header);
        headerView.setText("Request a new " + title);

        // Add action buttons
        buttonSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is read from shared preferences at click time, and the typed text
                // goes in as the third argument, named dashboards_item_name in
                // postDashBoardRequestParams.
                postDashBoardRequestParams(MySharedPreferenceClass.getMyUserId(getActivity()), dashBoardItemID, messageEditText.getText().toString());
            }
        });
        imageView_close = (ImageView) rootView.findViewById(R.id.imageView_close);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        AlertDialog b = builder.create();
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return b;
    }

    void postDashBoardRequestParams(String userID, String dashboards_item_id, String dashboards_item_name) {
        // Guards against double submission: while the host reports a running progress dialog,
        // another tap returns at once and sends no request.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        // Builds the DoctorRequest service from the shared client on each submit.
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        // enqueue runs the call in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so the dialogs can be touched directly.
        doctorRequest.postRequestParams(userID, dashboards_item_id, dashboards_item_name).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Retrofit gives a body only for a successful response it could parse. In that
                // case the message is shown and the dialog closes. Otherwise the message is shown
                // from the raw response and the dialog stays open so the user can retry.
                if (response.body() != null) {
                    parentDialogListener.showMessageDialog(response, null, null);
                    parentDialogListener.hideProgressDialog();
                    dismiss();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // On a network or conversion failure the throwable is passed in the second slot
                // instead of a response, and the dialog stays open.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }
        });
    }
}

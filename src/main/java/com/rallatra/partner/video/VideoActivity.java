// Stand-in for the video-call service: no room, camera or microphone; the picture area is a plain dark box, while the room token and the call end still go through the app's server.
package com.rallatra.partner.video;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallatra.partner.ParentActivity;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.TwillioToken;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.others.NotificationActivity;
import com.rallatra.partner.video.listener.FragmentPostListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A call with one patient: the stand-in picture, an end call button, and below them EhrFragment,
 * which gets this activity's extras (partner_id, patient_id, bookingID, startTime, endTime) as its
 * arguments. Its tabs post their forms through postData.
 */
public class VideoActivity extends ParentActivity implements FragmentPostListener {

    String partnerID, patientID, bookingID;
    TextView videoTextView;
    Call<TwillioToken> tokenCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twillio_video_activity);

        // Started from the call notification's Answer action: that notification is taken down.
        if (getIntent().hasExtra(NotificationActivity.NOTIFICATION_ID)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(getIntent().getIntExtra(NotificationActivity.NOTIFICATION_ID, 0));
        }
        partnerID = getIntent().getStringExtra("partner_id");
        patientID = getIntent().getStringExtra("patient_id");
        bookingID = getIntent().getStringExtra("bookingID");

        videoTextView = (TextView) findViewById(R.id.videoStandInText);
        findViewById(R.id.btnEndCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });

        // After a recreation the manager restores EhrFragment itself.
        if (savedInstanceState == null) {
            EhrFragment fragment = new EhrFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.video_ehr_fragment_container, fragment)
                    .commit();
        }
        getTwillioToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tokenCall != null)
            tokenCall.cancel();
    }

    /**
     * Asks the server for the call's room; the stand-in only shows the room id it gets.
     */
    void getTwillioToken() {
        BasicRequest tokenService = BasicBuilder.getClient().create(BasicRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", partnerID);
        params.put("patient_id", patientID);
        params.put("booking_id", bookingID);
        tokenCall = tokenService.getTwillioToken(params);
        tokenCall.enqueue(new Callback<TwillioToken>() {
            @Override
            public void onResponse(Call<TwillioToken> call, Response<TwillioToken> response) {
                if (response.body() == null) {
                    showMessageDialog(response, null, null);
                    return;
                }
                if (!response.body().status || response.body().response == null) {
                    showMessageDialog(null, null, "Unable to start the video call");
                    return;
                }
                videoTextView.setText("Video (stand-in)\nRoom " + response.body().response.roomId);
            }

            @Override
            public void onFailure(Call<TwillioToken> call, Throwable t) {
                if (!call.isCanceled())
                    showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Tells the server the call is over and closes the screen, whatever the answer.
     */
    void endCall() {
        showProgressDialog();
        BasicRequest callEndService = BasicBuilder.getClient().create(BasicRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", partnerID);
        params.put("patient_id", patientID);
        params.put("booking_id", bookingID);
        callEndService.callEnd(params).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                hideProgressDialog();
                finish();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                hideProgressDialog();
                finish();
            }
        });
    }

    /**
     * The path is relative to the server root, e.g. rallatraRest/api/patient/ehrbasic.
     */
    @Override
    public void postData(String path, Map<String, String> data) {
        showProgressDialog();
        BasicRequest postService = BasicBuilder.getClient().create(BasicRequest.class);
        postService.postWritePrescription(path, data).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                hideProgressDialog();
                showMessageDialog(response, null, null);
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                hideProgressDialog();
                showMessageDialog(null, t, null);
            }
        });
    }
}

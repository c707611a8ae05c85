/*
 * Fragment that shows the signed-in user's notifications in a vertical RecyclerView. onAttach
 * requires the host activity to implement ParentDialogsListener, which then runs every progress
 * and message dialog here. onCreateView builds the list with an empty adapter first, then starts
 * an asynchronous request keyed by the stored user id, and the response callback refills that
 * adapter in place. If an item_id argument is present, it becomes the title of the activity's
 * collapsing toolbar.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.NotificationPojo;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.detail.adapter.NotificationAdapter;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notification extends Fragment{
    ParentDialogsListener parentDialogListener;

    NotificationAdapter adapter; // Adapter
    List<com.rallatra.partner.api.pojo.Notification> notificationList; // ItemList
    String itemId; // Item id, shown as toolbar title
    private RecyclerView recyclerView;


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            // The host activity must implement ParentDialogsListener. If it doesn't, the cast
            // fails here and is rethrown with a message, so the error appears at attach time
            // instead of at the first dialog call.
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            if (getArguments().containsKey("item_id")) {
                itemId = getArguments().getString("item_id");
                // The toolbar is looked up in the activity's layout, not the fragment's. When that
                // layout has no toolbar_layout, the lookup gives null and the title is skipped.
                CollapsingToolbarLayout appBarLayout = getActivity().findViewById(R.id.toolbar_layout);
                if (appBarLayout != null) {
                    appBarLayout.setTitle(itemId);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.detail_fragment_notification, container, false);
        // get List of notification and set it to the listview
        setVerticalRecycleView(rootView);
        getNotificationList(MySharedPreferenceClass.getMyUserId(getActivity()));
        return rootView;
    }


    // Setting the Recycle View with an empty notification list and a click listener

    public void setVerticalRecycleView(View rootView)
    {
        // The adapter starts on this empty list. Later data goes into the adapter's own dataset
        // through getDataset(), not into this local reference.
        ArrayList<com.rallatra.partner.api.pojo.Notification> temp = new ArrayList<>();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.notification_recycleview);
        adapter =  new NotificationAdapter (getActivity(), temp, new MultipleRecycleViewClickListener() {
            @Override
            public void onClick(View v, int position) {

            }

            @Override
            public void onClick(View v, int position, int child) {

            }

            @Override
            public void onClick(View v, int position, int child, int textType) {

            }

            @Override
            public void onClick(View v, int... parameters) {

            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter (adapter);
        int verticalSpacing = getResources().getDimensionPixelSize (R.dimen.notification_list_spacing);
        // The same pixel size from dimens is passed for the first three sides, with 0 for the
        // fourth.
        RecycleViewSpacingAllSides horizontalSpacingDecoration = new RecycleViewSpacingAllSides(verticalSpacing, verticalSpacing, verticalSpacing, 0);
        recyclerView.addItemDecoration(horizontalSpacingDecoration);
        // Lets RecyclerView skip resizing itself when the adapter's contents change. This suits a
        // list that is only swapped wholesale.
        recyclerView.setHasFixedSize(true);


    }

    public void getNotificationList(String user_id)
    {
        // If a progress dialog is already showing, the request is dropped with no retry, so the
        // list keeps whatever it last showed.
        if (parentDialogListener.isProgressBarRunning())
            return;
        parentDialogListener.showProgressDialog();
        BasicRequest apiRequest = BasicBuilder.getClient().create(BasicRequest.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        Call<NotificationPojo> call = apiRequest.getNotification (params);
        call.enqueue(new Callback<NotificationPojo>() {
            @Override
            public void onResponse(Call<NotificationPojo> call, Response<NotificationPojo> response) {
                if (response.body() != null) {

                    // The field keeps the most recently fetched list. It has no other use inside
                    // this class.
                    notificationList = response.body().notification;

                    // Clear, then addAll, then a full notify, so the visible rows are exactly the
                    // server's list. A null-body response leaves the previous rows untouched.
                    adapter.clear();
                    adapter.getDataset().addAll(notificationList);
                    adapter.notifyDataSetChanged();

                } else
                    parentDialogListener.showMessageDialog(response, null, null);
                // Runs after both branches, so the progress dialog closes whether the body arrived
                // or an error message was shown.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<NotificationPojo> call, Throwable t) {
                // Called on network or conversion failure. The Throwable goes to the message
                // dialog and the current rows stay as they are.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

}

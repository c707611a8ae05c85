/*
 * Shows alarm details as rows of a vertical RecyclerView below a fixed four-column heading.
 * onAttach requires the host activity to implement ParentDialogsListener. onCreate unwraps the
 * list from the arguments, and onCreateView inflates the layout, fills the heading, then hands the
 * stored list to refreshGraph, which builds the adapter only for a non-null list. refreshGraph and
 * setVerticalRecycleView read the rootView field, so they depend on onCreateView having run first.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.AlarmDetail;
import com.rallatra.partner.detail.adapter.DiseaseDashBoardDetailAlarmListAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

import org.parceler.Parcels;

/**
 * Shows the alarm details as a vertical list under a four-column heading. The list comes in
 * through the fragment arguments under "disease_alarm_list" as a Parceler-wrapped value.
 */
public class DiseaseDashboardDetailAlarmList extends Fragment  {

    /**
     * Kept after onCreateView so that setVerticalRecycleView can find the RecyclerView when
     * refreshGraph is called again later.
     */
    View rootView;
    List<AlarmDetail> alarmDetailList;
    RecyclerView trendListRecycleView;
    DiseaseDashBoardDetailAlarmListAdapter adapter;
    String patientID;

    ParentDialogsListener parentDialogListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time if the host does not implement ParentDialogsListener;
            // the rethrown exception includes the activity's toString.
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key leave alarmDetailList null, and onCreateView then
        // shows only the heading.
        if(getArguments()!=null){
            if (getArguments().containsKey("disease_alarm_list")) {
                alarmDetailList = Parcels.unwrap(getArguments().getParcelable("disease_alarm_list"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.detail_fragment_disease_dashboard_alarm_list, null);
        // setLabelAndContentHeadingText never reads its label argument, so null is passed.
        setLabelAndContentHeadingText(rootView,null);
        refreshGraph(alarmDetailList);
        return rootView;
    }

    /**
     * A null list is ignored and leaves any existing adapter in place; each non-null call creates
     * a new adapter and appends another divider decoration to the same RecyclerView.
     */
    public void refreshGraph(List<AlarmDetail> alarmDetailLst){
        if(alarmDetailLst!=null){
            setVerticalRecycleView(alarmDetailLst);
        }
    }


    public void setLabelAndContentHeadingText(View rootView,String labelName){
        // The TextViews are searched inside the alarmList view rather than the whole root, so the
        // shared item IDs resolve to that heading's cells.
        View listMholHeading = rootView.findViewById(R.id.alarmList);
        ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_1)).setText("Description");

        ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_2)).setText("Breach Value");

        ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_3)).setText("Breach Condition");
        ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_4)).setText("Action");

    }


    public void setVerticalRecycleView(List<AlarmDetail> alarmDetail){

        // Uses the stored rootView, so this works only after onCreateView has assigned it.
        trendListRecycleView = (RecyclerView) rootView.findViewById(R.id.alarmListRecycleView);
        // Row clicks go to an empty listener, so tapping an alarm row has no effect here.
        adapter = new DiseaseDashBoardDetailAlarmListAdapter(alarmDetail, new ViewListener() {
            @Override
            public void onClick(int pos, View v) {

            }
        });
        // The VERTICAL orientation set here is also passed to the divider below, so dividers match
        // the list direction.
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        trendListRecycleView.setLayoutManager(horizontalLayoutManager);
        trendListRecycleView.setAdapter(adapter);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(trendListRecycleView.getContext(),
                horizontalLayoutManager.getOrientation());
        trendListRecycleView.addItemDecoration(dividerItemDecoration);
    }


}

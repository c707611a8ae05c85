/*
 * Shows every trend reading from all dashboard entries as one combined table, ordered by creation
 * time, under a three-column heading whose labels depend on the entry type. onAttach requires a
 * ParentDialogsListener host, and onCreate unwraps the list from the arguments. onCreateView
 * caches the container and calls refreshGraph, which clears earlier tables and calls
 * createSingleRecycleView. That method merges and sorts the fields, writes alternating shading
 * groups into each field's isEvenRow, then fills the heading and attaches the adapter.
 * createMultipleRecycleView is an alternative that builds one table per entry.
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
import com.rallatra.partner.api.pojo.DashboardField;
import com.rallatra.partner.api.pojo.DiseaseDashbaord;
import com.rallatra.partner.detail.adapter.DiseaseDashBoardDetailTrendListAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcels;

public class DiseaseDashboardDetailTrendList extends Fragment {
    /**
     * Also read by setLabelAndContentHeadingText to choose the heading labels, apart from whatever
     * list is passed to refreshGraph.
     */
    List<DiseaseDashbaord> diseaseDashbaordList;
    /**
     * Container for the inflated tables; set in onCreateView and dereferenced by refreshGraph, so
     * refreshing needs the view to exist.
     */
    ViewGroup trendListLayout;
    RecyclerView trendListRecycleView;
    DiseaseDashBoardDetailTrendListAdapter adapter;
    String patientID;

    ParentDialogsListener parentDialogListener;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            if (getArguments().containsKey("disease_dashboard_trend_list")) {
                diseaseDashbaordList = Parcels.unwrap(
                        getArguments().getParcelable(
                                "disease_dashboard_trend_list"
                        )
                );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_fragment_disease_dashboard_trend_list, null);

        trendListLayout= (ViewGroup) rootView.findViewById(R.id.trendListLayout);
        refreshGraph(diseaseDashbaordList);

        return rootView;
    }


    public void refreshGraph(List<DiseaseDashbaord> diseaseDashbaordList){
        if(diseaseDashbaordList!=null){
            // Removes tables from an earlier call so that repeated refreshes replace the table
            // rather than stacking more.
            if(trendListLayout.getChildCount()>0){
                trendListLayout.removeAllViews();
            }
            createSingleRecycleView(diseaseDashbaordList);
        }
    }

    void createSingleRecycleView(List<DiseaseDashbaord> diseaseDashbaords){

        ViewGroup linearLayout = trendListLayout;
        ViewGroup viewGrp = null;

        List<DashboardField> mergeDashboardFieldList = new ArrayList<>();
        // Inflates from the application context rather than the activity, so the inflated table
        // does not pick up the activity theme.
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().
                getSystemService(getActivity().getApplicationContext().LAYOUT_INFLATER_SERVICE);

        viewGrp = (ViewGroup) inflater.inflate(R.layout.detail_fragment_disease_detail_trend_list_add, null);
        int count = linearLayout.getChildCount();
        // Appended after any existing children; refreshGraph has already emptied the container, so
        // this is normally the only child.
        linearLayout.addView(viewGrp, count, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        for(int i=0;i<diseaseDashbaords.size();i++ ){
            DiseaseDashbaord diseaseDashbaord = diseaseDashbaords.get(i);
            // Entries without fields are skipped so that addAll never receives null.
            if(diseaseDashbaord.dashboardFields!=null){
                mergeDashboardFieldList.addAll(diseaseDashbaord.dashboardFields);
            }
        }
        // Compares the created strings lexically, which matches time order for zero-padded
        // fixed-width timestamps such as yyyy-MM-dd HH:mm:ss.
        Collections.sort(mergeDashboardFieldList, new Comparator<DashboardField>() {
            @Override
            public int compare(DashboardField dashboardFieldA, DashboardField dashboardFieldB) {

                return dashboardFieldA.created.compareTo(dashboardFieldB.created);

            }
        });

        // rows sharing the same creation time get the same shading
        boolean isEvenRow = true;

        // Walks adjacent pairs, copying the current shading to both rows when their times match
        // and flipping it when they differ; e.g. times T1,T1,T2,T3 give true,true,false,true. The
        // first row is set only if it matches its neighbour, and a list of zero or one items skips
        // the loop.
        for(int i=0;i<mergeDashboardFieldList.size()-1;i++){

            DashboardField dashboardFieldA = mergeDashboardFieldList.get(i);
            DashboardField dashboardFieldB = mergeDashboardFieldList.get(i+1);

            if((dashboardFieldB.created!=null)&&(dashboardFieldB.created.equals(dashboardFieldA.created))){
                dashboardFieldB.isEvenRow = isEvenRow;
                dashboardFieldA.isEvenRow = isEvenRow;
            }else{
                isEvenRow=!isEvenRow;
                dashboardFieldB.isEvenRow = isEvenRow;
            }
        }

        // The heading labels come from the fragment's stored list, not from the merged fields.
        setLabelAndContentHeadingText(viewGrp,null);

        setVerticalRecycleView(viewGrp, mergeDashboardFieldList);

    }

    /**
     * Builds one table for each entry that has fields, each with its own heading, appended in
     * entry order.
     */
    void createMultipleRecycleView(List<DiseaseDashbaord> diseaseDashbaords){

        ViewGroup linearLayout = trendListLayout;
        ViewGroup viewGrp = null;

        for(int i=0;i<diseaseDashbaords.size();i++ ){

            DiseaseDashbaord diseaseDashbaord = diseaseDashbaords.get(i);

            if(diseaseDashbaord.dashboardFields!=null){

                LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().
                        getSystemService(getActivity().getApplicationContext().LAYOUT_INFLATER_SERVICE);

                viewGrp = (ViewGroup) inflater.inflate(R.layout.detail_fragment_disease_detail_trend_list_add, null);
                int count = linearLayout.getChildCount();
                linearLayout.addView(viewGrp, count, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setLabelAndContentHeadingText(viewGrp,diseaseDashbaord.labelName);
                setVerticalRecycleView(viewGrp, diseaseDashbaord.dashboardFields);

            }
        }
    }

    public void setLabelAndContentHeadingText(View rootView,String labelName){
        View listMholHeading = rootView.findViewById(R.id.trendList);
        // Only the first field of the first stored entry decides: type "file" gets
        // Description/Report Date/Action, and anything else, including an empty or missing list,
        // gets Description/Report Value/Report Date.
        if((diseaseDashbaordList!=null)&&(diseaseDashbaordList.size()>0)&&(diseaseDashbaordList.get(0).dashboardFields!=null)&&(diseaseDashbaordList.get(0).dashboardFields.size()>0)&&(diseaseDashbaordList.get(0).dashboardFields.get(0).entryType.equals("file"))){
            ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_1)).setText("Description");
            ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_2)).setText("Report Date");
            ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_3)).setText("Action");

        }else{
            ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_1)).setText("Description");
            ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_2)).setText("Report Value");
            ((TextView) listMholHeading.findViewById(R.id.my_health_header_text_item_3)).setText("Report Date");
        }
    }


    /**
     * Each call builds a new adapter whose row clicks go to an empty listener.
     */
    public void setVerticalRecycleView(View rootView,List<DashboardField> dashboardFieldList){

        // Looked up within the given view so that each inflated table binds its own RecyclerView;
        // the field keeps only the most recent one.
        trendListRecycleView = (RecyclerView) rootView.findViewById(R.id.trndListRecycleView);
        adapter = new DiseaseDashBoardDetailTrendListAdapter(dashboardFieldList, new ViewListener() {
            @Override
            public void onClick(int pos, View v) {

            }
        });
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        trendListRecycleView.setLayoutManager(horizontalLayoutManager);
        trendListRecycleView.setAdapter(adapter);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(trendListRecycleView.getContext(),
                horizontalLayoutManager.getOrientation());
    }


}

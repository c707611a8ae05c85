/*
 * The first step of configuring a patient's dashboard: loads the parent widgets and their sub
 * widgets, lets the doctor switch sub widgets on or off, then submits the choice. onCreate reads
 * patient_id, and onCreateView starts loadList. The load callback stores patientDashBoardStep1List
 * and calls setVerticalRecycleView, which builds one block per parent widget, each with its own
 * list of switches. Switch taps write "1" or "0" into that same list in place. The floating button
 * posts the checked entries and, once the server returns a body, opens ConFigureDashBoardStep2 for
 * the same patient. Both requests return early while the host's progress bar is running.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.ConfigureDashBoardPhase1;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.PatientDashbaordStep1;
import com.rallatra.partner.api.pojo.SubWidget;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.ConfigureDashboardStep1FirstAdapter;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.others.AutofitLinearLayout;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConFigureDashBoardStep1 extends Fragment {
    private static final String TAG = MyPatient.class.getSimpleName();
    DetailFragmentListener mListener;
    public ParentDialogsListener parentDialogListener;

    View rootViewForSnack;
    String itemId;
    public String patientID;
    /**
     * Shared state: the switch handler writes to it and postConfigureDashboardStep1 reads from it.
     * It stays null until a load succeeds.
     */
    List<PatientDashbaordStep1> patientDashBoardStep1List;
    final int GRID_SPAN_COUNT = 4;
    private AutofitLinearLayout autofitLinearLayout;
    /**
     * Only "1" counts as checked when posting. Unchecked sub widgets get "0", which is never sent.
     */
    private final String checkedValue = "1";
    private String nonCheckedValue = "0";

    public ConFigureDashBoardStep1() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (DetailFragmentListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
        // Verify that the host parentView implements the callback interface
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            // The parentView doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike a bare getArguments() call, this tolerates a fragment with no arguments, which
        // leaves patientID null.
        if (getArguments() != null) {
            if (getArguments().containsKey("item_id")) {
                itemId = getArguments().getString("item_id");

                Activity activity = this.getActivity();
                CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
                if (appBarLayout != null) {
                    appBarLayout.setTitle(itemId);
                }
            }
            if (getArguments().containsKey("patient_id")) {
                patientID = getArguments().getString("patient_id");
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootViewForSnack = inflater.inflate(R.layout.detail_configure_dashboard_step_1, container, false);
       autofitLinearLayout=(AutofitLinearLayout) rootViewForSnack.findViewById(R.id.autoFitLinearLayout);

        // The load starts as soon as the view is inflated. The floating button's post is ignored
        // until that load has filled the list.
        loadList(MySharedPreferenceClass.getMyUserId(getActivity()),patientID);
        FloatingActionButton fabApproveButton = (FloatingActionButton) rootViewForSnack.findViewById(R.id.fab);
        fabApproveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postConfigureDashboardStep1(MySharedPreferenceClass.getMyUserId(getActivity()),patientID);
            }
        });
        return rootViewForSnack;
    }


    /**
     * Called from the load callback once the list is set. For each parent widget it inflates an
     * outer block, sets its heading, adds it to autofitLinearLayout, and attaches a vertical
     * RecyclerView holding that widget's sub widgets.
     */
    public void setVerticalRecycleView() {

        // A single listener is shared by every block's adapter. Only the three-argument overload
        // acts: position is treated as the parent index and Subposition as the sub widget index
        // within that parent.
        MultipleRecycleViewClickListener mClickListener = new MultipleRecycleViewClickListener() {

            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onClick(View view, int position, int Subposition) {
                switch (view.getId()) {
                    case R.id.switchAction:
                        SwitchButton tempSwitchButton = ((SwitchButton) view);

                        // Writes the switch state back into the model so the later post sees it.
                        // For example, turning on the switch at parent 1, sub 2 sets item 1's
                        // subWidget[2].checkedState to "1".
                        if (tempSwitchButton.isChecked()) {
                            patientDashBoardStep1List.get(position).subWidget.get(Subposition).checkedState = checkedValue;
                        } else {
                            patientDashBoardStep1List.get(position).subWidget.get(Subposition).checkedState = nonCheckedValue;
                        }
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onClick(View v, int groupPosition, int parentPosition, int childPosition) {
            }


            @Override
            public void onClick(View view, int... position) {
            }
        };


        // Both colors are resolved once and passed to every adapter instead of being looked up per
        // block.
        int color_white = getResources().getColor(R.color.white);
        int configure_dashboard_gray = getResources().getColor(R.color.configure_dashboard_gray);
        for (int i = 0; i < patientDashBoardStep1List.size(); i++) {
            PatientDashbaordStep1 patientDashbaordStep1 = patientDashBoardStep1List.get(i);

            LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, and then attached through addMyView.
            ViewGroup v = (ViewGroup) inflater.inflate(R.layout.detail_configure_dashboard_step1_item_outer, null);
            TextView headingTextView1 = (TextView) v.findViewById(R.id.txtHeadingName);
            headingTextView1.setText(patientDashbaordStep1.parentWidgetName);
            setContentHeadingText(v);

            autofitLinearLayout.addMyView(v);

            ArrayList<SubWidget> data = new ArrayList<>();


            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycleview_configure_dashboard_step1_ij);
            // Each adapter gets its parent index i, which lets the shared listener map a click
            // back to the right entry in patientDashBoardStep1List.
            ConfigureDashboardStep1FirstAdapter cvAdapter = new ConfigureDashboardStep1FirstAdapter(data, i, mClickListener, color_white, configure_dashboard_gray);
            recyclerView.setAdapter(cvAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
            cvAdapter.clear();
            // A parent with a null subWidget list still gets a block, with an empty list.
            if (patientDashbaordStep1.subWidget != null)
                cvAdapter.getDataset().addAll(patientDashbaordStep1.subWidget);
            cvAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Fills the two column labels in the heading row inside one outer block.
     */
    public void setContentHeadingText(View view) {

        View headingSubWidget = view.findViewById(R.id.create_dashboard_step_1_heading);

        TextView headingTextView1 = (TextView) headingSubWidget.findViewById(R.id.my_health_header_text_item_1);
        headingTextView1.setText("Disease Name");

        TextView headingTextView2 = (TextView) headingSubWidget.findViewById(R.id.my_health_header_text_item_2);
        headingTextView2.setText("Action");

    }




    /**
     * Returns at once if a progress dialog is already running, so a load never overlaps another
     * request.
     */
    void loadList(String confId,String patientID) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest requests = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> options = new HashMap<String, String>();
        options.put("doctor_id", confId);
        options.put("patient_id", patientID);

        requests.getConfigureDashboardStep1(options).enqueue(new Callback<ConfigureDashBoardPhase1>() {
            @Override
            public void onResponse(Call<ConfigureDashBoardPhase1> call, Response<ConfigureDashBoardPhase1> response) {
                // If the fragment has been detached by the time the response arrives, only the
                // progress dialog is closed and no views are built.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }

                if (response.body() == null) {
                    parentDialogListener.showMessageDialog(response,null,null);

                }else{
                    // The list is stored before the views are built, because the switch handler
                    // and the post both read this field.
                    patientDashBoardStep1List = response.body().patientDashbaordStep1;
                    setVerticalRecycleView();
                    Log.d(TAG, "Number of movies received: " + patientDashBoardStep1List.size());
                }

                // Hidden after either branch.
                parentDialogListener.hideProgressDialog();

            }

            @Override
            public void onFailure(Call<ConfigureDashBoardPhase1> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null,t,null);

                Log.e(TAG, t.toString());
            }
        });
    }



    /**
     * Guarded like loadList, so taps while a request is running are dropped, and so are taps
     * before patientDashBoardStep1List is loaded. The keys are doctor_id, patient_id, and one entry
     * per checked sub widget; unchecked ones are left out.
     */
    void postConfigureDashboardStep1(String confID,final String patientID) {

        if (parentDialogListener.isProgressBarRunning() || patientDashBoardStep1List == null) {
            return;
        }

        parentDialogListener.showProgressDialog();
        DoctorRequest requests = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> options = new HashMap<String, String>();
        options.put("doctor_id", confID);
        options.put("patient_id", patientID);
        // Each checked sub widget is sent as "<subWidgetId>_<parentWidgetId>" = "1"
        for (int i = 0; i < patientDashBoardStep1List.size(); i++) {
            PatientDashbaordStep1 patientDashbaordStep1 = patientDashBoardStep1List.get(i);
            List<SubWidget> subWidgets = patientDashbaordStep1.subWidget;
            if (subWidgets != null) {
                for (int j = 0; j < subWidgets.size(); j++) {
                    SubWidget subWidget = subWidgets.get(j);
                    // Only values equal to "1" are added. For example, parent 7 with sub widget 3
                    // checked and sub widget 4 unchecked adds just "3_7" = "1".
                    if ((checkedValue.equals(subWidget.checkedState))) {
                        options.put(subWidget.subWidgetId + "_" + patientDashbaordStep1.parentWidgetId, checkedValue);
                    }

                }
            }


        }
        requests.postConfigureDashboardStep1(options).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {



                // Any non-null body counts as success, and its contents are not checked before
                // moving to the next step.
                if (response.body() == null) {
                    parentDialogListener.showMessageDialog(response,null,null);

                }else{
                    Bundle arguments = new Bundle();
                    // patientID is a final parameter, so the callback passes the same patient on
                    // to step 2.
                    arguments.putString("patient_id", patientID);
                    Fragment detailFragment = new ConFigureDashBoardStep2();
                    detailFragment.setArguments(arguments);

                    mListener.setDetailFragment(detailFragment, "Create DashBoard Step2", arguments, true);
                }
                // Closed in both branches, after the navigation call in the success case.
                parentDialogListener.hideProgressDialog();

            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {

                parentDialogListener.hideProgressDialog();
                // Failures keep the user on this step with the switch states unchanged, so the
                // post can be tried again.
                parentDialogListener.showMessageDialog(null,t,null);
                Log.e(TAG, t.toString());
            }
        });
    }
}

/*
 * Shows the detail page of one dashboard widget for a patient. It fetches the widget detail from
 * the server using the patient, widget and dashboard item IDs plus the filter chosen in the
 * spinner. Each successful response is stored in fields and then rendered by
 * showPageAccordingToTemplateDetail, which builds the header, a child fragment with trend data or
 * alarms, and a form of template rows. Form rows record which row was touched in
 * lastClickedPosition, so the date picker, the file chooser and the clear action all write their
 * result into that row. The submit button calls postFilledData, which posts the IDs and every
 * non-empty row value, then fetches the detail again on success.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.AlarmDetail;
import com.rallatra.partner.api.pojo.DiseaseDashBoardDetail;
import com.rallatra.partner.api.pojo.DiseaseDashbaord;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.TemplateDetail;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.DiseaseDashBoardDetailTemplateAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement ParentDialogsListener, which supplies the progress and message
 * dialogs used by every network callback. The ViewListener implementation (onClick at the end)
 * writes clear and DatePicker results into the last touched row.
 */
public class DiseaseDashboardDetail extends ParentFragment implements ViewListener{

    Button enterData;
    /**
     * Disease Dashboard
     */
    private RecyclerView recyclerView;
    private Spinner filterSpinner;

    /**
     * Latest server response, null until the first fetch succeeds;
     * showPageAccordingToTemplateDetail reads its checkDate and dueDate.
     */
    DiseaseDashBoardDetail diseaseDashboardDetail;
    /**
     * Template rows of the latest response; the adapter holds the same objects, so edits made
     * through the adapter are what postFilledData reads.
     */
    List<TemplateDetail> templateDetails;
    /**
     * Alarm rows handed to the alarm list child fragment when the third tab is shown.
     */
    List<AlarmDetail> alarmDetailList;
    /**
     * Dashboard trend graph
     */
    TabLayout tabLayout;
    /**
     * Index of the selected tab, so a refetch rebuilds the same child fragment instead of jumping
     * back to the graph.
     */
    int currentTabPosition = 0;

    /**
     * Trend points handed to the graph, list and four-column list child fragments.
     */
    List<DiseaseDashbaord> diseaseDashbaordList;
    String patientID;

    ParentDialogsListener parentDialogListener;
    /**
     * Dashboard
     */
    private String dashBoardItemID;
    /**
     * Sent as widget_id both in the detail query and in every post.
     */
    private String WidgetID;
    /**
     * Optional; it is added to the detail query only when the arguments supplied it.
     */
    private String testChildID;
    private String userType;

    private String name;
    private String lastValue;
    private String alarm;

    /**
     * Template Detail
     */
    View rootViewForSnack;
    /**
     * Request code for the storage permission; onRequestPermissionsResult reopens the chooser when
     * it comes back.
     */
    private static final int REQUEST_STORAGE = 101;
    /**
     * Request code for the file chooser; onActivityResult acts only on this code.
     */
    private static final int FileChooserRequest = 111;

    /**
     * Template
     */
    LinearLayout myTemplateLayout;
    /**
     * Fragements
     */
    DiseaseDashboardDetailTrendList diseaseDashboardDetailTrendList;
    DiseaseDashboardDetailTrendGraph diseaseDashboardDetailTrendGraph;
    DiseaseDashboardDetailAlarmList diseaseDashboardDetailAlarmList;
    /**
     * Other Declarations
     */
    DiseaseDashBoardDetailTemplateAdapter adapter;
    /**
     * This is shared by the date picker, the file result and the clear action, and always refers
     * to the row last touched by a date field or a file button.
     */
    int lastClickedPosition;
    /**
     * Media type given to every plain string part built by createPartFromString.
     */
    public static final String MULTIPART_FORM_DATA = "text/plain";

    @Override
    public void onAttach(Activity activity) {
        // Casting here makes an activity that lacks the dialog interface fail at attach time, with
        // a ClassCastException naming the activity, instead of failing later inside a network
        // callback.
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
        // Each argument is read only when its key exists, so a missing key leaves its field null;
        // for testChildID that means no test_child_id query parameter.
        if (getArguments() != null) {
            if (getArguments().containsKey("patient_id")) {
                patientID = getArguments().getString("patient_id");
            }
            if (getArguments().containsKey("dashboards_item_id")) {
                dashBoardItemID = getArguments().getString("dashboards_item_id");
            }
            if (getArguments().containsKey("widget_id")) {
                WidgetID = getArguments().getString("widget_id");
            }
            if (getArguments().containsKey("test_child_id")) {
                testChildID = getArguments().getString("test_child_id");
            }
            if (getArguments().containsKey("name")) {
                name = getArguments().getString("name");
            }
            if (getArguments().containsKey("lastValue")) {
                lastValue = getArguments().getString("lastValue");
            }
            if (getArguments().containsKey("alarm")) {
                alarm = getArguments().getString("alarm");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.detail_fragment_disease_dashboard_detail, null);
        filterSpinner = (Spinner) v.findViewById(R.id.filterSpinner);

        // Every spinner selection fetches the detail again with the newly selected filter value.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parentDialogListener.showProgressDialog();
                getAllWidgetDetail(patientID, dashBoardItemID, WidgetID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The progress dialog is shown before each fetch because every branch of the fetch
        // callback hides it.
        parentDialogListener.showProgressDialog();
        getAllWidgetDetail(patientID, dashBoardItemID, WidgetID);
        // The fetch callback renders into this stored root view once a response arrives.
        rootViewForSnack = v;
        ((TextView) v.findViewById(R.id.textDiseaseHeading)).setText(name);
        enterData = (Button) v.findViewById(R.id.enterData);
        myTemplateLayout = (LinearLayout) v.findViewById(R.id.myTemplatelayout);
        // The Enter Data button only toggles the template form between visible and gone.
        enterData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myTemplateLayout.getVisibility() != View.VISIBLE) {
                    myTemplateLayout.setVisibility(View.VISIBLE);
                } else {
                    myTemplateLayout.setVisibility(View.GONE);
                }
            }
        });
        // Only user type "3" gets a working add/edit button; for every other type the button is
        // hidden.
        userType = MySharedPreferenceClass.getMyUserType(getContext());
        if(userType.equals("3")) {
            v.findViewById(R.id.dashboard_add_edit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    Fragment fragment = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("dashboards_item_id", dashBoardItemID);
                    bundle.putString("patient_id", patientID);
                    // Item "1" opens the four-column editor titled Vitals, "3" the same editor
                    // titled Test, and "4" the three-column date editor titled Investigation.
                    switch (dashBoardItemID) {
                        case "1":
                            bundle.putString("title", "Vitals");
                            fragment = new _DashBoardAddEditCol4();
                            break;
                        case "3":
                            bundle.putString("title", "Test");
                            fragment = new _DashBoardAddEditCol4();
                            break;
                        case "4":
                            bundle.putString("title", "Investigation");
                            fragment = new _DashBoardAddEditCol3Date();
                            break;
                    }
                    fragment.setArguments(bundle);
                    // Replacing the dashboard container and adding to the back stack lets Back
                    // return to this page.
                    transaction.replace(R.id.dashboard_container, fragment);
                    transaction.addToBackStack(null).commit();
                }
            });
        } else {
            (v.findViewById(R.id.dashboard_add_edit_button)).setVisibility(View.GONE);
        }
        return v;
    }
    /**
     * Renders the stored response into the given root view; it runs after every successful fetch,
     * so it must cope with being called again on an already built page.
     */
    void showPageAccordingToTemplateDetail(View v) {
        ((TextView)v.findViewById(R.id.checkDate)).setText(diseaseDashboardDetail.checkDate);
        // Item "4" has no tabs: the due and check date rows are hidden, the due date is shown as
        // the current value, and the four-column trend list always fills the child container.
        if("4".equals(dashBoardItemID)) {
            ((TextView)v.findViewById(R.id.currentValueHeading)).setText("Investigation Date");
            /**
             * Task : Investigation
             */
            v.findViewById(R.id.dueDateLinearLayout).setVisibility(View.GONE);
            v.findViewById(R.id.checkDateLinearLayout).setVisibility(View.GONE);
            ((TextView)v.findViewById(R.id.currentValue)).setText(diseaseDashboardDetail.dueDate);
            DiseaseDashboardDetailTrendListCol4 diseaseDashboardDetailTrendListCol4 = new DiseaseDashboardDetailTrendListCol4();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelable("disease_dashboard_trend_list", Parcels.wrap(diseaseDashbaordList));
            diseaseDashboardDetailTrendListCol4.setArguments(bundle);
            transaction.replace(R.id.container_dashboard, diseaseDashboardDetailTrendListCol4);
            transaction.commit();
            ((Button) v.findViewById(R.id.btnSumbit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postFilledData(patientID, dashBoardItemID, WidgetID);
                }
            });
        } else {
            /**
             * Task : Dashboard Header :
             * Header 1 CurrentValue
             * Header 2 DueDate
             * Header 3 CheckDate
             */
            ((TextView) v.findViewById(R.id.currentValue)).setText(lastValue);
            ((TextView) v.findViewById(R.id.dueDate)).setText(diseaseDashboardDetail.dueDate);

            /**
             * Task : Dashboard Tab Layout: create tabs Graph, List View and Alarm
             */
            tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_disease_dashboard);
            // Tabs, their listener and the submit listener are set up only on the first response;
            // later fetches find three tabs and just reload the child for currentTabPosition,
            // keeping the user's tab.
            if (tabLayout.getTabCount() == 0) {
                tabLayout.addTab(tabLayout.newTab().setText("Graph"));
                tabLayout.addTab(tabLayout.newTab().setText("List View"));
                tabLayout.addTab(tabLayout.newTab().setText("Alarm"));

                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                // Each tab gets a custom view holding its title; the selection code later restyles
                // main_layout_inner and tab_title inside these views.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity())
                            .inflate(R.layout.dashboard_detail_item_tab_layout, tabLayout, false);
                    ((TextView) ((RelativeLayout) relativeLayout.findViewById(R.id.main_layout_inner)).findViewById(R.id.tab_title))
                            .setText(tab.getText());
                    tab.setCustomView(relativeLayout);
                }
                ((Button) v.findViewById(R.id.btnSumbit)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        postFilledData(patientID, dashBoardItemID, WidgetID);
                    }
                });

                // The first tab is styled as selected by hand, because the selection listener is
                // registered afterwards and so never fires for the initial tab.
                ViewGroup outerViewGroup = (ViewGroup) tabLayout.getTabAt(0).getCustomView();
                outerViewGroup.setBackgroundColor(ContextCompat.getColor(outerViewGroup.getContext(), R.color.white));
                View outerView = outerViewGroup.findViewById(R.id.main_layout_inner);
                outerView.setBackgroundColor(ContextCompat.getColor(outerView.getContext(), R.color.colorAccent));
                TextView tab_title_text_view = (TextView) outerViewGroup.findViewById(R.id.tab_title);
                tab_title_text_view.setTextColor(getResources().getColor(R.color.white));

                // The graph is the initial child, built from the current trend list, and
                // currentTabPosition is reset to match.
                diseaseDashboardDetailTrendGraph = new DiseaseDashboardDetailTrendGraph();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putParcelable("disease_dashboard_trend_list", Parcels.wrap(diseaseDashbaordList));
                diseaseDashboardDetailTrendGraph.setArguments(bundle);
                transaction.replace(R.id.container_dashboard, diseaseDashboardDetailTrendGraph);
                transaction.commit();
                currentTabPosition = 0;
                // On selection the tab is highlighted with the accent inner background and white
                // title, then its child fragment is rebuilt from the latest data.
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();

                        ViewGroup outerViewGroup = (ViewGroup) tab.getCustomView();
                        outerViewGroup.setBackgroundColor(ContextCompat.getColor(outerViewGroup.getContext(), R.color.white));
                        View outerView = outerViewGroup.findViewById(R.id.main_layout_inner);
                        outerView.setBackgroundColor(ContextCompat.getColor(outerView.getContext(), R.color.colorAccent));
                        TextView tab_title_text_view = (TextView) outerViewGroup.findViewById(R.id.tab_title);
                        tab_title_text_view.setTextColor(getResources().getColor(R.color.white));

                        /* Refresh the data as per tab selection so that each new tab gets refresh */
                        loadData(position);
                        /* position of current tab */
                        currentTabPosition = position;
                    }

                    // On unselection the tab returns to a white, bordered inner background with a
                    // black title, so exactly one tab looks highlighted.
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        ViewGroup outerViewGroup = (ViewGroup) tab.getCustomView();
                        outerViewGroup.setBackgroundColor(ContextCompat.getColor(outerViewGroup.getContext(), R.color.white));

                        View outerViewInner = outerViewGroup.findViewById(R.id.main_layout_inner);
                        outerViewInner.setBackgroundColor(ContextCompat.getColor(outerViewInner.getContext(), R.color.white));

                        outerViewInner.setBackground(getResources().getDrawable(R.drawable.tablayout_border));

                        TextView tab_title_text_view = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                        tab_title_text_view.setTextColor(getResources().getColor(R.color.black));
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            } else {
                loadData(currentTabPosition);
            }
            // Alarm flag "1" shows the alarm icon on tab index 1; any other value makes it
            // invisible, keeping its space in the layout.
            if("1".equals(alarm)) {
                ((ViewGroup) tabLayout.getTabAt(1).getCustomView()).findViewById(R.id.imageView_alarm).setVisibility(View.VISIBLE);
            } else {
                ((ViewGroup) tabLayout.getTabAt(1).getCustomView()).findViewById(R.id.imageView_alarm).setVisibility(View.INVISIBLE);
            }
        }
        /**
         * Task : Template Detail
         */
        setTemplateVerticalRecycleView(v);

        // With no template rows the Enter Data button is disabled; otherwise each row's fieldType
        // picks the adapter view type: text 0, file 1, radio 2, date 3, and other types leave
        // viewType as it was.
        if (templateDetails != null) {
            enterData.setEnabled(true);
            for (int i = 0; i < templateDetails.size(); i++) {
                TemplateDetail templateDetail = templateDetails.get(i);
                switch (templateDetail.fieldType) {
                    case "text":
                        templateDetail.viewType = 0;
                        break;
                    case "file":
                        templateDetail.viewType = 1;
                        break;
                    case "radio":
                        templateDetail.viewType = 2;
                        break;
                    case "date":
                        templateDetail.viewType = 3;
                        // Date rows are prefilled with the current time as day-month-year plus
                        // 12-hour time with an AM/PM marker, the same format the picker listener
                        // writes.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                        templateDetail.fieldDefaultValue = sdf.format(new Date());
                        break;
                }
            }
            // addAll copies references, so the adapter rows and templateDetails are the same
            // objects and a value set in one is seen by the other.
            adapter.clear();
            adapter.getDataset().addAll(templateDetails);
            adapter.notifyDataSetChanged();
        } else {
            enterData.setEnabled(false);
        }
    }
    /**
     * Replaces the child in container_dashboard: position 0 builds the graph and 1 the list, both
     * from the trend list, while 2 builds the alarm list from alarmDetailList under a different
     * key; any other position changes nothing.
     */
    void loadData(int position) {
        /* Trend Graph fragment */
        if (position == 0) {
            diseaseDashboardDetailTrendGraph = new DiseaseDashboardDetailTrendGraph();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelable("disease_dashboard_trend_list", Parcels.wrap(diseaseDashbaordList));
            diseaseDashboardDetailTrendGraph.setArguments(bundle);
            transaction.replace(R.id.container_dashboard, diseaseDashboardDetailTrendGraph);
            transaction.commit();
        }
        /* Trend List fragment */
        if (position == 1) {
            diseaseDashboardDetailTrendList = new DiseaseDashboardDetailTrendList();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelable("disease_dashboard_trend_list", Parcels.wrap(diseaseDashbaordList));
            diseaseDashboardDetailTrendList.setArguments(bundle);
            transaction.replace(R.id.container_dashboard, diseaseDashboardDetailTrendList);
            transaction.commit();
        }
        if(position == 2){
            diseaseDashboardDetailAlarmList = new DiseaseDashboardDetailAlarmList();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelable("disease_alarm_list", Parcels.wrap(alarmDetailList));
            diseaseDashboardDetailAlarmList.setArguments(bundle);
            transaction.replace(R.id.container_dashboard, diseaseDashboardDetailAlarmList);
            transaction.commit();
        }
    }
    /**
     * Creates a new adapter over an empty list and attaches it; showPageAccordingToTemplateDetail
     * fills it afterwards.
     */
    public void setTemplateVerticalRecycleView(View rootView) {
        final List<TemplateDetail> templateDetailArrayList = new ArrayList<>();
        RecyclerView recyclerViewTemplateDetail = (RecyclerView) rootView.findViewById(R.id.my_disease_dashboard_detail_recycle_view);
        // The file button and a date field first record their row in lastClickedPosition, so the
        // chooser or picker result knows where to write.
        adapter = new DiseaseDashBoardDetailTemplateAdapter(templateDetailArrayList, new ViewListener() {
            @Override
            public void onClick(final int position, View v) {
                switch (v.getId()) {
                    case R.id.chooseFileButton:
                        lastClickedPosition = position;
                        showChooser();
                        break;
                    case R.id.my_edit_text_date:
                        lastClickedPosition = position;
                        // The picker opens at the current time in 12-hour mode and reports back
                        // through listener, which writes to lastClickedPosition.
                        new SlideDateTimePicker.Builder(getFragmentManager())
                                .setListener(listener)
                                .setInitialDate(new Date())
                                .setIs24HourTime(false)
                                .build()
                                .show();
                        break;
                }
            }
        });
        // The same grid spacing is applied on all four sides of each row.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        recyclerViewTemplateDetail.addItemDecoration(new RecycleViewSpacingAllSides(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels));
        recyclerViewTemplateDetail.setHasFixedSize(true);
        recyclerViewTemplateDetail.setAdapter(adapter);
    }

    /**
     * EditText Date
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        // Writes the picked time into the recorded row using the same format as the default date
        // values, then redraws all rows; cancelling leaves the row unchanged.
        @Override
        public void onDateTimeSet(Date date)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            adapter.getDataset().get(lastClickedPosition).fieldDefaultValue = sdf.format(date);
            adapter.notifyDataSetChanged();
        }
        // Optional cancel listener
        @Override
        public void onDateTimeCancel()
        {

        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Coming back from the storage permission request re-enters showChooser, which checks the
        // permissions again before opening anything.
        if (requestCode == REQUEST_STORAGE) {
            showChooser();
        }
    }

    private void showChooser() {
        // When the helper reports missing permissions nothing opens here; the chooser opens later
        // from onRequestPermissionsResult.
        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE)) {
            return;
        }
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, getString(R.string.file_chooser_title));
        try {
            startActivityForResult(intent, FileChooserRequest);
        } catch (ActivityNotFoundException e) {
            // no app can handle the chooser; ignored
        }
    }
    /**
     * Acts only on a chooser result with RESULT_OK and non-null data, and stores the URI string,
     * not the path, as the row value; postFilledData later parses it back into a Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the file selection was successful
        if (requestCode == FileChooserRequest) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Get the URI of the selected file
                    final Uri uri = data.getData();
                    Log.i("ContentValues", "Uri = " + uri.toString());
                    try {
                        // Get the file path from the URI
                        final String path = FileUtils.getPath(getActivity(), uri);
                        Log.i("ContentValues", "File Selected Path: " + path);
                        Log.i("ContentValues", "File Selected Uri String: " + uri.toString());
                        // If the path lookup above throws, this line is skipped and the error is
                        // logged, so the row keeps its previous value.
                        adapter.getDataset().get(lastClickedPosition).fieldDefaultValue = uri.toString();
                        // Only the recorded row is redrawn.
                        adapter.notifyItemChanged(lastClickedPosition);
                    } catch (Exception e) {
                        Log.e("ff", "File select error", e);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Wraps a string as a request part with MULTIPART_FORM_DATA as its media type.
     */
    private RequestBody createPartFromString(String str) {
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), str);
    }
    /**
     * Sends the three IDs plus every row whose value is non-empty; null or empty rows are skipped.
     * For example, a text row holding "120" and one file row give a map of four entries and a
     * one-element part array, so the multipart overload is used.
     */
    void postFilledData(String patient_id, String dashboards_item_id, String widget_id) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        /**
         * Default Key Value
         */
        requestBodyMap.put("dashboards_item_id", createPartFromString(dashboards_item_id));
        requestBodyMap.put("patient_id", createPartFromString(patient_id));
        requestBodyMap.put("widget_id", createPartFromString(widget_id));

        List<MultipartBody.Part> parts = new ArrayList<>();
        boolean includeMultipart = false;
        for (int i = 0; i < templateDetails.size(); i++) {
            TemplateDetail templateDetail = templateDetails.get(i);
            if (templateDetail.fieldDefaultValue != null && templateDetail.fieldDefaultValue.length() > 0) {
                // Text, date, radio and any unknown type are all sent the same way, as a string
                // part keyed by templateId; a repeated templateId overwrites the earlier map
                // entry.
                switch (templateDetail.fieldType) {
                    case "text":
                    default:
                        RequestBody requestBody = createPartFromString(templateDetail.fieldDefaultValue);
                        requestBodyMap.put(templateDetail.templateId, requestBody);
                        break;
                    case "date":
                        RequestBody requestBodyDate = createPartFromString(templateDetail.fieldDefaultValue);
                        requestBodyMap.put(templateDetail.templateId, requestBodyDate);
                        break;
                    case "radio":
                        RequestBody requestBodyRadio = createPartFromString(templateDetail.fieldDefaultValue);
                        requestBodyMap.put(templateDetail.templateId, requestBodyRadio);
                        break;
                    case "file":
                        includeMultipart = true;
                        Uri uri = Uri.parse(templateDetail.fieldDefaultValue);
                        File file = FileUtils.getFile(getActivity(), uri);
                        // If any picked file cannot be resolved, a message is shown and nothing at
                        // all is posted, not even the other rows.
                        if (file == null) {
                            parentDialogListener.showMessageDialog(null, null, "The picked file cannot be read");
                            return;
                        }
                        // The content resolver supplies the MIME type; when it returns null the
                        // file body is created without a media type.
                        String mimeType = getActivity().getContentResolver().getType(uri);

                        // Create MultipartBody.Part using file request-body,file name and part name
                        RequestBody requestFile = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), file);
                        String path = FileUtils.getPath(getActivity(), uri);
                        // The part is named by templateId and its filename is the path resolved by
                        // FileUtils.
                        MultipartBody.Part part = MultipartBody.Part.createFormData(templateDetail.templateId, path, requestFile);
                        parts.add(part);
                        break;
                }
            }
        }
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        Call<Message> responseCall;
        // Without file rows the map-only call is used; otherwise the collected parts are copied
        // into an array for the multipart call.
        if (!includeMultipart) {
            responseCall = doctorRequest.postDiseaseDashBoardDetail(requestBodyMap);
        } else {
            MultipartBody.Part[] multipartTypedOutput = new MultipartBody.Part[parts.size()];
            for (int j = 0; j < parts.size(); j++) {
                multipartTypedOutput[j] = parts.get(j);
            }
            responseCall = doctorRequest.postDiseaseDashBoardDetail(requestBodyMap, multipartTypedOutput);
        }
        responseCall.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // A non-null body shows the server's message and fetches the detail again so the
                // page reflects the saved values; a null body only shows the error response.
                if (response.body() != null) {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    getAllWidgetDetail(patient_id, dashboards_item_id, widget_id);
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }

    /**
     * Builds the query from the given IDs, the optional test child ID and the spinner's selection,
     * then renders the response into the stored root view.
     */
    void getAllWidgetDetail(String patient_id, String current_dashBoardItemID, String widget_id) {
        final DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> queries = new HashMap<>();
        queries.put("patient_id", patient_id);
        queries.put("widget_id", widget_id);
        queries.put("dashboards_item_id", current_dashBoardItemID);
    /* can be null */
        if (testChildID != null) {
            queries.put("test_child_id", testChildID);
        }
        // The spinner's selected item is cast to String and sent as the filter.
        queries.put("filter", (String) filterSpinner.getSelectedItem());
        Call<DiseaseDashBoardDetail> responseCall = doctorRequest.getDiseaseDashboardDetail(queries);
        responseCall.enqueue(new Callback<DiseaseDashBoardDetail>() {
            @Override
            public void onResponse(Call<DiseaseDashBoardDetail> call, Response<DiseaseDashBoardDetail> response) {
                // When the fragment has no activity by the time the response arrives, only the
                // dialog is hidden and no view is touched.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null) {
                    // The fields are set before rendering because
                    // showPageAccordingToTemplateDetail and the tab listener read them rather than
                    // the response.
                    diseaseDashboardDetail = response.body();
                    templateDetails = diseaseDashboardDetail.templateDetails;
                    diseaseDashbaordList = diseaseDashboardDetail.diseaseDashbaord;
                    alarmDetailList = diseaseDashboardDetail.alarmDetails;
                    showPageAccordingToTemplateDetail(rootViewForSnack);
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<DiseaseDashBoardDetail> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }
    /**
     * Code -2 does nothing, -1 clears the last touched row to an empty string so postFilledData
     * skips it, and 0 treats the view as a DatePicker and writes its date into that row.
     */
    @Override
    public void onClick(int clickedButton, View v) {
        switch (clickedButton) {
            case -2:
                break;
            case -1:
                /* Remove value */
                adapter.getDataset().get(lastClickedPosition).fieldDefaultValue = "";
                adapter.notifyDataSetChanged();
                break;
            case 0:
                DatePicker datePickerDialog = (DatePicker) v;

                int day = datePickerDialog.getDayOfMonth();
                // DatePicker months start at zero, hence the +1; parts are not zero-padded, so day
                // 5 with month index 2 gives "5-3-" followed by the year.
                int month = datePickerDialog.getMonth() + 1;
                int year = datePickerDialog.getYear();

                String date = day + "-" + month + "-" + year;
                adapter.getDataset().get(lastClickedPosition).fieldDefaultValue = date;
                adapter.notifyDataSetChanged();
                break;
        }
    }
}

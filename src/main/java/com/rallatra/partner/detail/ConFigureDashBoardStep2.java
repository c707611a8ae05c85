/*
 * Loads a doctor/patient dashboard tree from the server, builds a nested view for it, and posts
 * the user's choices back. onAttach takes the host's navigation and dialog callbacks, and onCreate
 * reads patient_id. onCreateView then calls loadList, whose response stores the tree and calls
 * setVerticalRecycleView. The switch and spinner callbacks write checkedState and frequency_value
 * straight into that stored tree. The floating button calls postConfigureDashboardStep1, which
 * flattens the checked items of the same tree into form fields and, on success, opens the next
 * step fragment.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.ChildLevel1;
import com.rallatra.partner.api.pojo.ConfigureDashBoardPhase2;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.RootLevel;
import com.rallatra.partner.api.pojo.Level2Disease;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.ConfigureDashboardStep2FirstAdapter;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.rallatra.partner.dialogue.ConfigureDashBoardStep2ViewPlan;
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

/**
 * Fragment that loads a patient's dashboard tree (root levels, child levels, then `level2Diseases` items),
 * renders one section per root, lets the user toggle items and pick a frequency per child level,
 * and posts the checked items.
 */
public class ConFigureDashBoardStep2 extends Fragment {
    private static final String TAG = MyPatient.class.getSimpleName();

    /**
     * Host activity's navigation callback, used only after a successful post to replace this
     * fragment with the next step.
     */
    DetailFragmentListener mListener;
    /**
     * Host activity's progress and message dialogs; its isProgressBarRunning() also guards both
     * requests against starting while a dialog is already shown.
     */
    public ParentDialogsListener parentDialogListener;

    /**
     * Stays null until loadList gets a response that carries patientDashbaordStep2. The UI
     * callbacks change its items in place, and the post reads those changes back, so it is the
     * only copy of the user's edits.
     */
    List<RootLevel> patientDashBoardStep1List;

    LinearLayout createDashBoardStep2Mainlayout;

    public String patientID;

    View rootViewForSnack;
    String itemId;
    final int GRID_SPAN_COUNT = 4;

    /**
     * checkedState encoding: only items whose state equals "1" are posted, so any other value,
     * including null, counts as unchecked.
     */
    private final String checkedValue = "1";
    private final String nonCheckedValue = "0";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting in onAttach fails at once if the host lacks the interface; later code calls
            // both listeners without null checks.
            mListener = (DetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
        try {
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
                // The title goes on the host activity's toolbar, which may be absent from its
                // layout, hence the null check.
                CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) this.getActivity().findViewById(R.id.toolbar_layout);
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
        rootViewForSnack = inflater.inflate(R.layout.detail_configure_dashboard_step_2, container, false);

        createDashBoardStep2Mainlayout = (LinearLayout) rootViewForSnack.findViewById(R.id.createDashBoardStep2Mainlayout);

            // patientID comes from onCreate's arguments; if "patient_id" was not passed it is
            // still null here and is sent as such.
            loadList(MySharedPreferenceClass.getMyUserId(getActivity()), patientID);

        FloatingActionButton fab = (FloatingActionButton) rootViewForSnack.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first load succeeds there is nothing to post, so a tap does nothing.
                if(patientDashBoardStep1List!=null) {
                    postConfigureDashboardStep1(MySharedPreferenceClass.getMyUserId(getActivity()), patientID);
                }
            }
        });

        return rootViewForSnack;
    }


    int lastSelectedPosition = -1;
    int lastSeleCtedValue =0;
    Handler handler=new Handler();

    /**
     * Must run only after patientDashBoardStep1List is set. It appends sections without clearing
     * the container, so a second call would add a second copy of every section.
     */
    public void setVerticalRecycleView() {

        // One listener serves every adapter built below; each adapter reports the root index, the
        // child index and the item index so the click can be mapped back into the tree.
        final MultipleRecycleViewClickListener multipleRecycleViewClickListener = new MultipleRecycleViewClickListener() {

            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onClick(View v, int... sub_positions) {

            }

            @Override
            public void onClick(View v, int sub_position1, int sub_position2) {

            }

            // The three indices address the tree directly, e.g. (1, 0, 2) means the third
            // Level2Disease of the first ChildLevel1 of the second RootLevel.
            @Override
            public void onClick(View v, int sub_position1, int sub_position2, int sub_position3) {

                switch (v.getId()) {
                    case R.id.switchAction:
                        SwitchButton switchButton = (SwitchButton) v;
                        // The switch's new state is copied into the model item, so the post later
                        // sees it.
                        if (switchButton.isChecked()) {
                            patientDashBoardStep1List.get(sub_position1).childLevel1.get(sub_position2).level2Diseases.get(sub_position3).checkedState = ConFigureDashBoardStep2.this.checkedValue;
                        } else {
                            patientDashBoardStep1List.get(sub_position1).childLevel1.get(sub_position2).level2Diseases.get(sub_position3).checkedState = ConFigureDashBoardStep2.this.nonCheckedValue;
                        }
                        break;
                    case R.id.myViewPlan:

                        // The item's level2DiseaseValue is handed to the view-plan dialog under
                        // the "html" argument.
                        String contentViewPlan = patientDashBoardStep1List.get(sub_position1).childLevel1.get(sub_position2).level2Diseases.get(sub_position3).level2DiseaseValue;

                        Bundle mBundle = new Bundle();
                        mBundle.putString("html", contentViewPlan);

                        DialogFragment dialog = new ConfigureDashBoardStep2ViewPlan();
                        dialog.setArguments(mBundle);
                        dialog.show(getActivity().getSupportFragmentManager(), "missiles");
                        break;
                }

            }

        };
        // Both colors are resolved once and passed to every adapter.
        final int myGreenColor = getResources().getColor(R.color.white);
        final int myGrayColor = getResources().getColor(R.color.configure_dashboard_gray);
        final LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int rootcounter = 0; rootcounter < patientDashBoardStep1List.size(); rootcounter++) {
            final RootLevel rootLevel = patientDashBoardStep1List.get(rootcounter);
            // Inflated without a parent; the layout params are supplied when it is added below.
            final ViewGroup root = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_2_sub_layout, null);
            TextView tv = (TextView) root.findViewById(R.id.txtHeadingName);
            tv.setText(rootLevel.rootname);


            final AutofitLinearLayout autofitLinearLayout = (AutofitLinearLayout) root.findViewById(R.id.autoFitLinearLayout1);

            // Adding at the current child count keeps the sections in the same order as the list.
            createDashBoardStep2Mainlayout.addView(root, createDashBoardStep2Mainlayout.getChildCount(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


            final List<ChildLevel1> childLevel1List = rootLevel.childLevel1;
            // The loop index is copied into a final local so that each listener captures its own
            // root index; the adapter later returns it as the first click index.
            final int parentCounter = rootcounter;
            // A root whose childLevel1 is null still shows its heading but gets no child views.
            if (childLevel1List != null) {
                // children are added once the root layout has been measured
                ViewTreeObserver.OnGlobalLayoutListener internalObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        for (int ccounter = 0; ccounter < childLevel1List.size(); ccounter++) {
                            final ChildLevel1 childLevel1 = childLevel1List.get(ccounter);
                            final int internalCounter = ccounter;
                            final ViewGroup childContentView;
                            // Type 1 gets its own layout; type 0 and every other value share
                            // layout 0. The type is also passed to the adapter.
                            switch (childLevel1.type) {
                                case 0:
                                    childContentView = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_2_inner_layout_0, null);
                                    break;
                                case 1:
                                    childContentView = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_2_inner_layout_1, null);
                                    break;
                                default:
                                    childContentView = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_2_inner_layout_0, null);
                                    break;
                            }

                            TextView tv = (TextView) childContentView.findViewById(R.id.txtHeadingName);
                            tv.setText(childLevel1.childLevel);

                            setContentHeadingText(childContentView);

                            // Children go into the root's AutofitLinearLayout through its
                            // addMyView.
                            autofitLinearLayout.addMyView(childContentView);
                            final Spinner spinner = (Spinner) childContentView.findViewById(R.id.spinnerMyFrequency);
                            // When frequency is set, the stored frequency_value is selected first
                            // and the listener is attached afterwards.
                            if (childLevel1.frequency) {
                                setSpinnerPosition(spinner, childLevel1.frequency_value);

                                spinner.setOnItemSelectedListener(null);
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        // The value is stored as the item's string form, the same
                                        // form setSpinnerPosition compares against and the post
                                        // key embeds.
                                        childLevel1.frequency_value = String.valueOf(spinner.getAdapter().getItem(pos));
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } else {
                                // A hidden spinner leaves frequency_value as the server sent it,
                                // and that value still goes into the post key.
                                spinner.setVisibility(View.GONE);
                            }


                            ArrayList<Level2Disease> contentList = new ArrayList<>();
                            RecyclerView recyclerView = (RecyclerView) childContentView.findViewById(R.id.recycleview_configure_dashboard_step2);
                            // The adapter gets the root and child indices so its clicks can report
                            // all three positions to the shared listener.
                            ConfigureDashboardStep2FirstAdapter adapter = new ConfigureDashboardStep2FirstAdapter(contentList, childLevel1.type, parentCounter, internalCounter, multipleRecycleViewClickListener, myGreenColor, myGrayColor);
                            recyclerView.setAdapter(adapter);

                            // use a linear layout manager
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(mLayoutManager);
                            adapter.clear();
                            // The adapter's dataset holds the same Level2Disease objects as the
                            // model, so item state set through the listener is the state that gets
                            // posted.
                            adapter.getDataset().addAll(childLevel1.level2Diseases);
                            adapter.notifyDataSetChanged();

                        }
                        // Removed after the first pass; otherwise every later layout pass would
                        // add another full set of child views.
                        autofitLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                };

                autofitLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(internalObserver);
            }
        }
    }

    /**
     * Scans the adapter linearly and selects the first item whose String.valueOf equals the value.
     * For example, with items A, B, C and value "B" it selects index 1. If nothing matches,
     * including when the value is null, the selection is left unchanged.
     */
    public void setSpinnerPosition(Spinner spinner, String position) {
        SpinnerAdapter spinnerAdapter = spinner.getAdapter();
        for (int i = 0; i < spinnerAdapter.getCount(); i++) {
            if (String.valueOf(spinnerAdapter.getItem(i)).equals(position)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Expects the view to include create_dashboard_step_1_heading with the two header text items,
     * and writes fixed captions into them.
     */
    public void setContentHeadingText(View convertView) {
        View heading = convertView.findViewById(R.id.create_dashboard_step_1_heading);

        TextView headingText1 = (TextView) heading.findViewById(R.id.my_health_header_text_item_1);
        headingText1.setText("Disease Name");
        TextView headingText2 = (TextView) heading.findViewById(R.id.my_health_header_text_item_2);
        headingText2.setText("Action");
    }


    void loadList(String doctorid, final String patientid) {

        // If a dialog is already running, the load is skipped silently and nothing is shown until
        // the fragment is recreated.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();

        DoctorRequest request = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> values = new HashMap<String, String>();
        values.put("doctor_id", doctorid);
        values.put("patient_id", patientid);
        Call<ConfigureDashBoardPhase2> response = request.getConfigureDashboardStep2(values);
        response.enqueue(new Callback<ConfigureDashBoardPhase2>() {
            @Override
            public void onResponse(Call<ConfigureDashBoardPhase2> call, Response<ConfigureDashBoardPhase2> response) {
                // The fragment may be detached by the time the response arrives. Building views
                // would then need resources it no longer has, so it only hides the dialog.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                // A body without patientDashbaordStep2 leaves the list unchanged and shows neither
                // views nor a message.
                if (response.body() != null) {
                    if(response.body().patientDashbaordStep2!=null) {
                        patientDashBoardStep1List = response.body().patientDashbaordStep2.rootLevel;
                        setVerticalRecycleView();
                    }
                } else {
                    // A null body, for example from a non-success status, is passed to the host to
                    // report.
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ConfigureDashBoardPhase2> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Takes the same guard as loadList, then sends doctor_id, patient_id and one field per checked
     * item.
     */
    void postConfigureDashboardStep1(String doctorid, final String patientid) {

        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();

        DoctorRequest request = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> values = new HashMap<>();
        values.put("doctor_id", doctorid);
        values.put("patient_id", patientid);

        // Walks root, child and item, skipping null child or item lists.
        for (int i = 0; i < patientDashBoardStep1List.size(); i++) {
            List<ChildLevel1> childLevel1List = patientDashBoardStep1List.get(i).childLevel1;
            if (childLevel1List != null) {
                for (int k = 0; k < childLevel1List.size(); k++) {
                    ChildLevel1 childLevel1 = childLevel1List.get(k);
                    List<Level2Disease> childInner0 = childLevel1.level2Diseases;
                    if (childInner0 != null) {
                        for (int l = 0; l < childInner0.size(); l++) {
                            Level2Disease child = childInner0.get(l);
                            if (ConFigureDashBoardStep2.this.checkedValue.equals(child.checkedState)) {
                                // The key is itemId_childId_frequency with the value "1". For
                                // example, item 7 under child 3 with frequency "X" gives "7_3_X" =
                                // "1". A null frequency_value becomes the text "null" through
                                // string concatenation, and equal keys overwrite each other with
                                // the same value.
                                values.put(child.level2DiseaseId + "_" + childLevel1.label1DiseaseId + "_" + childLevel1.frequency_value, ConFigureDashBoardStep2.this.checkedValue);
                            }
                        }
                    }
                }
            }
        }


        Call<Message> response = request.postConfigureDashboardStep2(values);
        response.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Any non-null body counts as success and opens _DashBoardAlarm for the same
                // patient through the host's navigation.
                if (response.body() != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString("patient_id", patientid);
                    Fragment fragment = new _DashBoardAlarm();
                    fragment.setArguments(arguments);
                    mListener.setDetailFragment(fragment, "Create DashBoard Step3", arguments, true);
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                // The dialog is hidden on both the success and the error path.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // On a transport failure the dialog is hidden first, then the host shows the
                // error.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

                Log.e(TAG, t.toString());
            }
        });
    }

    final Runnable emptyTask = new Runnable() {
        @Override
        public void run() {

        }
    };

}

/*
 * Fetches a patient's dashboard alarm settings from the server, builds an editable form from them,
 * and posts the edited values back. onCreate reads the ids, and onCreateDialog inflates the layout
 * and starts loadList. When the reply arrives, patientDashBoardStep1List is filled and
 * setVerticalRecycleView builds one section per root level and one block per child: breach value,
 * condition spinner and action field for each third-level entry. Each child's save button runs
 * onSaveButtonClick, which reads that block's views back into pipe-joined strings and hands them
 * to postConfigureDashboardStep3. Both requests go through parentDialogListener, and neither
 * starts while its progress bar is running.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Child;
import com.rallatra.partner.api.pojo.ConfigureDashBoardPhase3;
import com.rallatra.partner.api.pojo.ConfigureDashBoardPhase3rootLevel;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.ThirdLevel;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.others.AutofitLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects arguments "patient_id", "monitering_id" and "dashboards_item_id", and a host activity
 * that implements both DetailFragmentListener and ParentDialogsListener.
 */
public class _DashBoardAlarm extends DialogFragment {

    public String  patientID;
    /**
     * Log tag for both network failure handlers; it takes MyPatient's simple name rather than this
     * class's name.
     */
    private static final String TAG = MyPatient.class.getSimpleName();
    /**
     * Sent as "monitering_id" when loading and reused as "widget_id" when saving.
     */
    private String moniteringID;
    private String dashBoardItemID;
    View rootViewForSnack ;
    /**
     * Root levels from the last successful load; setVerticalRecycleView reads it, so it must be
     * set before that method runs.
     */
    List<ConfigureDashBoardPhase3rootLevel> patientDashBoardStep1List;
    /**
     * Holds only the load request, so onStop can cancel it; the save request is never stored here.
     */
    Call<ConfigureDashBoardPhase3> call;
    LinearLayout createDashBoardStep3Mainlayout;
    DetailFragmentListener mListener;
    /**
     * Shows and hides the shared progress dialog and the message dialogs; its isProgressBarRunning
     * result gates both requests.
     */
    public ParentDialogsListener parentDialogListener;
    EditText dummyText;
    ImageView imageView_close;
    String pendingValue;

    final int GRID_SPAN_COUNT = 4 ;

    private final String checkedValue = "1";
    private final String nonCheckedValue = "0";
    int lastSelectedPosition = -1;
    int lastSeleCtedValue = 0;

    /**
     * Casting here makes a host that lacks either interface fail as soon as it attaches, with a
     * ClassCastException naming that host, rather than later when a listener is first used.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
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
        // Placed as a page (in a container) it still shows as its dialog.
        setShowsDialog(true);
        // The three ids are read only when "patient_id" is present. Otherwise they stay null and
        // loadList sends null values; without the other two (the step 3 page) they are sent empty.
        if(getArguments() != null)
        {
            // If the bundle has no "patient_id", the monitoring and item ids stay null as well,
            // even when they are present.
            if(getArguments().containsKey("patient_id"))
            {
                patientID=getArguments().getString("patient_id");
                moniteringID=getArguments().getString("monitering_id", "");
                dashBoardItemID=getArguments().getString("dashboards_item_id", "");

            }
        }
    }

    /**
     * Builds the dialog and starts the load, so the target container must be looked up before
     * loadList is called; the reply appends views into it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the window; this root is
        // the only place the dialog's views are looked up.
        rootViewForSnack =  getActivity().getLayoutInflater().inflate(R.layout.detail_configure_dashboard_step_3, null);

        builder.setView(rootViewForSnack);

        imageView_close = (ImageView) rootViewForSnack.findViewById(R.id.imageView_close);

        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The field is hidden, but hideKeyBoard still uses its window token to reach this dialog's
        // window.
        dummyText = (EditText)rootViewForSnack.findViewById(R.id.dummyEditText);
        dummyText.setVisibility(View.GONE);


        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pan keeps a focused field visible above the keyboard; asking for a visible keyboard is
        // why setVerticalRecycleView later hides it again.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        createDashBoardStep3Mainlayout= (LinearLayout) rootViewForSnack.findViewById(R.id.createDashBoardStep3Mainlayout);

        loadList(patientID ,  dashBoardItemID, moniteringID);

        return dialog;
    }

    /**
     * Builds the whole form from patientDashBoardStep1List and appends to the container, so a
     * second call would add a second copy of every section. A root level with a null child list
     * gets only its heading.
     */
    public void setVerticalRecycleView()
    {
        final LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);


        for (int i=0;i<patientDashBoardStep1List.size();i++) {
              final ConfigureDashBoardPhase3rootLevel rootLevel = patientDashBoardStep1List.get(i);

            // One section per root level; the second argument to addView below puts each at the
            // end, so sections keep the list order.
            ViewGroup myChildContainer = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_3_sub_layout, null);
            TextView txtHeadingName = (TextView)myChildContainer.findViewById(R.id.txtHeadingName);

            txtHeadingName.setText(rootLevel.parentName);

            final LinearLayout myInner_CheckBox_Layout = (LinearLayout) myChildContainer.findViewById(R.id.dashboard_step_3_sub_Linear_Layout);

            createDashBoardStep3Mainlayout.addView(myChildContainer,createDashBoardStep3Mainlayout.getChildCount(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            List<Child> child = rootLevel.child;

            if(child!=null)
            {

                for(int j=0; j<child.size(); j++)
                {

                    final Child myChild = child.get(j);

                    // One block per child, holding its heading, the AutofitLinearLayout that
                    // receives the value views, and the add-more and save buttons.
                    ViewGroup myInner_CheckBox_Layout_ChildContainer = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_3_inner_layout, null);

                    myInner_CheckBox_Layout.addView(myInner_CheckBox_Layout_ChildContainer);

                    final AutofitLinearLayout autoFitLinearLayout= (AutofitLinearLayout) myInner_CheckBox_Layout_ChildContainer.findViewById(R.id.autoFitLinearLayout);

                    // The heading variable is reused: from here on it points at the child block's
                    // heading, not the section's.
                    txtHeadingName = (TextView)myInner_CheckBox_Layout_ChildContainer.findViewById(R.id.txtHeadingName);

                    txtHeadingName.setText(myChild.labelName);

                    final List<ThirdLevel> thirdLevelList = myChild.thirdLevel;

                    final Button addMoreButton =(Button)myInner_CheckBox_Layout_ChildContainer.findViewById(R.id.myAddMoreButton);

                    addMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAddMoreButtonClick(autoFitLinearLayout);
                        }
                    });

                    // The click handler keeps this root level, this child's id and this child's
                    // layout, so saving reads only this block's views.
                    final Button saveButton =(Button)myInner_CheckBox_Layout_ChildContainer.findViewById(R.id.mySaveButton);

                    saveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onSaveButtonClick(rootLevel, myChild.id , autoFitLinearLayout);
                        }
                    });


                    // A child with a null third-level list still gets its buttons but no prefilled
                    // values; add-more can still add rows.
                    if (thirdLevelList != null)
                    {
                        ViewTreeObserver viewTreeObserver = autoFitLinearLayout.getViewTreeObserver();
                        // The value views are added on the first layout pass, and the listener
                        // then removes itself. Without the removal, every later layout pass would
                        // append another full set of rows.
                        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout()
                            {
                                // Each entry adds three views in this order: breach field,
                                // condition spinner, action field. onSaveButtonClick depends on
                                // this order when it reads them back.
                                for (int i = 0; i < thirdLevelList.size(); i++)
                                {
                                    ThirdLevel thirdLevelModelClass = thirdLevelList.get(i);

                                    // Only the breach view is added with the extra true flag; the
                                    // spinner and action views use the one-argument form.
                                    ViewGroup breachAdd = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_3_breach_value, null);
                                    TextView myBreachLabelText = (TextView) breachAdd.findViewById(R.id.myBreachLabel);
                                    myBreachLabelText.setText("Breach Value");
                                    EditText myBreachEditText = (EditText) breachAdd.findViewById(R.id.myBreachEditText);
                                    myBreachEditText.setText(thirdLevelModelClass.breachValueOne);
                                    autoFitLinearLayout.addMyView(breachAdd, true);


                                    ViewGroup spinnerValue = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_3_spinner, null);

                                    final Spinner mySpinner = (Spinner) spinnerValue.findViewById(R.id.spinnerMyConfigureDashBoard3);
                                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mySpinner.getContext(),
                                            R.array.configuration_step_3_spinner_value, R.layout.fragment_dashboard_alarm_spinner);
                                    adapter.setDropDownViewResource(R.layout.fragment_dashboard_alarm_spinner);
                                    mySpinner.setAdapter(adapter);
                                    // Preselects the spinner entry whose text equals the stored
                                    // condition; if none matches, the adapter's first entry stays
                                    // selected.
                                    setSpinnerPosition(mySpinner,thirdLevelModelClass.breachConditionOne);
                                    autoFitLinearLayout.addMyView(spinnerValue);


                                    ViewGroup actionAdd = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_3_action_value, null);
                                    EditText myActionEditText = (EditText) actionAdd.findViewById(R.id.myActionEditText);
                                    myActionEditText.setText(thirdLevelModelClass.actionOne);
                                    autoFitLinearLayout.addMyView(actionAdd);
                                }

                                // It is important to remove the OnGlobalLayoutListener after you have obtained the measurements
                                autoFitLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            }
                        });

                    }

                }
            }

        }

         // Undoes the visible-keyboard mode set on the dialog window, so the form first appears
         // without the keyboard over it.
         hideKeyBoard();
    }


    /**
     * Appends one empty breach, condition and action group to the given child's layout, in the
     * same order as the prefilled rows, so onSaveButtonClick picks it up as an extra group.
     */
    void onAddMoreButtonClick(AutofitLinearLayout autoFitLinearLayout) {
        LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup breachAdd = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_3_breach_value, null);
        TextView myBreachLabelText = (TextView) breachAdd.findViewById(R.id.myBreachLabel) ;
        // New rows get this label, which differs from the "Breach Value" label on prefilled rows;
        // their breach and action fields start empty.
        myBreachLabelText.setText("Breach Value 1");
        autoFitLinearLayout.addMyView(breachAdd , true);

        ViewGroup spinnerValue = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_3_spinner, null);

        Spinner mySpinner = (Spinner) spinnerValue.findViewById(R.id.spinnerMyConfigureDashBoard3);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mySpinner.getContext(),
                R.array.configuration_step_3_spinner_value, R.layout.fragment_dashboard_alarm_spinner);
        adapter.setDropDownViewResource(R.layout.fragment_dashboard_alarm_spinner);
        mySpinner.setAdapter(adapter);

        autoFitLinearLayout.addMyView(spinnerValue);

        ViewGroup actionAdd = (ViewGroup) vi.inflate(R.layout.detail_configure_dashboard_step_3_action_value, null);
        autoFitLinearLayout.addMyView(actionAdd);


    }

    /**
     * Scans the adapter from position 0 and selects the first item whose String.valueOf text
     * equals myString, then stops. A null myString never matches, so the selection stays as it
     * was.
     */
    public void setSpinnerPosition(Spinner spinner, String myString){
        SpinnerAdapter  adapter = spinner.getAdapter();
        for (int k = 0; k < adapter.getCount(); k++) {
            if(String.valueOf(adapter.getItem(k)).equals(myString)){
                spinner.setSelection(k);
                return;
            }
        }

    }

    /**
     * Looks up the header block under create_dashboard_step_1_heading in the given view and sets
     * its two column titles to "Disease Name" and "Action".
     */
    public void setContentHeadingText(View view) {

        View subView = view.findViewById(R.id.create_dashboard_step_1_heading);


        TextView scoreNameTextView = (TextView) subView.findViewById(R.id.my_health_header_text_item_1);
        scoreNameTextView.setText("Disease Name");

        TextView theresHoldTextView = (TextView) subView.findViewById(R.id.my_health_header_text_item_2);
        theresHoldTextView.setText("Action");

    }

    /**
     * Cancelling here means a load still in flight after the dialog stops delivers no form;
     * onFailure then sees a cancelled call and shows nothing.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(call!=null)
            call.cancel();
    }

    /**
     * Sends the three ids as a form map. Any id still null from onCreate is put into the map as
     * null.
     */
    void loadList(final String patientID , final String dashBoardItemID , final String moniteringID)
    {
        // While any progress dialog is up, the request is dropped, not queued, so the form may
        // never load.
        if(parentDialogListener.isProgressBarRunning())
        {
            return;
        }

        parentDialogListener.showProgressDialog();

        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> myMap = new HashMap<String, String>();
        myMap.put("patient_id", patientID);
        myMap.put("dashboards_item_id", dashBoardItemID);
        myMap.put("monitering_id", moniteringID);

        call =doctorRequest.getDashBoardAlarm(myMap);

        call.enqueue(new Callback<ConfigureDashBoardPhase3>() {
            @Override
            public void onResponse(Call<ConfigureDashBoardPhase3> call, Response<ConfigureDashBoardPhase3> response) {
                // A null body (for example an error reply) closes this dialog and passes the raw
                // response to the host for its message.
                if (response.body() != null) {
                    patientDashBoardStep1List = response.body().configureDashBoardPhase3rootLevel;
                    setVerticalRecycleView();


                } else
                {
                    dismiss();
                    parentDialogListener.showMessageDialog(response, null , null);
                }
                // The progress dialog is hidden only after the form is built or the message is
                // shown, on both branches.
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ConfigureDashBoardPhase3> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                // A cancelled call came from onStop, so the dialog is not dismissed again and no
                // error is shown.
                if (!call.isCanceled())

                {
                    dismiss();

                    parentDialogListener.showMessageDialog(null , t , null);
                    Log.e(TAG, t.toString());

                }
            }
        });

    }

    /**
     * recyclerView is the AutofitLinearLayout of the child whose save button was pressed. Each of
     * its direct children is a row ViewGroup, and every group of breach, condition and action
     * becomes one "|"-separated entry in the three strings.
     */
    void onSaveButtonClick(ConfigureDashBoardPhase3rootLevel configureDashBoardPhase3rootLevel, String  widget_template_id, ViewGroup recyclerView)
    {
        Map<String, String> myMap = new HashMap<String, String>();

        String label3ID = "";
        String breachID = "";
        String breachConditionID = "";
        String actionID = "";

        // Row count, not group count; the loop below turns rows into groups.
        int count = recyclerView.getChildCount();

        // label3_id always comes from the first child's third-level list, whichever child was
        // saved. With no such list it stays empty.
        if(configureDashBoardPhase3rootLevel != null && configureDashBoardPhase3rootLevel.child != null && configureDashBoardPhase3rootLevel.child.get(0)!=null && configureDashBoardPhase3rootLevel.child.get(0).thirdLevel != null && configureDashBoardPhase3rootLevel.child.get(0).thirdLevel.size()>0)
        {
            List<ThirdLevel>  thirdLevel = configureDashBoardPhase3rootLevel.child.get(0).thirdLevel;
            for(int i=0 ; i<thirdLevel.size() ; i++)
            {
                // Each id is followed by "|"; for ids "7" and "9" this builds "7|9|", trimmed
                // further down to "7|9".
                label3ID = label3ID + thirdLevel.get(i).label3Id;
                label3ID += "|";
            }

        }
        int i=0;

        // A breach/condition/action group sits in one row (3 views) or spreads over the following rows
        while(i < count)
        {
            // j marks the first row of the current group; i is then moved past all of that group's
            // rows.
            int j = i;
            ViewGroup innerChild = (ViewGroup)recyclerView.getChildAt(j);

            int innerChildCount = innerChild.getChildCount();

            // Two views in a row: breach and spinner are here, and the action is the first view of
            // the next row, so the group takes two rows.
            if(innerChildCount == 2)
            {
                EditText editText = (EditText) ((ViewGroup)innerChild.getChildAt(0)).findViewById(R.id.myBreachEditText);
                String breachValue = editText.getText().toString();
                breachID += breachValue;
                breachID += "|";

                Spinner myConfigureDashBoard3 = (Spinner)((ViewGroup)innerChild.getChildAt(1)).findViewById(R.id.spinnerMyConfigureDashBoard3);

                String breachConditionValue = String.valueOf(myConfigureDashBoard3.getSelectedItem());
                breachConditionID += breachConditionValue;
                breachConditionID += "|";


                EditText myActionEditText = (EditText) ((ViewGroup)((ViewGroup)recyclerView.getChildAt(j+1)).getChildAt(0)).findViewById(R.id.myActionEditText);
                String actionValue = myActionEditText.getText().toString();
                actionID += actionValue;
                actionID += "|";

                i = j + 2;
                continue;
            }

            // Three views in a row: the whole group is in this one row.
            if(innerChildCount == 3)
            {
                EditText editText = (EditText) ((ViewGroup)innerChild.getChildAt(0)).findViewById(R.id.myBreachEditText);
                String breachValue = editText.getText().toString();
                breachID += breachValue;
                breachID += "|";

                Spinner myConfigureDashBoard3 = (Spinner)((ViewGroup)innerChild.getChildAt(1)).findViewById(R.id.spinnerMyConfigureDashBoard3);

                String breachConditionValue = String.valueOf(myConfigureDashBoard3.getSelectedItem());
                breachConditionID += breachConditionValue;
                breachConditionID += "|";


                EditText myActionEditText = (EditText) ((ViewGroup)innerChild.getChildAt(2)).findViewById(R.id.myActionEditText);
                String actionValue = myActionEditText.getText().toString();
                actionID += actionValue;
                actionID += "|";

                i = j + 1;
                continue;
            }


            // Any other count: breach is the first view here, the spinner is the first view of the
            // next row, and the action is the first view of the row after that. For example, rows
            // holding 1, 1, 1 views form one group, and i goes from 0 to 3.
            EditText editText = (EditText) ((ViewGroup)innerChild.getChildAt(0)).findViewById(R.id.myBreachEditText);
            String breachValue = editText.getText().toString();
            breachID += breachValue;
            breachID += "|";

            Spinner myConfigureDashBoard3 = (Spinner)((ViewGroup)((ViewGroup)recyclerView.getChildAt(j+1)).getChildAt(0)).findViewById(R.id.spinnerMyConfigureDashBoard3);

            String breachConditionValue = String.valueOf(myConfigureDashBoard3.getSelectedItem());
            breachConditionID += breachConditionValue;
            breachConditionID += "|";


            EditText myActionEditText = (EditText) ((ViewGroup)((ViewGroup)recyclerView.getChildAt(j+2)).getChildAt(0)).findViewById(R.id.myActionEditText);
            String actionValue = myActionEditText.getText().toString();
            actionID += actionValue;
            actionID += "|";

            i = j + 3;
        }

        // Drops the trailing "|" only when the string has more than one character, so a lone "|"
        // from a single empty id is sent unchanged.
        String sendLabel3ID = label3ID.length()>1 ? label3ID.substring(0 , label3ID.length() -1) : label3ID;
        // The value strings drop their last character whenever they are non-empty; "10|20|"
        // becomes "10|20", and with no rows they stay empty.
        breachID = breachID.length()>0 ? breachID.substring(0 , breachID.length() -1) : breachID;
        breachConditionID = breachConditionID.length()>0 ? breachConditionID.substring(0 , breachConditionID.length() -1) : breachConditionID;
        actionID = actionID.length()>0 ? actionID.substring(0 , actionID.length() -1) : actionID;

        // The template id comes from the child whose save button was pressed.
        myMap.put("widget_template_id" , widget_template_id);
        myMap.put("breach", breachID);
        myMap.put("breach_condition", breachConditionID);
        myMap.put("action", actionID);
        myMap.put("label3_id", sendLabel3ID);

        // The monitoring id goes in as the widget id; the patient id is added to the same map
        // inside the call.
        postConfigureDashboardStep3(moniteringID, patientID , myMap);

    }

    /**
     * Adds "widget_id" and "patient_id" to the caller's map, changing it, and posts the whole map.
     * The form stays open after the reply.
     */
    void postConfigureDashboardStep3(String widget_id , final String patientID , Map<String, String> myMap)
    {
        // As in loadList, a save pressed while any progress dialog is showing does nothing, with
        // no message.
        if(parentDialogListener.isProgressBarRunning())
        {
            return;
        }

        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);

        myMap.put("widget_id" , widget_id);

        myMap.put("patient_id" , patientID);
        // This call is not kept in the call field, so onStop does not cancel it.
        Call<Message> updateMessage =doctorRequest.postDashBoardAlarm(myMap);
        updateMessage.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Both branches pass the response to the host, which decides what to show for a
                // success or an error body.
                if (response.body() != null) {

                    parentDialogListener.showMessageDialog(response, null , null);
                } else
                {
                    parentDialogListener.showMessageDialog(response, null , null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // Unlike the load failure, this shows the error even for a cancelled call and does
                // not dismiss the dialog.
                parentDialogListener. hideProgressDialog();
                parentDialogListener.showMessageDialog(null , t , null );
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Uses the hidden EditText's window token, so it must run after onCreateDialog has set
     * dummyText.
     */
    void hideKeyBoard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(dummyText.getWindowToken(), 0);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this fragment.
     */
    Handler handler = new Handler ();
    /**
     * Its run method has an empty body, so posting it changes nothing.
     */
    final Runnable emptyRunnable = new Runnable()
    {
        @Override
        public void run()
        {

        }
    };


}

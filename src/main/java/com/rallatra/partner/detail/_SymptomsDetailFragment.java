/*
 * Shows one symptom's recorded days on a month calendar and lets the user record a value for a
 * tapped day. onCreateView colors the header from the name, type and alarm arguments sent by the
 * symptom list, then attaches a CaldroidFragment through createCalender. Month changes on the
 * calendar call getSymptomsList, whose records setAdapter paints onto their dates. Tapping a date
 * stores it in clickedDate and opens the SymptomsValue dialog with this fragment as target.
 * onClick then posts the chosen value with postSymptoms, and on success setCalenderGrid paints
 * that day. The host activity must implement ParentDialogsListener, whose progress dialog also
 * blocks overlapping requests.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardSymptomsDetail;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.SymptomsDetailList;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.SymptomsValue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a symptom's history in a calendar and lets the user record a value
 * for a selected date.
 */
public class _SymptomsDetailFragment extends Fragment implements ViewListener {


    /**
     * Date last tapped on the calendar; null until the first tap, and onClick sends nothing while
     * it is null. setCalenderGrid reuses it to paint the day just posted.
     */
    Date clickedDate;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ParentDialogsListener parentDialogListener;


    private String mParam1;
    private String mParam2, patientID, symptomsID, symptomsName, symptomsType, symptomsAlarmType;

    /**
     * Starts empty, so the setAdapter call in onCreateView paints nothing and only refreshes the
     * calendar; each month reply replaces it.
     */
    public List<SymptomsDetailList> symptomsDetailLists = new ArrayList<>();
    /**
     * Built in onCreateView from color resources: OrangeColor marks type "1" days and GreenColor
     * type "2" days.
     */
    ColorDrawable GreenColor, OrangeColor, WhiteColor, blackColor;
    /**
     * Only the month fetch is kept here; postSymptoms holds its call in a local, so onStop can
     * cancel only a pending month fetch.
     */
    Call<DashBoardSymptomsDetail> call;
    /**
     * Index of the last value chosen. Both the posted value and the day's color use clickedType +
     * 1, so index 0 becomes "1" (orange) and index 1 becomes "2" (green).
     */
    int clickedType = 0;
    /**
     * Formats tapped dates for posting with the same yyyy-MM-dd pattern setAdapter uses to parse
     * server dates, so posted and fetched days line up.
     */
    SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
    private ScrollView mScrollView;
    private TextView mContentTextView ;
    private View mContentViewLayout;
    private View mContentAlarmLayout;
    CaldroidFragment caldroidFragment;
    public _SymptomsDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment _SymptomsDetailFragment.
     */
    public static _SymptomsDetailFragment newInstance(String param1, String param2) {
        _SymptomsDetailFragment fragment = new _SymptomsDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys leave these fields null; the "x".equals(field) checks below accept null and
        // fall to their default branches.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            patientID = getArguments().getString("patient_id");
            symptomsID = getArguments().getString("symptoms_id");
            symptomsName = getArguments().getString("symptoms_name");
            symptomsType = getArguments().getString("symptoms_type");
            symptomsAlarmType = getArguments().getString("symptoms_alarm_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_symptoms_detail, container, false);

        blackColor = new ColorDrawable(getResources().getColor(R.color.black));
        WhiteColor = new ColorDrawable(getResources().getColor(R.color.white));
        GreenColor = new ColorDrawable(getResources().getColor(R.color.colorAccent));
        OrangeColor = new ColorDrawable(getResources().getColor(R.color.orange));


        mScrollView = (ScrollView) view.findViewById(R.id.symptomsDetailScrollView);

        mContentTextView = (TextView) view.findViewById(R.id.symptomsName);
        mContentViewLayout = view.findViewById(R.id.content_linear_layout);
        mContentAlarmLayout = view.findViewById(R.id.alarmLayout);

        //set symptoms name
        mContentTextView.setText(symptomsName);

        //set layout color
        if ("1".equals(symptomsType)) {
            // Type "1" gives an orange header, "2" the accent color, and any other value, null
            // included, white with primary-colored text. The day colors in setDateColorAccordType
            // use the same orange and accent.
            mContentViewLayout.setBackgroundColor(
                    ContextCompat.getColor(mContentViewLayout.getContext(), R.color.orange));
            mContentTextView.setTextColor(
                    ContextCompat.getColor(mContentTextView.getContext(), R.color.white));
        } else if ("2".equals(symptomsType)) {
            mContentViewLayout.setBackgroundColor(
                    ContextCompat.getColor(mContentViewLayout.getContext(), R.color.colorAccent));
            mContentTextView.setTextColor(
                    ContextCompat.getColor(mContentTextView.getContext(), R.color.white));

        } else {
            mContentViewLayout.setBackgroundColor(
                    ContextCompat.getColor(mContentViewLayout.getContext(), R.color.white));
            mContentTextView.setTextColor(
                    ContextCompat.getColor(mContentTextView.getContext(), R.color.colorPrimary));

        }

        //set alarm color
        if ("1".equals(symptomsAlarmType)) {
            // Alarm "1" uses the delete color; any other value uses the primary color.
            mContentAlarmLayout.setBackgroundColor(
                    ContextCompat.getColor(mContentAlarmLayout.getContext(), R.color.delete_color));
        } else {
            mContentAlarmLayout.setBackgroundColor(
                    ContextCompat.getColor(mContentAlarmLayout.getContext(), R.color.colorPrimary));
        }

        // The calendar must exist before setAdapter, which calls caldroidFragment.refreshView.
        createCalender(savedInstanceState);
        setAdapter();
        return view;

    }

    /**
     * Each call creates a new CaldroidFragment and replaces whatever sits in
     * symptoms_detail_container. Without saved state the calendar opens on the current month with
     * swiping turned off. Calendar.MONTH counts from 0 while Caldroid's MONTH argument counts from
     * 1, hence the + 1: a Calendar value of 2 is passed as 3.
     */
    void createCalender(Bundle savedInstanceState) {
        caldroidFragment = new CaldroidFragment();
        // With saved state the calendar state is restored from the key; either way the transaction
        // below attaches this calendar.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        }
        // Else setup arguments to try to create the caldroid fragment
        else {
            // Setup arguments
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, false);
            caldroidFragment.setArguments(args);
        }

        FragmentTransaction t = getFragmentManager().beginTransaction();

        t.replace(R.id.symptoms_detail_container, caldroidFragment);
        t.commit();
        // This class fetches month data only from onChangeMonth, so this listener must be in place
        // for any records to load.
        caldroidFragment.setCaldroidListener(null);
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // The date is stored before the dialog opens so that onClick can post the chosen
                // value for it. The dialog gets this fragment as its target with request code 0.
                clickedDate = date;

                DialogFragment formulaNumberDialog = new SymptomsValue();
                formulaNumberDialog.show(getFragmentManager(), "missile");
                formulaNumberDialog.setTargetFragment(_SymptomsDetailFragment.this, 0);

            }


            @Override
            public void onChangeMonth(int month, int year) {

                // Scrolls to the top, then fetches the shown month's records; month and year go to
                // the server as decimal strings, so month 3 is sent as "3".
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                getSymptomsList(patientID, symptomsID, String.valueOf(month), String.valueOf(year));

            }
        };
        caldroidFragment.setCaldroidListener(listener);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Failing at attach time lets the rest of the class call parentDialogListener before
        // onDetach without checking it.
        if (context instanceof ParentDialogsListener) {
            parentDialogListener = (ParentDialogsListener) getActivity();
        } else {
            throw new ClassCastException(context.toString()
                    + " Activity's Parent should be Parent Activity");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        parentDialogListener = null;
    }

    /**
     * Parses each record's yyyy-MM-dd date and colors that day by its type, then redraws once at
     * the end. Colors are only added or overwritten, never cleared, so days painted for an earlier
     * month keep their colors. If parsing throws, givenDate keeps the value from new Date().
     */
    void setAdapter() {
        for (int i = 0; i < symptomsDetailLists.size(); i++) {
            SymptomsDetailList symptomsDetailList = symptomsDetailLists.get(i);
            Date givenDate = new Date();
            try {
                givenDate = new SimpleDateFormat("yyyy-MM-dd").parse(symptomsDetailList.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            setDateColorAccordType(symptomsDetailList.type, givenDate);
        }
        caldroidFragment.refreshView();
    }

    /**
     * Types other than "1" and "2", null included, leave the day's colors unchanged.
     * setTextColorForDate is given a color resource id, not a color value.
     */
    void setDateColorAccordType(String type, Date symptomsDate) {
        if ("1".equals(type)) {

            caldroidFragment.setBackgroundDrawableForDate(OrangeColor, symptomsDate);
            caldroidFragment.setTextColorForDate(R.color.white, symptomsDate);

        } else if ("2".equals(type)) {
            caldroidFragment.setBackgroundDrawableForDate(GreenColor, symptomsDate);
            caldroidFragment.setTextColorForDate(R.color.white, symptomsDate);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that createCalender reads when the fragment is recreated.
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState,
                    "CALDROID_SAVED_STATE");
        }
    }


    /**
     * Uses the same progress-dialog guard as the month fetch, then sends patient, symptom, date
     * string and value as a form map. This call is not cancelled in onStop.
     */
    void postSymptoms(String patientId, String symptomsId, String date, String symptomsValue) {

        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();

        PatientRequest patientRequest =
                BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> values1 = new HashMap<>();
        values1.put("patient_id", patientId);
        values1.put("symptoms_id", symptomsId);
        values1.put("date", date);
        values1.put("value", symptomsValue);


        Call<Message> call = patientRequest.postSymptoms(values1);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // The request can finish after onDetach has cleared the listener, so both
                // callbacks return early in that case.
                if (parentDialogListener == null) return;

                if (response.body() != null) {
                    // On success the tapped day is painted before the server's message is shown.
                    setCalenderGrid();
                    parentDialogListener.showMessageDialog(response, null, null);
                    parentDialogListener.hideProgressDialog();


                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }


            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                if (parentDialogListener == null) return;
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancelling routes the month fetch to onFailure with isCanceled() true, which only hides
        // the progress dialog.
        if (call != null) call.cancel();
    }


    /**
     * Returns without a request while the progress dialog is up. The call is stored before it is
     * enqueued so onStop can cancel it.
     */
    void getSymptomsList(String patientId, String symptomsId, String month, String year) {

        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();


        PatientRequest patientRequest =
                BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> values1 = new HashMap<>();
        values1.put("patient_id", patientId);
        values1.put("symptoms_id", symptomsId);
        values1.put("month", month);
        values1.put("year", year);

        call = patientRequest.getSymptomsDetailList(values1);
        call.enqueue(new Callback<DashBoardSymptomsDetail>() {
            @Override
            public void onResponse(Call<DashBoardSymptomsDetail> call, Response<DashBoardSymptomsDetail> response) {

                if (response.body() != null) {
                    // A null list from the server becomes an empty one, so setAdapter always has a
                    // list to iterate.
                    symptomsDetailLists = response.body().symptomsDetailList;
                    if (symptomsDetailLists == null) {
                        symptomsDetailLists = new ArrayList<>();
                    }
                    setAdapter();
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }

            }

            @Override
            public void onFailure(Call<DashBoardSymptomsDetail> call, Throwable t) {
                if (!call.isCanceled()) {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e("ContentValues", t.toString());
                } else if (parentDialogListener != null) {
                    parentDialogListener.hideProgressDialog();
                }

            }
        });
    }


    /**
     * Posts position + 1 as the value for the tapped day: position 1 sends "2", which on success
     * setCalenderGrid paints green. The date goes in yyyy-MM-dd form.
     */
    @Override
    public void onClick(int position, View view) {
        //send the chosen value for the selected date
        if (clickedDate != null) {
            String clickedDateString = formats.format(clickedDate);
            clickedType = position;
            postSymptoms(patientID, symptomsID, clickedDateString, String.valueOf(clickedType + 1));
        }
    }

    /**
     * Repaints only clickedDate with the value just posted (clickedType + 1), without fetching the
     * month again.
     */
    public void setCalenderGrid() {
        //set date in calender
        setDateColorAccordType(String.valueOf(clickedType + 1), clickedDate);
        caldroidFragment.refreshView();
    }

}

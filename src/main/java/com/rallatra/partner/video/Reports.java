/*
 * Loads the patient's reports from the server and pages through them, one ReportsDetail fragment
 * per report. onCreateView builds the pager and its adapter, wires the previous and next buttons,
 * and starts the request. The adapter is attached only when a non-empty list arrives, and the
 * pager then opens on the last report. An empty list, a null body or a failure instead inserts an
 * empty-state view above the content. The page-change listener shows the date of the report being
 * scrolled, and onDestroy cancels the request and removes that listener.
 */
package com.rallatra.partner.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Report;
import com.rallatra.partner.api.pojo.ViewEhrReport;
import com.rallatra.partner.api.request.DoctorRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Reports extends Fragment {

    private static final int NUM_PAGES = 5;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Set by the response callback; the adapter, the buttons and the page listener all read from
     * it.
     */
    private List<Report> reportList;
    private String patientID;
    private ParentDialogsListener parentDialogListener;
    /**
     * The fragment arguments, which the adapter copies into every page's arguments.
     */
    private Bundle parentBundle;
    private TextView dateTextView;
    View mEmptyStartView;
    private ViewGroup rootView;
    Call<ViewEhrReport> call;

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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentBundle = getArguments();
        if (parentBundle != null && getArguments().containsKey("patient_id")) {
            // String.valueOf turns a null value stored under the key into the text "null".
            patientID = String.valueOf(parentBundle.getString("patient_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.twillio_reports_fragment, container, false);
        mEmptyStartView = inflater.inflate(R.layout._recleview_view_empty_start, container, false);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        dateTextView = (TextView) rootView.findViewById(R.id.date);
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());

        rootView.findViewById(R.id.previousButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No adapter is set before the list arrives, so both buttons do nothing until
                // then.
                if (mPager.getAdapter() == null)
                    return;
                if (mPager.getCurrentItem() > 0)
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });

        rootView.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager.getAdapter() == null)
                    return;
                // Moves forward only up to the last index. With 4 reports the pager opens at index
                // 3, and this check (3 < 3) blocks any further step.
                if (mPager.getCurrentItem() < reportList.size() - 1)
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });

        getReportList(patientID);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Updates the date line from the report at the leftmost visible position while the
                // pager scrolls.
                dateTextView.setText(reportList.get(position).createdDate);

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            // Cancelling makes onFailure see a cancelled call and return before it shows a dialog
            // or touches the views.
            call.cancel();
        }
        mPager.clearOnPageChangeListeners();


    }

    void getReportList(String patientId) {
        DoctorRequest patientRequestCall = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> reportMap = new HashMap<String, String>();
        reportMap.put("patient_id", patientId);

        call = patientRequestCall.getReportList(reportMap);
        call.enqueue(new Callback<ViewEhrReport>() {
            @Override
            public void onResponse(Call<ViewEhrReport> call, Response<ViewEhrReport> response) {
                if (response.body() != null) {
                    reportList = response.body().reports;
                    if (reportList != null && reportList.size() != 0) {
                        // The adapter is attached only here, once the list is known to be
                        // non-empty, so getCount never reads a missing list; passing false jumps
                        // to the last report without animation.
                        mPager.setAdapter(mPagerAdapter);
                        mPager.setCurrentItem(reportList.size() - 1, false);
                    } else {
                        // Show the empty view on top and hide the original first child
                        rootView.addView(mEmptyStartView, 0);
                        // Inserting at index 0 shifts the former first child to index 1, which is
                        // the one hidden.
                        rootView.getChildAt(1).setVisibility(View.GONE);
                    }
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                    // A null body gets the same empty-state steps after the message dialog.
                    rootView.addView(mEmptyStartView, 0);
                    rootView.getChildAt(1).setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ViewEhrReport> call, Throwable t) {
                if(call.isCanceled())
                    return;
                parentDialogListener.showMessageDialog(null, t, null);
                rootView.addView(mEmptyStartView, 0);
                rootView.getChildAt(1).setVisibility(View.GONE);
            }
        });

    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a copy of the parent arguments, so the patient id and any other keys
            // pass through. It also receives the upload and entered reports of its own report,
            // wrapped by Parceler.
            Bundle b = new Bundle(parentBundle);
            b.putParcelable("UploadReports", Parcels.wrap(reportList.get(position).uploadReports));
            b.putParcelable("EnteredReports", Parcels.wrap(reportList.get(position).enteredReports));
            ReportsDetail reportsDetail = new ReportsDetail();
            reportsDetail.setArguments(b);
            return reportsDetail;
        }

        @Override
        public int getCount() {
            return reportList.size();
        }
    }
}

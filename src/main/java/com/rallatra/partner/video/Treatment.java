/*
 * Loads a patient's treatments from the server and pages through them, one TreatmentDetail page
 * per treatment, with previous and next buttons and a date label. onCreateView wires the buttons
 * and the page listener, then starts the request. The adapter is attached only once a non-empty
 * list arrives, which is why both buttons first check for an adapter. An empty list, an empty body
 * or a failed request instead inserts an empty-state view at the top of the layout and hides the
 * child that follows it. The pending call is kept in a field so onDestroy can cancel it.
 */
package com.rallatra.partner.video;

import android.app.Activity;
import android.os.Bundle;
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
import com.rallatra.partner.api.pojo.ViewEhrTreatment;
import com.rallatra.partner.api.request.DoctorRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Treatment extends Fragment
{

    private static final int NUM_PAGES = 5;

    /**
     * The pager widget, which shows one treatment per page and allows swiping horizontally
     * between treatments.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    private ViewGroup rootView;
    private Bundle parentBundle;
    private ParentDialogsListener parentDialogListener;

    private String patientID;
    private TextView dateTextView;
    View mEmptyStartView;
    private List<com.rallatra.partner.api.pojo.Treatment> treatmentList;


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            parentDialogListener = (ParentDialogsListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        parentBundle = getArguments();
        if(parentBundle != null)
        {
            if (getArguments().containsKey("patient_id"))
                patientID = String.valueOf(parentBundle.getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.twillio_treatment_fragment, container, false);
        // Inflated now but added to rootView only when there is nothing to page through.
        mEmptyStartView  = inflater.inflate(R.layout._recleview_view_empty_start, container, false);

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        dateTextView = (TextView)rootView.findViewById(R.id.date);
        // Created early but attached in the response callback, because getCount reads
        // treatmentList, which stays null until the response arrives.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());

        rootView.findViewById(R.id.previousButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No adapter means the list has not loaded or was empty, so the tap is ignored.
                if(mPager.getAdapter() == null)
                    return;
                if(mPager.getCurrentItem() > 0)
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });

        rootView.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mPager.getAdapter() == null)
                    return;

                // Stops at the last index; for example, with 3 treatments the next button does
                // nothing on index 2.
                if(mPager.getCurrentItem() < (treatmentList.size() - 1))
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);

            }
        });

        getTreatmentList(patientID);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
                // Updates the date label continuously while swiping, using the page at the left of
                // the scroll position. This runs only once an adapter is set, and by then
                // treatmentList holds data.
                dateTextView.setText(treatmentList.get(pos).createdDate);

            }

            @Override
            public void onPageSelected(int pos) {

            }

        });

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(call != null)
            call.cancel();
        // Releases the listener, which captures dateTextView and treatmentList.
        mPager.clearOnPageChangeListeners();
    }

    /**
     * A pager adapter that shows one TreatmentDetail page per treatment, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Copies the parent arguments so each page keeps patient_id, then adds that
            // treatment's medication and procedure lists under the keys TreatmentDetail unwraps.
            Bundle bundle = new Bundle(parentBundle);

            bundle.putParcelable("Medication", Parcels.wrap(treatmentList.get(position).medication));
            bundle.putParcelable("Procedure", Parcels.wrap(treatmentList.get(position).procedure));

            TreatmentDetail treatmentDetail = new TreatmentDetail();
            treatmentDetail.setArguments(bundle);
            return treatmentDetail;
        }

        @Override
        public int getCount()
        {
            // Read only after the list has loaded, since the adapter is attached in the response
            // callback.
            return treatmentList.size();
        }
    }

    void getTreatmentList(String patientId)
    {
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> data = new HashMap<>();
        // The patient id read in onCreate is sent as the only entry of the request map, and it may
        // be null or the text "null".
        data.put("patient_id", patientId);

        call = doctorRequest.getTreatmentList(data);

        call.enqueue(new Callback<ViewEhrTreatment>() {
            @Override
            public void onResponse(Call<ViewEhrTreatment> call, Response<ViewEhrTreatment> response) {

                if(response.body() != null)
                {
                    // A non-null body can still carry a null or empty treatment list, and both
                    // cases get the empty-state view.
                    treatmentList = response.body().treatment;
                    if(treatmentList == null || treatmentList.size() == 0)
                    {
                        // Index 0 puts the empty view first, so the child that was first in the
                        // layout moves to index 1 and is hidden.
                        rootView.addView(mEmptyStartView,0);
                        rootView.getChildAt(1).setVisibility(View.GONE);
                    }
                    else {
                        mPager.setAdapter(mPagerAdapter);
                        // Opens on the newest-positioned entry without animation; for example, 4
                        // treatments start on index 3.
                        mPager.setCurrentItem(treatmentList.size() - 1, false);
                    }
                }
                else
                {
                    // A null body is reported through the parent dialog with the raw response,
                    // then the empty state is shown.
                    parentDialogListener.showMessageDialog(response, null,null);
                    rootView.addView(mEmptyStartView,0);
                    rootView.getChildAt(1).setVisibility(View.GONE);
                }



            }

            @Override
            public void onFailure(Call<ViewEhrTreatment> call, Throwable t) {
                // A call cancelled in onDestroy returns here without touching views that may
                // already be gone.
                if(call.isCanceled())
                    return;
                parentDialogListener.showMessageDialog(null,t,null);
                rootView.addView(mEmptyStartView,0);
                rootView.getChildAt(1).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Pending treatment request, cancelled in onDestroy.
     */
    Call<ViewEhrTreatment> call;
}

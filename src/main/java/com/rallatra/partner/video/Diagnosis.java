/*
 * Shows a patient's diagnosis history one visit per page. The patient id comes from the fragment
 * arguments, and a Retrofit request fetches the visit list for it. Only a successful, non-empty
 * answer attaches the pager adapter, which builds one DiagnosisDetail page per visit from a copy
 * of the arguments. Previous and next buttons step through the pages, and the date label follows
 * the scrolled page. A null body, an empty list or a failed request instead puts a placeholder
 * view in front and shows an error dialog through the host activity, except that the empty list
 * shows no dialog.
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
import com.rallatra.partner.api.pojo.VehrDiagnosi;
import com.rallatra.partner.api.pojo.ViewEhrDiagnosis;
import com.rallatra.partner.api.request.DoctorRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Diagnosis extends Fragment{

    /**
     * The host activity, cast in onAttach; used to report a null response body or a request
     * failure.
     */
    private ParentDialogsListener parentDialogListener;

    private ViewGroup rootView;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private TextView dateTextView;
    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    Call<ViewEhrDiagnosis> call;

    /**
     * Inflated up front but only added to rootView when there is nothing to show.
     */
    View mEmptyStartView;

    private static final int NUM_PAGES = 5;

    private Bundle parentBundle;
    private String patientID;

    /**
     * Stays null until a response with a non-empty list arrives; the page count, the next button
     * and the date label all read it.
     */
    private List<VehrDiagnosi> vehrDiagnosiList;



    /**
     * Throws ClassCastException when the host activity does not implement ParentDialogsListener.
     */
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
        // The whole bundle is kept because each page's arguments are built as a copy of it.
        parentBundle = getArguments();
        if(parentBundle!=null){
            if (getArguments().containsKey("patient_id")) {
                patientID = String.valueOf(parentBundle.getString("patient_id"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.twillio_diagnosis_fragment, container, false);

        mEmptyStartView =inflater.inflate(
                R.layout._recleview_view_empty_start, container, false);

        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        dateTextView = (TextView) rootView.findViewById(R.id.date);
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());

        rootView.findViewById(R.id.previousButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter is attached only after vehrDiagnosiList is loaded, so this check
                // keeps the buttons from acting before data arrives.
                if(mPager.getAdapter()==null)
                    return;

                // Stops at the first page instead of moving below index 0.
                if(mPager.getCurrentItem()>0){
                    mPager.setCurrentItem(mPager.getCurrentItem()-1);
                }
            }
        });


        rootView.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPager.getAdapter()==null)
                    return;

                // With 3 visits the last index is 2, so pressing next moves 0 to 1 to 2 and then
                // does nothing.
                if(mPager.getCurrentItem()<(vehrDiagnosiList.size()-1)){
                    mPager.setCurrentItem(mPager.getCurrentItem()+1);
                }
            }
        });

        // The request runs asynchronously; the listener below is added before any response can
        // attach the adapter.
        getDiagnosisList(patientID);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager reports scroll positions only once an adapter is set, so the list is
                // loaded by the time this runs; the label shows the visitDate of the page at that
                // position.
                dateTextView.setText(vehrDiagnosiList.get(position).visitDate);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled call reaches onFailure with isCanceled true, which returns early, so views
        // of a destroyed fragment are not touched.
        if(call!=null)
            call.cancel();
        mPager.clearOnPageChangeListeners();
    }

    /**
     * Each page is a fresh DiagnosisDetail built from one entry of vehrDiagnosiList.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Copying parentBundle passes patient_id on to the page; the visit's diagnoses are
            // added with Parceler wrapping under the key DiagnosisDetail reads.
            Bundle args = new Bundle(parentBundle);
            args.putParcelable("DiagnosisList", Parcels.wrap(vehrDiagnosiList.get(position).diagnosisList));

            Fragment fragment = new DiagnosisDetail();
            fragment.setArguments(args);

            mPager.getCurrentItem();

            return fragment;
        }

        @Override
        public int getCount() {
            return vehrDiagnosiList.size();
        }
    }


    /**
     * Sends patient_id as the only request parameter and stores the call in the field for later
     * cancellation.
     */
    void getDiagnosisList(String patient_id) {
        DoctorRequest diagnoiseListService =
                BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("patient_id", patient_id);
        call = diagnoiseListService.getDiagnosisList(params);
        call.enqueue(
                new Callback<ViewEhrDiagnosis>() {
                    @Override
                    public void onResponse(Call<ViewEhrDiagnosis> call, Response<ViewEhrDiagnosis> response) {
                        // A missing body is reported by passing the raw response to the dialog,
                        // then the placeholder is shown.
                        if (response.body() == null) {
                            parentDialogListener.showMessageDialog(response, null, null);

                            rootView.addView(mEmptyStartView, 0);
                            // Inserting the placeholder at index 0 shifts the layout's original
                            // first child to index 1, which is then hidden.
                            rootView.getChildAt(1).setVisibility(View.GONE);
                            return;
                        }


                        vehrDiagnosiList = response.body().vehrDiagnosis;
                        if (vehrDiagnosiList==null || vehrDiagnosiList.size()==0){
                            rootView.addView(mEmptyStartView, 0);
                            rootView.getChildAt(1).setVisibility(View.GONE);
                            return;
                        }


                        // The adapter is set only here, after the list is known to be non-empty.
                        mPager.setAdapter(mPagerAdapter);
                        // Opens on the last visit without animation; with 4 visits that is index
                        // 3.
                        mPager.setCurrentItem(vehrDiagnosiList.size()-1,false);

                    }

                    @Override
                    public void onFailure(Call<ViewEhrDiagnosis> call, Throwable t) {
                        // Cancellation comes from onDestroy, so no dialog or placeholder is shown
                        // for it.
                        if(call.isCanceled())
                            return;
                        parentDialogListener.showMessageDialog(null, t, null);

                        rootView.addView(mEmptyStartView, 0);
                        rootView.getChildAt(1).setVisibility(View.GONE);

                    }
                });
    }


}

/*
 * Lists a patient's symptoms in a grid and reloads them from the server whenever the filter
 * spinner's selection changes. onCreateView binds an empty adapter, wires the spinner and the
 * item-click listener, and starts the first fetch through getSymptomsList. The Retrofit callback
 * stores the reply in symptomsLists, and setAdapter copies it into the adapter. The click listener
 * reads symptomsLists by position to open the detail fragment. The host activity must implement
 * ParentDialogsListener, whose progress dialog also blocks overlapping fetches; onStop cancels the
 * pending call and onStart reissues it.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardSymptoms;
import com.rallatra.partner.api.pojo.SymptomsList;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter._MySymptomItemRecyclerViewAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.AutofitRecyclerView;
import com.rallatra.partner.others.EmptyRecyclerView;
import com.rallatra.partner.others.MySharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class _Symptoms extends Fragment {


    /**
     * Most recent symptoms fetch, kept so that onStop can cancel it and onStart can tell that it
     * was cancelled.
     */
    Call<DashBoardSymptoms> call;
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Overwritten in onCreate whenever arguments exist; Bundle.getInt returns 0 if the bundle has
     * no column-count key.
     */
    private int mColumnCount = 4;
    private ViewListener mListener;
    private ParentDialogsListener parentDialogListener;
    private RecyclerView recyclerView;

    /**
     * Last list returned by the server; null until the first successful fetch, and replaced whole
     * by each later one.
     */
    private List<SymptomsList> symptomsLists;
    Spinner filterSpinner;

    /**
     * patientID comes only from the "patient_id" argument; newInstance puts just the column count
     * into the bundle.
     */
    private String patientID,userType;


    //view component
    private _MySymptomItemRecyclerViewAdapter viewAdapter;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public _Symptoms() {
    }

    @SuppressWarnings("unused")
    public static _Symptoms newInstance(int columnCount) {
        // Column count is stored in the arguments, so it is available again when the fragment
        // manager recreates the fragment.
        _Symptoms fragment = new _Symptoms();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            patientID = getArguments().getString("patient_id");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_symptom_item_list, container, false);


        // The empty-state view goes in at index 0 of the container and is registered as the list's
        // empty view, so it shows while the adapter has no items.
        ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.symptoms_detail_linear_layout);
        View v = inflater.inflate(R.layout._recleview_view_empty_start, container, false);
        linearLayout.addView(v, 0);
        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.symptoms_recycle_view);
        ((AutofitRecyclerView) recyclerView).setEmptyView(v);


        // Builds the detail fragment's arguments from the clicked row. The position indexes
        // symptomsLists, whose items setAdapter copied into the adapter in the same order, so grid
        // positions match. The detail fragment replaces the dashboard container and is pushed
        // under back-stack name "2", so Back returns to this list.
        mListener = new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("patient_id", patientID);
                bundle.putString("symptoms_id", symptomsLists.get(position).id);
                bundle.putString("symptoms_name", symptomsLists.get(position).name);
                bundle.putString("symptoms_type", symptomsLists.get(position).type);
                bundle.putString("symptoms_alarm_type", symptomsLists.get(position).alarm);
                _SymptomsDetailFragment symptomsDetailFragment = new _SymptomsDetailFragment();
                symptomsDetailFragment.setArguments(bundle);
                transaction.replace(R.id.dashboard_container, symptomsDetailFragment);
                transaction.addToBackStack("2").commit();
            }
        };

        // The adapter starts with an empty list so the grid can be bound before any data arrives;
        // setAdapter later fills the adapter's own dataset.
        List<SymptomsList> dummy = new ArrayList<>();
        viewAdapter = new _MySymptomItemRecyclerViewAdapter(dummy, mListener);
        recyclerView.setAdapter(viewAdapter);


        filterSpinner = (Spinner) view.findViewById(R.id.filterSpinner);
        // Every new selection refetches with the selected item as the filter; getSymptomsList
        // drops the request if a progress dialog is already showing.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getSymptomsList(patientID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // First fetch, filtered by whatever item the spinner currently shows; filterSpinner must
        // already be assigned above, because getSymptomsList reads it.
        getSymptomsList(patientID);

        // Only a stored user type of "3" makes the add/edit button open _DashBoardAddEditCol3 for
        // this patient with dashboards item id "2"; any other type hides the button.
        userType=MySharedPreferenceClass.getMyUserType(getContext());
        if (userType.equals("3")){
            view.findViewById(R.id.dashboard_add_edit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "Symptoms");
                    bundle.putString("patient_id", patientID);
                    bundle.putString("dashboards_item_id", "2");


                    _DashBoardAddEditCol3 addEditForParent = new _DashBoardAddEditCol3();
                    addEditForParent.setArguments(bundle);
                    transaction.replace(R.id.dashboard_container, addEditForParent);
                    transaction.addToBackStack("2").commit();
                }
            });
        }else{
            view.findViewById(R.id.dashboard_add_edit_button).setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Checking at attach time lets later code call parentDialogListener without null checks
        // until onDetach; an activity lacking ParentDialogsListener fails here with
        // ClassCastException.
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
        mListener = null;
        parentDialogListener = null;
    }

    /**
     * Clears the adapter, then adds symptomsLists into the adapter's own dataset list instead of
     * handing it the reference. A null server list leaves the grid empty, so the empty view stays
     * visible.
     */
    void setAdapter(){

        viewAdapter.clear();
        if(symptomsLists!=null)
            viewAdapter.getDataset().addAll(symptomsLists);
        viewAdapter.notifyDataSetChanged();
    }


    @Override
    public void onStart() {
        super.onStart();
        // A fetch cancelled in onStop is issued again when the fragment becomes visible.
        if (call != null && call.isCanceled()) getSymptomsList(patientID);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancelling makes onFailure run with isCanceled() true, which it skips, so no error
        // dialog appears after the fragment stops. Its progress dialog is hidden here, or the next
        // page's load would be dropped.
        if (call != null) call.cancel();
        parentDialogListener.hideProgressDialog();
    }


    /**
     * Returns without a request while the progress dialog is up, so a second fetch does not start
     * on top of a pending one. The call is stored in the field before it is enqueued, so onStop
     * can cancel it.
     */
    void getSymptomsList(String patientId) {

        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();



        PatientRequest patientRequest =
                BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> values1 = new HashMap<>();
        values1.put("patient_id", patientId);
        // The cast requires the spinner's items to be Strings.
        values1.put("filter", (String) filterSpinner.getSelectedItem());

        call = patientRequest.getSymptomsListTest(values1);
        call.enqueue(new Callback<DashBoardSymptoms>() {
            @Override
            public void onResponse(Call<DashBoardSymptoms> call, Response<DashBoardSymptoms> response) {

                // Retrofit leaves the body null for non-2xx replies too, so the else branch passes
                // the response to the message dialog to report.
                if (response.body() != null) {
                    symptomsLists=response.body().symptomsList;
                    setAdapter();
                    parentDialogListener.hideProgressDialog();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }



                // Runs after every reply, successful or not, so from then on the empty view reads
                // "no data found" instead of its layout text.
                TextView emptyStartText = (TextView) (((EmptyRecyclerView) recyclerView).getEmptyView()).findViewById(R.id.empty_start_text_view);
                emptyStartText.setText(R.string.no_data_found);

            }

            @Override
            public void onFailure(Call<DashBoardSymptoms> call, Throwable t) {
                // A cancelled call is skipped here, since only onStop cancels and it has already
                // hidden the dialog.
                if (!call.isCanceled()) {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e("ContentValues", t.toString());
                }

            }
        });
    }

}

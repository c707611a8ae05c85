/*
 * Lists a patient's investigations in a RecyclerView and opens a detail screen for the row tapped.
 * onCreateView attaches an empty view, an adapter over an empty list and a click listener, then
 * calls getInvestigationList. Its Retrofit callback stores the returned list and refills the
 * adapter through setAdapter. The host activity must implement ParentDialogsListener, whose
 * progress dialog is shared: a fetch is skipped while it is showing, and onStop cancels the call
 * and hides the dialog so onStart can fetch again. Users of type "3" also get a button that opens
 * the investigation editor; both the editor and the detail screen are pushed under back stack name
 * "4".
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DashBoardInvestigationList;
import com.rallatra.partner.api.pojo.InvestigationList;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter._MyInvestigationItemRecyclerViewAdapter;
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

/**
 * A fragment representing a list of Items.
 */
public class _InvestigationFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Read from the arguments when they exist; getInt yields 0 if the bundle lacks this key.
     */
    private int mColumnCount = 1;

    public ParentDialogsListener parentDialogListener;

    private String patientID;

    private ViewListener mListener;

    /**
     * The last fetched list. The click listener indexes it by adapter position, which lines up
     * because setAdapter copies it into the adapter in the same order.
     */
    List<InvestigationList> investigationLists;
    private String userType;


    _MyInvestigationItemRecyclerViewAdapter viewAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public _InvestigationFragment() {
    }

    @SuppressWarnings("unused")
    public static _InvestigationFragment newInstance(int columnCount) {
        _InvestigationFragment fragment = new _InvestigationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            patientID = getArguments().getString("patient_id");
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_investigation_item_list, container, false);

        ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.investigation_detail_linear_layout);
        // Inflated against the container without attaching it, then inserted as the first child so
        // it sits above the list, and handed to the recycler as its empty view.
        final View emptyView = inflater.inflate(R.layout._recleview_view_empty_start, container, false);

        // Put the empty view at the top of the layout
        linearLayout.addView(emptyView ,0);

        recyclerView = (RecyclerView) view.findViewById(R.id.investigation_recycle_view);
        ((AutofitRecyclerView) recyclerView).setEmptyView(emptyView);

        // Opens the detail screen for the tapped row. For example, a tap on the third row sends
        // investigationLists.get(2)'s id as widget_id along with its name, plus a fixed last value
        // of "NA" and an alarm of "0". The back stack name "4" matches the Investigation tab, so a
        // tab switch pops this screen.
        mListener = new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("patient_id", patientID);
                args.putString("widget_id", investigationLists.get(position).id);
                args.putString("name", investigationLists.get(position).name);
                args.putString("lastValue", "NA");
                args.putString("alarm", "0");
                args.putString("dashboards_item_id","4");
                Fragment pFragment = new DiseaseDashboardDetail();
                pFragment.setArguments(args);
                fragmentTransaction.replace(R.id.dashboard_container, pFragment);//give your fragment container id in first parameter
                fragmentTransaction.addToBackStack("4").commit();//if written, this transaction will be added to backstack


            }
        };

        // The adapter starts with an empty list, so nothing is shown until the fetch completes.
        ArrayList<InvestigationList> tempList = new ArrayList<>();

        // Set the adapter
        viewAdapter = new _MyInvestigationItemRecyclerViewAdapter(tempList,mListener);

        recyclerView.setAdapter(viewAdapter);

        // The result arrives through the callback after this method has returned, so the button
        // setup below always runs first.
        getInvestigationList( patientID);

        userType = MySharedPreferenceClass.getMyUserType(getContext());

        // The user type comes from shared preferences; only "3" keeps the add/edit button active,
        // and its editor is pushed under the same "4" name.
        if(userType.equals("3")) {
            view.findViewById(R.id.dashboard_add_edit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("patient_id",patientID);
                    args.putString("title","Investigation");
                    args.putString("dashboards_item_id","4");
                    Fragment pFragment = new _DashBoardAddEditCol3Date();
                    pFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.dashboard_container, pFragment);//give your fragment container id in first parameter
                    fragmentTransaction.addToBackStack("4").commit();//if written, this transaction will be added to backstack

                }
            });
        }else {
            view.findViewById(R.id.dashboard_add_edit_button).setVisibility(View.GONE);
        }




        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement ParentDialogsListener, since every
        // fetch and callback calls into it.
        if (!(activity instanceof ParentDialogsListener)) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
        parentDialogListener = ((ParentDialogsListener) getActivity());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        parentDialogListener = null;
    }

    RecyclerView recyclerView;

    /**
     * Rebuilds the adapter's contents: it clears them, copies investigationLists in order when it
     * is not null, and then notifies. A response with a null list leaves the adapter empty.
     */
    void setAdapter() {
        viewAdapter.clear();
        if (investigationLists != null) {
            viewAdapter.getDataset().addAll(investigationLists);
        }
        viewAdapter.notifyDataSetChanged();
    }


    /**
     * The last request made; onStop cancels it, and onStart checks it to decide whether to fetch
     * again.
     */
    Call<DashBoardInvestigationList> call;

    @Override
    public void onStart() {
        super.onStart();
        // A fetch cancelled in onStop is issued again when the fragment becomes visible.
        if (call != null && call.isCanceled()) getInvestigationList(patientID);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (call != null) {
            call.cancel();
        }
        // A cancelled load never hides its progress dialog, which would drop the next page's load.
        parentDialogListener.hideProgressDialog();
    }

    void getInvestigationList(String patientID) {

        // The shared progress dialog also acts as a busy flag: while any load has it showing, no
        // request is made here and call keeps its previous value.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        //Defining retrofit api service
        PatientRequest patientsAPILogin = BasicBuilder.getClient().create(PatientRequest.class);


        Map<String, String> params = new HashMap<String, String>();
        params.put("patient_id", patientID);

        // The only request parameter is the patient id, which may be null if the arguments lacked
        // it.
        call = patientsAPILogin.getDashBoardInvestigationList(params);

        call.enqueue(new Callback<DashBoardInvestigationList>() {
            @Override
            public void onResponse(Call<DashBoardInvestigationList> call, Response<DashBoardInvestigationList> response) {

                if (response.body() != null) {


                    investigationLists = response.body().investigationList;
                    setAdapter();

                    parentDialogListener.hideProgressDialog();

                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                }

                // Change the message in the empty view
                ((TextView) ((EmptyRecyclerView) recyclerView).getEmptyView().findViewById(R.id.empty_start_text_view)).setText(R.string.no_data_found);

            }

            @Override
            public void onFailure(Call<DashBoardInvestigationList> call, Throwable t) {
                // A cancelled call shows nothing, because onStop has already hidden the dialog.
                if (!call.isCanceled()) {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null, t, null);
                    Log.e("ContentValues", t.toString());
                }
            }
        });
    }



}

/*
 * Shows a patient's vitals as a list and opens the detail page of any vital that is tapped.
 * onCreateView sets up the list with an empty placeholder and an empty adapter, starts
 * getVitalList, and for user type "3" connects an add/edit button to the dashboard editor. The
 * fetch copies the returned vitals straight into the adapter. The host activity must implement
 * ParentDialogsListener, whose progress dialog marks a fetch in flight. onStop cancels that fetch
 * and onStart issues it again.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.rallatra.partner.api.pojo.DashBoardVital;
import com.rallatra.partner.api.pojo.VitalList;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter._MyVitalsRecyclerViewAdapter;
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

public class _VitalsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";

    private int mColumnCount = 2;
    private ViewListener mListener;
    private RecyclerView recyclerView;
    private String patientID;

    /**
     * Vitals from the last successful fetch. Adapter positions index into this list, so it must
     * match the adapter dataset, and onResponse keeps it so by copying it in.
     */
    private List<VitalList> vitalLists;

    private ParentDialogsListener parentDialogListener;
    private _MyVitalsRecyclerViewAdapter viewAdapter;
    /**
     * Latest fetch, kept so onStop can cancel it and onStart can see that it was cancelled.
     */
    Call<DashBoardVital> call;
    private String userType;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public _VitalsFragment() {
    }


    /**
     * Stores only the column count, so the caller must add patient_id, or onCreate leaves it null.
     */
    public static _VitalsFragment newInstance(int columnCount) {
        _VitalsFragment fragment = new _VitalsFragment();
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
            patientID=getArguments().getString("patient_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_vitals_list, container, false);

        // The placeholder becomes the first child of the layout, above the list, and is registered
        // as the recycler view's empty view.
        ViewGroup empty_root =  view.findViewById(R.id.vital_detail_linear_layout);
        View v_empty = inflater.inflate(R.layout._recleview_view_empty_start,container,false);
        empty_root.addView(v_empty,0);

        recyclerView  = view.findViewById(R.id.vital_recycle_view);
        ((AutofitRecyclerView)recyclerView).setEmptyView(v_empty);

        mListener=new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                // Tapping a vital replaces the dashboard container with its detail page, passing
                // the vital's id as widget_id together with its name, last value and alarm. The
                // page goes on the back stack under "1".
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                Bundle bundle=new Bundle();
                bundle.putString("patient_id",patientID);
                bundle.putString("widget_id",vitalLists.get(position).id);
                bundle.putString("name",vitalLists.get(position).name);
                bundle.putString("lastValue",vitalLists.get(position).lastValue);
                bundle.putString("alarm",vitalLists.get(position).alarm);
                bundle.putString("dashboards_item_id","1");

                Fragment dashBoardDetail=new DiseaseDashboardDetail();
                dashBoardDetail.setArguments(bundle);

                transaction.replace(R.id.dashboard_container,dashBoardDetail);
                transaction.addToBackStack("1").commit();
            }
        };

        // The adapter starts empty, and the fetch fills its dataset when the response arrives.
        ArrayList<VitalList> list = new ArrayList<>();
         viewAdapter = new _MyVitalsRecyclerViewAdapter(list, mListener);
        recyclerView.setAdapter(viewAdapter);


        // The fetch starts before the add/edit button is set up. Retrofit delivers the response
        // later on the main thread, so this order does not matter.
        getVitalList(patientID);

        userType=MySharedPreferenceClass.getMyUserType(getContext());
        // Only user type "3" gets a working add/edit button, which opens the editor titled
        // "Vitals" under back stack entry "1". For other users the button is removed.
        if(userType.equals("3")){
            view.findViewById(R.id.dashboard_add_edit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction=getFragmentManager().beginTransaction();
                    Fragment dashBoardEdit=new _DashBoardAddEditCol4();
                    Bundle data=new Bundle();
                    data.putString("title", "Vitals");
                    data.putString("patient_id",patientID);
                    data.putString("dashboards_item_id","1");
                    dashBoardEdit.setArguments(data);
                    transaction.replace(R.id.dashboard_container,dashBoardEdit);
                    transaction.addToBackStack("1").commit();
                }
            });
        }
        else {
            view.findViewById(R.id.dashboard_add_edit_button).setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time when the activity lacks the dialog callbacks, since getVitalList
        // calls them unconditionally.
        if (!(activity instanceof ParentDialogsListener)) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }

        parentDialogListener= (ParentDialogsListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        parentDialogListener=null;
    }

    void setAdapter(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView textView= ((EmptyRecyclerView)recyclerView).getEmptyView().findViewById(R.id.empty_start_text_view);
                textView.setText(R.string.no_data_found);
                viewAdapter.clear();
                viewAdapter.getDataset().addAll(vitalLists);
                viewAdapter.notifyDataSetChanged();
            }
        },1000);

    }

    @Override
    public void onStart() {
        super.onStart();
        // A fetch cancelled in onStop is issued again when the fragment becomes visible.
        if (call != null && call.isCanceled()) getVitalList(patientID);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(call!=null)
            call.cancel();
        // A cancelled load never hides its progress dialog, which would drop the next page's load.
        parentDialogListener.hideProgressDialog();
    }

    void getVitalList(String patientId){
        // A running progress dialog means a fetch is already pending, so this request is skipped
        // rather than queued, and call keeps its previous value.
        if(parentDialogListener.isProgressBarRunning()){
            return;
        }

        parentDialogListener.showProgressDialog();
        PatientRequest apiService =
                BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> params=new HashMap<>();
        params.put("patient_id", patientId);
        call = apiService.getVitalList(params);
        call.enqueue(new Callback<DashBoardVital>() {
            @Override
            public void onResponse(Call<DashBoardVital> call, Response<DashBoardVital> response) {

               // A null body, as with an error status, is shown in a message dialog and leaves the
               // list as it was.
               if(response.body()!=null){
                   vitalLists =response.body().vitalList;

                   // The no-data text is set only when a body arrives. After a null body the
                   // placeholder keeps its initial text.
                   TextView textView= ((EmptyRecyclerView)recyclerView).getEmptyView().findViewById(R.id.empty_start_text_view);
                   textView.setText(R.string.no_data_found);

                   // A body without a list counts as no vitals, so the adapter below is cleared
                   // rather than left with old rows.
                   if(vitalLists ==null){
                       vitalLists =new ArrayList<>();

                   }

                   // The adapter's list is refilled from vitalLists, so positions in the click
                   // listener line up with it.
                   viewAdapter.clear();
                   viewAdapter.getDataset().addAll(vitalLists);
                   viewAdapter.notifyDataSetChanged();

                   parentDialogListener.hideProgressDialog();
               }
               else {
                   parentDialogListener.hideProgressDialog();
                   parentDialogListener.showMessageDialog(response,null,null);
               }

            }

            @Override
            public void onFailure(Call<DashBoardVital> call, Throwable t) {
                // A cancel from onStop reaches here silently; onStop has hidden the progress
                // dialog.
                if(!call.isCanceled()){
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null,t,null);
                    Log.e("ContentValues", t.toString());
                }
            }
        });
    }
}

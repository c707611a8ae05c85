/*
 * Shows the diagnoses of a single visit in a vertical RecyclerView under a fixed header. The list
 * arrives in the fragment arguments as a Parceler-wrapped value under the key "DiagnosisList", set
 * by Diagnosis when it builds each page. The arguments are read in onCreate, and both the header
 * and the list are set up in onCreateView after inflation.
 */
package com.rallatra.partner.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DiagnosisList;
import com.rallatra.partner.video.adapter.DiagnosisDetailAdapter;
import com.rallatra.partner.video.listener.FragmentSetDateListener;

import java.util.List;

import org.parceler.Parcels;

public class DiagnosisDetail extends Fragment {

    private View rootView;

    private ParentDialogsListener parentDialogListener;

    private FragmentSetDateListener setDateListener;

    private Bundle parentBundle;

    /**
     * Filled in onCreate from the arguments and handed to the list adapter in setRecycleView.
     */
    private List<DiagnosisList> mDataset;
    private String patientID;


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
        parentBundle = getArguments();



        if(parentBundle!=null){
            if (getArguments().containsKey("patient_id")) {
                patientID = String.valueOf(parentBundle.getString("patient_id"));
            }
            // Parcels.unwrap turns the Parceler wrapper stored by Diagnosis back into the list of
            // diagnoses.
            mDataset=  Parcels.unwrap(parentBundle.getParcelable("DiagnosisList"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.twillio_diagnosis_detail_fragment, container, false);
        // Both helpers look up views inside the freshly inflated layout, so they must run after
        // inflation and before it is returned.
        setHeader(rootView);
        setRecycleView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void setHeader(View rootView) {
        View linearLayout = rootView.findViewById(R.id.diagnosisLinearLayout);
        // The header text view is looked up inside diagnosisLinearLayout rather than directly in
        // rootView.
        TextView headerTextView = ((TextView)linearLayout.findViewById(R.id.my_health_header_text_item_1));
        headerTextView.setText("Diagnosis/Provisional Diagnosis");
    }

    void setRecycleView(View rootView){
        RecyclerView recycleView = (RecyclerView)rootView.findViewById(R.id.diagnosisRecycleView);

        RecyclerView.LayoutManager Manager = new LinearLayoutManager(getContext());
        // The adapter is built over mDataset, so the rows are exactly the diagnoses passed in for
        // this visit.
        DiagnosisDetailAdapter Adapter = new DiagnosisDetailAdapter(mDataset);


        recycleView.setLayoutManager(Manager);
        recycleView.setAdapter(Adapter);
    }

}

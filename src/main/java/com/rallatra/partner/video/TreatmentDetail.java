/*
 * Shows one treatment's procedures and medications in two lists, read from the arguments that the
 * Treatment pager's adapter fills for each page. onCreate unwraps both lists. onCreateView then
 * fills the section headers, hides any section whose list is null or empty, and binds a
 * RecyclerView for each non-null list. The host activity must implement ParentDialogsListener, or
 * attaching fails.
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
import com.rallatra.partner.api.pojo.TreatmentMedication;
import com.rallatra.partner.api.pojo.TreatmentProcedure;
import com.rallatra.partner.video.adapter.TreatmentMedicationDetailAdapter;
import com.rallatra.partner.video.adapter.TreatmentProcedureDetailAdapter;
import com.rallatra.partner.video.listener.FragmentSetDateListener;

import java.util.List;

import org.parceler.Parcels;

public class TreatmentDetail extends Fragment
{

    private View rootView;
    private Bundle parentBundle;
    private ParentDialogsListener parentDialogListener;
    private FragmentSetDateListener setDateListener;
    private String patientID;
    private List<TreatmentMedication> treatmentMedicationList;
    private List<TreatmentProcedure> treatmentProcedureList;

    /**
     * Throws a ClassCastException when the host activity does not implement ParentDialogsListener.
     */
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
            if (getArguments().containsKey("patient_id")) {
                // String.valueOf turns a null value under this key into the text "null".
                patientID = String.valueOf(parentBundle.getString("patient_id"));
            }
            // The keys match those written in the pager adapter's getItem. A missing entry unwraps
            // to null, which hides its section and skips its list.
            treatmentMedicationList = Parcels.unwrap(parentBundle.getParcelable("Medication"));
            treatmentProcedureList = Parcels.unwrap(parentBundle.getParcelable("Procedure"));


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.twillio_treatment_detail_fragment, container, false);
        // Both helpers depend on the lists that onCreate restored from the arguments.
        setHeader(rootView);
        setRecycleView(rootView);

        return rootView;

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Both sections reuse one header layout, with one label for the procedure section and three
     * for the medication section. A section whose list is null or empty is hidden; for example, a
     * treatment with medications but no procedures shows only the medication section.
     */
    void setHeader(View view) {
        View procedure = view.findViewById(R.id.procedureLinearLayout);
        ((TextView) procedure.findViewById(R.id.my_health_header_text_item_1)).setText("Procedure");
        if(treatmentProcedureList == null || treatmentProcedureList.size() == 0)
            procedure.setVisibility(View.GONE);

        View medication = view.findViewById(R.id.medicationLinearLayout);
        ((TextView) medication.findViewById(R.id.my_health_header_text_item_1)).setText("Medicine");
        ((TextView) medication.findViewById(R.id.my_health_header_text_item_2)).setText("Dose");
        ((TextView) medication.findViewById(R.id.my_health_header_text_item_3)).setText("Frequency");
        if(treatmentMedicationList == null || treatmentMedicationList.size() == 0)
            medication.setVisibility(View.GONE);
    }

    void setRecycleView(View view) {
        // An empty list is still bound here, because only null skips it; setHeader has already
        // hidden the empty section.
        if(treatmentProcedureList != null)
        {
            RecyclerView procedure = view.findViewById(R.id.procedureRecycleView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            TreatmentProcedureDetailAdapter treatmentProcedureDetailAdapter = new TreatmentProcedureDetailAdapter(treatmentProcedureList);
            procedure.setLayoutManager(layoutManager);
            procedure.setAdapter(treatmentProcedureDetailAdapter);
        }

        if(treatmentMedicationList != null)
        {
            RecyclerView medication = view.findViewById(R.id.medicationRecycleView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            TreatmentMedicationDetailAdapter treatmentMedicationDetailAdapter = new TreatmentMedicationDetailAdapter(treatmentMedicationList);
            medication.setLayoutManager(layoutManager);
            medication.setAdapter(treatmentMedicationDetailAdapter);
        }
    }
}

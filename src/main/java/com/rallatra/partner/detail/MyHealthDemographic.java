/*
 * Shows the demographic layout for a patient; onCreate reads patient_id from the arguments, and
 * onCreateView only inflates the layout.
 */
package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;

public class MyHealthDemographic extends Fragment{

    String patientID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments().containsKey("patient_id")){
            patientID= String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // Inflated with a null parent, so the layout root gets no layout parameters from a
        // container.
        View rootView= inflater.inflate(R.layout.detail_my_health_demographic,null);

        return rootView;
    }
}

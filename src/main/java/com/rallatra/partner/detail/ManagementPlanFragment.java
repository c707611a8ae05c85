/*
 * Shows the static management-plan layout as a plain fragment, with no data loading or listeners.
 */
package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;

public class ManagementPlanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds it to the container.
        View rootViewForSnack = inflater.inflate(
                R.layout.fragment_management_plan, container, false);
        return rootViewForSnack;
    }
}

/*
 * Hosts the treatment screen as a two-tab bar, Present and Past, that swaps
 * MyHealthTreatmentPresent or MyHealthTreatmentPast into the treatment container. Each tab gets an
 * inflated custom view whose title text is white while selected and black otherwise. The Present
 * fragment is loaded once when the view is built.
 */
package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatra.partner.R;

public class MyHealthTreatment extends Fragment {

	TabLayout tabLayout;
	String patientID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A patient_id argument that is present with a null value becomes the text "null" through
		// String.valueOf.
		if (getArguments() != null
				&& getArguments().containsKey("patient_id")) {
			patientID = String.valueOf(getArguments().getString("patient_id"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootview = inflater.inflate(
				R.layout.details_fragment_my_health_treatment, null);

		tabLayout = (TabLayout) rootview.findViewById(R.id.tab_layout_treatment);
		tabLayout.addTab(tabLayout.newTab().setText("Present Treatment"));
		tabLayout.addTab(tabLayout.newTab().setText("Past Treatment"));

		// Copies each tab's text into its own custom layout, so the listener can later recolour
		// the tab_title TextView.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.item_tab_layout,
							tabLayout, false);
			TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
			tabTextView.setText(tab.getText());
			tab.setCustomView(relativeLayout);
		}

		MyHealthTreatmentPresent mHT_pres_frag = new MyHealthTreatmentPresent();
		// Goes through the activity's fragment manager, which resolves treatment_container among
		// the views the activity shows; the first tab is treated as current from the start.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.treatment_container, mHT_pres_frag);
		ft.commit();

		// The first added tab starts selected before the listener exists, so onTabSelected never
		// runs for it; its colour is set here by hand.
		TextView tab1 = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_title);
		tab1.setTextColor(getResources().getColor(R.color.white));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int index = tab.getPosition();
				TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
				tabTextView.setTextColor(getResources().getColor(R.color.white));
				// Each selection builds a fresh child fragment, so the chosen list is reloaded
				// every time the user switches to that tab.
				if (index==0) {
					MyHealthTreatmentPresent mHT_pres_frag = new MyHealthTreatmentPresent();
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.treatment_container, mHT_pres_frag);
					ft.commit();
				}
				if (index==1) {
					MyHealthTreatmentPast mHT_past_frag = new MyHealthTreatmentPast();
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.treatment_container, mHT_past_frag);
					ft.commit();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
				tabTextView.setTextColor(getResources().getColor(R.color.black));
			}

			// Reselecting the current tab does nothing and does not reload it.
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		return rootview;
	}
}

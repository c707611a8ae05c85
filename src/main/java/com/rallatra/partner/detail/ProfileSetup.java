/*
 * Shows a seven-tab profile setup screen and swaps the matching child fragment into a single
 * container whenever a tab is selected. The personal details fragment is placed in the container
 * when the view is created, to match the first tab. Each selection builds a new fragment and
 * replaces the previous one through the child fragment manager, so a tab's fragment is recreated
 * on every visit. When the arguments carry an item_id, it becomes the title of the activity's
 * collapsing toolbar.
 */
package com.rallatra.partner.detail;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;
import com.rallatra.partner.detail.adapter.PagerAdapterClass;

public class ProfileSetup extends Fragment {
	TabLayout tabLayout;
	PagerAdapterClass adapter;
	String itemId;

	/**
	 * Arguments must be set on this fragment, because containsKey is called on them directly. The
	 * toolbar is looked up in the host activity, and the title is skipped if the layout has no
	 * toolbar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments().containsKey("item_id")) {
			itemId = getArguments().getString("item_id");
			CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
			if (appBarLayout != null) {
				appBarLayout.setTitle(itemId);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detail_fragment_profile_setup, container, false);

		tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayoutProfileSetUp);
		// The order of these calls fixes the positions 0 to 6 that onTabSelected checks, so
		// reordering them means updating those checks to match.
		tabLayout.addTab(tabLayout.newTab().setText("Personal Details"));
		tabLayout.addTab(tabLayout.newTab().setText("Contact Details"));
		tabLayout.addTab(tabLayout.newTab().setText("Professional Details"));
		tabLayout.addTab(tabLayout.newTab().setText("Video Consultation"));
		tabLayout.addTab(tabLayout.newTab().setText("Bank Details"));
		tabLayout.addTab(tabLayout.newTab().setText("Upload Documents"));
		tabLayout.addTab(tabLayout.newTab().setText("Prescription Template"));

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		// The listener is attached only after the tabs are added, so the first tab's fragment is
		// placed here directly.
		ProfileSetupPersonalDetails profileSetupPersonalDetails = new ProfileSetupPersonalDetails();
		// Using the child fragment manager ties the swapped fragments to this fragment's
		// lifecycle.
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.profile_setup_container, profileSetupPersonalDetails);
		transaction.commit();

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				// Each position matches the addTab order above. A position with no check here
				// would leave the current fragment in place.
				int tabPosition = tab.getPosition();

				if (tabPosition == 0) {
					ProfileSetupPersonalDetails profileSetupPersonalDetails = new ProfileSetupPersonalDetails();
					FragmentManager manager = getChildFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.profile_setup_container, profileSetupPersonalDetails);
					transaction.commit();
				}

				if (tabPosition == 1) {
					ProfileSetupContactDetails profileSetupContactDetails = new ProfileSetupContactDetails();
					FragmentManager manager = getChildFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.profile_setup_container, profileSetupContactDetails);
					transaction.commit();
				}

				if (tabPosition == 2) {
					ProfileSetupProfessionalDetails profileSetupProfessionalDetails = new ProfileSetupProfessionalDetails();
					FragmentManager manager = getChildFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.profile_setup_container, profileSetupProfessionalDetails);
					transaction.commit();
				}

				if (tabPosition == 3) {
					// Position 3, labelled Video Consultation, is served by ManageVideoConsultant.
					ManageVideoConsultant profileSetupVideoConsultant = new ManageVideoConsultant();
					FragmentManager manager = getChildFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.profile_setup_container, profileSetupVideoConsultant);
					transaction.commit();
				}

				if (tabPosition == 4) {
					ProfileSetupBankDetails profileSetupBankDetails = new ProfileSetupBankDetails();
					FragmentManager manager = getChildFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.profile_setup_container, profileSetupBankDetails);
					transaction.commit();
				}

				if (tabPosition == 5) {
					ProfileSetupUploadDocument profileSetupUploadDocument = new ProfileSetupUploadDocument();
					FragmentManager manager = getChildFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.profile_setup_container, profileSetupUploadDocument);
					transaction.commit();
				}

				// Position 6, the prescription template, shows ProfileSetUpPrescriptionDashboard,
				// which starts its own fetch when its view is created.
				if (tabPosition == 6) {
					ProfileSetUpPrescriptionDashboard setUpPrescriptionDashboard = new ProfileSetUpPrescriptionDashboard();
					FragmentManager manager = getChildFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.replace(R.id.profile_setup_container, setUpPrescriptionDashboard);
					transaction.commit();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			// Reselecting the current tab does nothing, so its fragment is not rebuilt.
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});


		return rootView;
	}
}

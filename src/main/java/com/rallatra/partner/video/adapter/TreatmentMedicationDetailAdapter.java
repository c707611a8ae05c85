/*
 * Shows a list of TreatmentMedication entries as three-column rows of a RecyclerView.
 * onCreateViewHolder inflates a row, and its ViewHolder looks up the three TextViews once, so that
 * onBindViewHolder only copies the entry at the given position into them.
 */
package com.rallatra.partner.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.TreatmentMedication;

import java.util.List;

/**
 * One row per TreatmentMedication, showing medicineName, dose and frequency in the order of the
 * "Medicine", "Dose" and "Frequency" headers.
 */
public class TreatmentMedicationDetailAdapter extends RecyclerView.Adapter<TreatmentMedicationDetailAdapter.ViewHolder> {
	/**
	 * The list is not copied, and a null list makes getItemCount throw, so pass an empty list for
	 * no rows.
	 */
	private List<TreatmentMedication> mDataset;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final TextView textView;
		/**
		 * textView, textView1 and textView2 are the first, second and third columns of the row
		 * layout.
		 */
		public final TextView textView1;
		public final TextView textView2;

		public ViewHolder(View v) {
			super(v);
			textView = (TextView) v.findViewById(R.id.my_health_text_item_1);
			textView1 = (TextView) v.findViewById(R.id.my_health_text_item_2);
			textView2 = (TextView) v.findViewById(R.id.my_health_text_item_3);
		}
	}

	/**
	 * The list is held as given, so later changes need a notify call on this adapter.
	 */
	public TreatmentMedicationDetailAdapter(List<TreatmentMedication> myDataset) {
		mDataset = myDataset;
	}

	@Override
	public TreatmentMedicationDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(TreatmentMedicationDetailAdapter.ViewHolder holder, int position) {
		// Each line reads the entry at position again; a null field shows as empty text.
		holder.textView.setText(mDataset.get(position).medicineName);
		holder.textView1.setText(mDataset.get(position).dose);
		holder.textView2.setText(mDataset.get(position).frequency);
	}

	@Override
	public int getItemCount() {
		// The row count is read from the list each time, so it tracks additions once the adapter
		// is notified.
		return mDataset.size();
	}
}

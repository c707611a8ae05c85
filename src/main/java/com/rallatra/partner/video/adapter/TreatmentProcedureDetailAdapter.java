/*
 * Shows TreatmentProcedure entries as single-text rows of a RecyclerView. The ViewHolder caches
 * the row's TextView, so binding only sets each entry's name.
 */
package com.rallatra.partner.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.TreatmentProcedure;

import java.util.List;

/**
 * One row per TreatmentProcedure, showing its name under the "Procedure" header.
 */
public class TreatmentProcedureDetailAdapter extends RecyclerView.Adapter<TreatmentProcedureDetailAdapter.ViewHolder> {
	/**
	 * The list is not copied, and a null list makes getItemCount throw, so pass an empty list for
	 * no rows.
	 */
	private List<TreatmentProcedure> mDataset;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final TextView textView;

		public ViewHolder(View v) {
			super(v);
			textView = (TextView) v.findViewById(R.id.my_health_text_item_1);
		}
	}

	/**
	 * The list is held as given, so later changes need a notify call on this adapter.
	 */
	public TreatmentProcedureDetailAdapter(List<TreatmentProcedure> myDataset) {
		mDataset = myDataset;
	}

	@Override
	public TreatmentProcedureDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Reuses the one-text row layout that the diagnosis list also inflates.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.twillio_detail_fragment_item_1, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(TreatmentProcedureDetailAdapter.ViewHolder holder, int position) {
		// A null name shows as empty text.
		holder.textView.setText(mDataset.get(position).name);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}
}

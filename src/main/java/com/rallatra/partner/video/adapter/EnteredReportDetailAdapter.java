/*
 * Adapter that shows each EnteredReport as a row of two texts: the report name and its value. It
 * keeps the caller's list rather than a copy, so later changes to that list appear only after the
 * caller notifies the adapter. Every row is inflated from one layout and bound by position.
 */
package com.rallatra.partner.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EnteredReport;

import java.util.List;

public class EnteredReportDetailAdapter extends RecyclerView.Adapter<EnteredReportDetailAdapter.ViewHolder> {
	private List<EnteredReport> mDataset;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final TextView textView;
		public final TextView textView1;

		public ViewHolder(View v) {
			super(v);
			textView = (TextView) v.findViewById(R.id.my_health_text_item_1);
			textView1 = (TextView) v.findViewById(R.id.my_health_text_item_2);
		}
	}

	public EnteredReportDetailAdapter(List<EnteredReport> myDataset) {
		mDataset = myDataset;
	}

	@Override
	public EnteredReportDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_2, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(EnteredReportDetailAdapter.ViewHolder holder, int position) {
		// Both texts are read from the same list entry at the bound position.
		holder.textView.setText(mDataset.get(position).reportsName);
		holder.textView1.setText(mDataset.get(position).value);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}
}

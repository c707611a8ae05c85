/*
 * Adapter that lists Visit entries, each as a heading built from the tab field and a subheading
 * from the description. It holds the caller's list by reference and inflates every row from one
 * layout, so only the size and contents of that list decide what is drawn.
 */
package com.rallatra.partner.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Visit;

import java.util.List;

public class VisitSummaryDetailAdapter extends RecyclerView.Adapter<VisitSummaryDetailAdapter.ViewHolder> {
	private List<Visit> mDataset;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final TextView headingTextView;
		public final TextView subHeadingTextView;

		public ViewHolder(View view) {
			super(view);
			headingTextView = (TextView) view.findViewById(R.id.headingText);
			subHeadingTextView = (TextView) view.findViewById(R.id.subHeadingText);
		}
	}

	public VisitSummaryDetailAdapter(List<Visit> myDataset) {
		mDataset = myDataset;
	}

	@Override
	public VisitSummaryDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.twillio_visit_summary_detail_fragment_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(VisitSummaryDetailAdapter.ViewHolder holder, int position) {
		// A colon is appended to the tab, so a tab of Notes shows as "Notes:" with the description
		// beneath it.
		holder.headingTextView.setText(mDataset.get(position).tab + ":");
		holder.subHeadingTextView.setText(mDataset.get(position).description);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}
}

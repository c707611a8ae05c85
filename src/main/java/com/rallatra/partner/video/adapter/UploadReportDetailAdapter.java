package com.rallatra.partner.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.UploadReport;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

/**
 * One row per UploadReport, showing its name and a download button. The button reports the row
 * position to the ViewListener, which fetches the report's link.
 */
public class UploadReportDetailAdapter extends RecyclerView.Adapter<UploadReportDetailAdapter.ViewHolder> {
	private List<UploadReport> mDataset;
	private final ViewListener viewListener;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final TextView textView;
		public final View downloadButton;

		public ViewHolder(View v) {
			super(v);
			textView = (TextView) v.findViewById(R.id.my_health_text_item_1);
			downloadButton = v.findViewById(R.id.btnDownloadReport);
		}
	}

	/**
	 * The list is held as given, so later changes need a notify call on this adapter.
	 */
	public UploadReportDetailAdapter(List<UploadReport> myDataset, ViewListener viewListener) {
		mDataset = myDataset;
		this.viewListener = viewListener;
	}

	@Override
	public UploadReportDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.twillio_upload_report_detail_item, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	@Override
	public void onBindViewHolder(final UploadReportDetailAdapter.ViewHolder holder, int position) {
		holder.textView.setText(mDataset.get(position).name);
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a row moved since binding still reports its own position.
				viewListener.onClick(holder.getAdapterPosition(), v);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}
}

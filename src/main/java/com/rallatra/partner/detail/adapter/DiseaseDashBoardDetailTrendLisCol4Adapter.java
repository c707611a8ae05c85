/*
 * Lists dashboard fields as download rows, labelling each with its 1-based row number and
 * reporting a tap on the download control to the ViewListener. Every row uses the same layout and
 * holder, so there is no view-type logic.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DashboardField;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.detail.viewholder.DiseaseDashBoardDetailTrendListFileViewHolder;

import java.util.List;

public class DiseaseDashBoardDetailTrendLisCol4Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DashboardField> mDataset;
    private final ViewListener viewListener;

    public DiseaseDashBoardDetailTrendLisCol4Adapter(List<DashboardField> dataSet, ViewListener listener) {
        mDataset = dataSet;
        viewListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_fragment_disease_detail_trend_list_download_item, parent, false);
        return new DiseaseDashBoardDetailTrendListFileViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DiseaseDashBoardDetailTrendListFileViewHolder itemViewHolder = (DiseaseDashBoardDetailTrendListFileViewHolder) holder;
        // The label is the position plus one, so the first field reads "1" and the tenth reads
        // "10".
        itemViewHolder.render(String.valueOf(position + 1), mDataset.get(position));
        // Captured at bind time and reported on tap, so the listener gets the position the row had
        // when it was last bound.
        final int adapterPos = holder.getAdapterPosition();
        itemViewHolder.myDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onClick(adapterPos, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    /**
     * Empties the caller's list without notifying; the caller must notify the adapter.
     */
    public void clear() {
        mDataset.clear();
    }

    /**
     * Returns the live list the adapter displays.
     */
    public List<DashboardField> getDataset() {
        return mDataset;
    }


}

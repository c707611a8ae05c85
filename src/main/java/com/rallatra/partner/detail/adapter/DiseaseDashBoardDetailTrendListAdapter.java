/*
 * Lists dashboard fields as either plain text rows or downloadable file rows, chosen per field by
 * its entryType. Text rows only display the field. File rows show the field's entryDesc as their
 * label and report a tap on the download control to the ViewListener with the row position. The
 * four-column adapter uses the same file holder but labels rows with a serial number instead.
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
import com.rallatra.partner.detail.viewholder.DiseaseDashBoardDetailTrendListTextViewHolder;

import java.util.List;

public class DiseaseDashBoardDetailTrendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DashboardField> mDataset;
    private final ViewListener viewListener;

    public DiseaseDashBoardDetailTrendListAdapter(List<DashboardField> dataSet, ViewListener listener) {
        mDataset = dataSet;
        viewListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        RecyclerView.ViewHolder itemView;
        LayoutInflater inflater = LayoutInflater.from((parent.getContext()));
        // viewType is 1 for file entries and 0 for everything else, as set by getItemViewType.
        switch (viewType) {
            case 1:
                View v2 = inflater.inflate(R.layout.detail_fragment_disease_detail_trend_list_download_item, parent, false);
                itemView = new DiseaseDashBoardDetailTrendListFileViewHolder(v2);
                break;

            case 0:
                View v1 = inflater.inflate(R.layout.detail_fragment_my_disease_dashboard_recycleview_simple_texts_item_3, parent, false);
                itemView = new DiseaseDashBoardDetailTrendListTextViewHolder(v1);
                break;

            default:
                itemView = null;
                break;
        }
        return itemView;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DiseaseDashBoardDetailTrendListTextViewHolder textViewHolder;
        switch (holder.getItemViewType()) {
            case 0:
                textViewHolder = (DiseaseDashBoardDetailTrendListTextViewHolder) holder;
                textViewHolder.render(mDataset.get(position));
                break;
            case 1:
                // A file row leads with its field's label, as the text rows do, and reports its
                // download tap.
                DiseaseDashBoardDetailTrendListFileViewHolder fileViewHolder = (DiseaseDashBoardDetailTrendListFileViewHolder) holder;
                fileViewHolder.render(mDataset.get(position).entryDesc, mDataset.get(position));
                fileViewHolder.myDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position passed to this bind, captured when the row was
                        // bound.
                        viewListener.onClick(position, view);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Exact, case-sensitive match: "file" gives a download row, while "File", "" or any other
        // value gives a text row. entryType must not be null, since equals is called on it.
        return mDataset.get(position).entryType.equals("file") ? 1 : 0;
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

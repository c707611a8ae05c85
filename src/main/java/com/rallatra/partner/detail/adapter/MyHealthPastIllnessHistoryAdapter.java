/*
 * Shows past history records in a RecyclerView as rows of three texts. onCreateViewHolder inflates
 * the three-item layout and keeps its TextViews in a ViewHolder. onBindViewHolder passes the
 * record at the given position to render, which copies its fields into those views. The adapter
 * reads the caller's list directly, so changes made through clear or getDataset change what it
 * reports.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EhrPastHistory;

import java.util.List;

public class MyHealthPastIllnessHistoryAdapter extends RecyclerView.Adapter<MyHealthPastIllnessHistoryAdapter.ViewHolder> {
    private List<EhrPastHistory> mDataset;

    /**
     * Keeps the caller's list without copying it; a null list makes getItemCount throw.
     */
    public MyHealthPastIllnessHistoryAdapter(List<EhrPastHistory> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthPastIllnessHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, parent, false);
        MyHealthPastIllnessHistoryAdapter.ViewHolder vh = new MyHealthPastIllnessHistoryAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthPastIllnessHistoryAdapter.ViewHolder holder, int position) {
        holder.render(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final TextView text2;
        public final TextView text3;

        public ViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.my_health_text_item_1);
            text2 = (TextView) view.findViewById(R.id.my_health_text_item_2);
            text3 = (TextView) view.findViewById(R.id.my_health_text_item_3);
        }

        /**
         * text1 gets the id, text2 the description and text3 the created date, following the
         * layout's order.
         */
        public void render(EhrPastHistory item) {
            text1.setText(item.id);
            text2.setText(item.ehrDesc);
            text3.setText(item.created);
        }
    }

    /**
     * Empties the shared list; the RecyclerView redraws only after the adapter is notified.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<EhrPastHistory> getDataset()
    {
        return mDataset;
    }
}

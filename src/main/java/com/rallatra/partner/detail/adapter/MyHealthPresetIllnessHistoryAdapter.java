/*
 * Shows history of present illness records in a RecyclerView, with three texts in each row. The
 * RecyclerView calls onCreateViewHolder to inflate a row and find its TextViews. It then calls
 * onBindViewHolder, which passes the record at that position to ViewHolder.render. getItemCount
 * returns the list size, so positions run from zero up to one less than that size. The list is the
 * one the caller passed in, shared with clear and getDataset.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EhrHistoryOfPresentIllness;

import java.util.List;

public class MyHealthPresetIllnessHistoryAdapter extends RecyclerView.Adapter<MyHealthPresetIllnessHistoryAdapter.ViewHolder> {
    private List<EhrHistoryOfPresentIllness> mDataset;

    /**
     * No copy is made. An empty list shows nothing, and a null list throws on getItemCount.
     */
    public MyHealthPresetIllnessHistoryAdapter(List<EhrHistoryOfPresentIllness> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthPresetIllnessHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, parent, false);
        MyHealthPresetIllnessHistoryAdapter.ViewHolder vh = new MyHealthPresetIllnessHistoryAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthPresetIllnessHistoryAdapter.ViewHolder holder, int position) {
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
         * Overwrites all three views on every bind with the id, description and created date.
         */
        public void render(EhrHistoryOfPresentIllness item) {
            text1.setText(item.id);
            text2.setText(item.ehrDesc);
            text3.setText(item.created);
        }
    }

    /**
     * Clears the list in place. Notify the adapter afterwards so the RecyclerView stops showing
     * the removed rows.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<EhrHistoryOfPresentIllness> getDataset()
    {
        return mDataset;
    }
}

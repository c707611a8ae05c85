/*
 * Shows family-history entries as read-only rows of id, description and creation value, reusing
 * the three-text layout of the diagnosis list. The adapter binds straight from the caller's list,
 * held by reference, and attaches no click handling.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EhrFamilyHistory;

import java.util.List;

public class MyHealthFamilyHistoryAdapter extends RecyclerView.Adapter<MyHealthFamilyHistoryAdapter.ViewHolder> {

    private List<EhrFamilyHistory> mDataset;


    public MyHealthFamilyHistoryAdapter(List<EhrFamilyHistory> list) {
        mDataset = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));

    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Clears the caller's list in place; no notify call follows.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<EhrFamilyHistory> getDataset() {
        return mDataset;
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
         * Fields fill the three views in order: id, ehrDesc, created.
         */
        public void render(EhrFamilyHistory ehrFamilyHistory) {
            text1.setText(ehrFamilyHistory.id);
            text2.setText(ehrFamilyHistory.ehrDesc);
            text3.setText(ehrFamilyHistory.created);
        }

    }
}

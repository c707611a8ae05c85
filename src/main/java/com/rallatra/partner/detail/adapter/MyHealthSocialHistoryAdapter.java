/*
 * Shows social history records in a RecyclerView, with three texts in each row. onCreateViewHolder
 * inflates each row and looks up its TextViews once. onBindViewHolder then fills a new or recycled
 * row from the record at its position through ViewHolder.render. The list is held by reference, so
 * clear and getDataset act on the caller's list.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EhrSocialHistory;

import java.util.List;

public class MyHealthSocialHistoryAdapter extends RecyclerView.Adapter<MyHealthSocialHistoryAdapter.ViewHolder> {
    private List<EhrSocialHistory> mDataset;

    /**
     * An empty list gives zero rows, and a null list makes getItemCount throw.
     */
    public MyHealthSocialHistoryAdapter(List<EhrSocialHistory> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthSocialHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, parent, false);
        MyHealthSocialHistoryAdapter.ViewHolder vh = new MyHealthSocialHistoryAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthSocialHistoryAdapter.ViewHolder holder, int position) {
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
         * Puts the id, description and created date into text1, text2 and text3.
         */
        public void render(EhrSocialHistory item) {
            text1.setText(item.id);
            text2.setText(item.ehrDesc);
            text3.setText(item.created);
        }
    }

    /**
     * Removes every record from the shared list; the adapter must be notified before the view
     * updates.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<EhrSocialHistory> getDataset()
    {
        return mDataset;
    }
}

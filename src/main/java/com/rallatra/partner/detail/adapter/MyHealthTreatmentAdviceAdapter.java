/*
 * Shows treatment advice entries in a RecyclerView, with three texts in each row.
 * onCreateViewHolder inflates the row and keeps its TextViews. onBindViewHolder passes the entry
 * at each position to ViewHolder.render. The adapter keeps the caller's list, so clear and
 * getDataset work on it directly.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Advice;

import java.util.List;

public class MyHealthTreatmentAdviceAdapter extends RecyclerView.Adapter<MyHealthTreatmentAdviceAdapter.ViewHolder> {
    private List<Advice> mDataset;

    /**
     * No copy is made. An empty list shows nothing, and a null list throws in getItemCount.
     */
    public MyHealthTreatmentAdviceAdapter(List<Advice> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthTreatmentAdviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, parent, false);
        MyHealthTreatmentAdviceAdapter.ViewHolder vh = new MyHealthTreatmentAdviceAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthTreatmentAdviceAdapter.ViewHolder holder, int position) {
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
         * Shows the id, the advice text and the created date, in that order. All three views are
         * reset on each bind.
         */
        public void render(Advice item) {
            text1.setText(item.id);
            text2.setText(item.advice);
            text3.setText(item.created);
        }
    }

    /**
     * Empties the shared list; the view changes only after the adapter is notified.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<Advice> getDataset()
    {
        return mDataset;
    }
}

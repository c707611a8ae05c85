/*
 * Shows general physical examination records in a RecyclerView, with three texts in each row. The
 * RecyclerView calls onCreateViewHolder to inflate a row and look up its TextViews once. It then
 * calls onBindViewHolder, which copies the record at each position into that row through
 * ViewHolder.render. The adapter holds the caller's list itself rather than a copy, so clear and
 * getDataset work on that same list.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EhrGeneralPhysicalExamination;

import java.util.List;

public class MyHealthGeneralExaminationAdapter extends RecyclerView.Adapter<MyHealthGeneralExaminationAdapter.ViewHolder> {
    private List<EhrGeneralPhysicalExamination> mDataset;

    /**
     * Stores the reference as given. An empty list shows no rows, and a null list makes
     * getItemCount throw.
     */
    public MyHealthGeneralExaminationAdapter(List<EhrGeneralPhysicalExamination> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthGeneralExaminationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, parent, false);
        MyHealthGeneralExaminationAdapter.ViewHolder vh = new MyHealthGeneralExaminationAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthGeneralExaminationAdapter.ViewHolder holder, int position) {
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
         * Writes the id, description and created date into text1, text2 and text3, replacing
         * whatever a recycled row showed before.
         */
        public void render(EhrGeneralPhysicalExamination item) {
            text1.setText(item.id);
            text2.setText(item.ehrDesc);
            text3.setText(item.created);
        }
    }

    /**
     * Empties the shared list in place; the RecyclerView only redraws after the caller notifies
     * the adapter.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<EhrGeneralPhysicalExamination> getDataset()
    {
      return mDataset;
    }
}

/*
 * Shows systemic examination records in a RecyclerView as rows of three texts. onCreateViewHolder
 * inflates the three-item layout and keeps its TextViews. onBindViewHolder takes the record at the
 * given position and hands it to ViewHolder.render. The adapter keeps the caller's list rather
 * than a copy, so items added or removed elsewhere change getItemCount, and clear empties that
 * same list.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EhrSystemicExamination;

import java.util.List;

public class MyHealthSystematicExaminationAdapter extends RecyclerView.Adapter<MyHealthSystematicExaminationAdapter.ViewHolder> {
    private List<EhrSystemicExamination> mDataset;

    /**
     * Stored by reference; a null list would make getItemCount throw.
     */
    public MyHealthSystematicExaminationAdapter(List<EhrSystemicExamination> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthSystematicExaminationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, parent, false);
        MyHealthSystematicExaminationAdapter.ViewHolder vh = new MyHealthSystematicExaminationAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthSystematicExaminationAdapter.ViewHolder holder, int position) {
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
         * The id, description and created date go to text1, text2 and text3, and all three are set
         * on every bind.
         */
        public void render(EhrSystemicExamination item) {
            text1.setText(item.id);
            text2.setText(item.ehrDesc);
            text3.setText(item.created);
        }
    }

    /**
     * Clears the shared list in place; notify the adapter afterwards so the rows disappear.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<EhrSystemicExamination> getDataset()
    {
        return mDataset;
    }
}

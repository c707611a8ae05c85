/*
 * Shows treatment procedures in a RecyclerView, with three texts in each row. onCreateViewHolder
 * inflates the three-item layout and keeps its TextViews. onBindViewHolder passes the procedure at
 * the given position to ViewHolder.render. The adapter reads the caller's list directly, and clear
 * and getDataset act on that same list.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Procedure;

import java.util.List;

public class MyHealthTreatmentProcedureAdapter extends RecyclerView.Adapter<MyHealthTreatmentProcedureAdapter.ViewHolder> {
    private List<Procedure> mDataset;

    /**
     * No copy is made. An empty list gives zero rows, and a null list throws in getItemCount.
     */
    public MyHealthTreatmentProcedureAdapter(List<Procedure> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthTreatmentProcedureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, parent, false);
        MyHealthTreatmentProcedureAdapter.ViewHolder vh = new MyHealthTreatmentProcedureAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthTreatmentProcedureAdapter.ViewHolder holder, int position) {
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
         * Shows the id, the procedure name and the created date, resetting all three views on each
         * bind.
         */
        public void render(Procedure item) {
            text1.setText(item.id);
            text2.setText(item.name);
            text3.setText(item.created);
        }
    }

    /**
     * Clears the shared list; the RecyclerView updates only after the adapter is notified.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<Procedure> getDataset()
    {
        return mDataset;
    }
}

/*
 * Shows medication records in a RecyclerView, with five texts in each row from the five-item
 * layout. onCreateViewHolder inflates the row and finds all five TextViews once. onBindViewHolder
 * fetches the record at each position and passes it to ViewHolder.render. The list is the caller's
 * own, so clear and getDataset change what getItemCount reports.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Medication;

import java.util.List;

public class MyHealthTreatmentMedicationAdapter extends RecyclerView.Adapter<MyHealthTreatmentMedicationAdapter.ViewHolder> {
    private List<Medication> mDataset;

    /**
     * Kept by reference; a null list makes getItemCount throw.
     */
    public MyHealthTreatmentMedicationAdapter(List<Medication> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthTreatmentMedicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_5, parent, false);
        MyHealthTreatmentMedicationAdapter.ViewHolder vh = new MyHealthTreatmentMedicationAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthTreatmentMedicationAdapter.ViewHolder holder, int position) {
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
        public final TextView text4;
        public final TextView text5;

        /**
         * The layout must contain all five ids. If one is missing, that field stays null and
         * render throws when it sets the text.
         */
        public ViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.my_health_text_item_1);
            text2 = (TextView) view.findViewById(R.id.my_health_text_item_2);
            text3 = (TextView) view.findViewById(R.id.my_health_text_item_3);
            text4 = (TextView) view.findViewById(R.id.my_health_text_item_4);
            text5 = (TextView) view.findViewById(R.id.my_health_text_item_5);
        }

        /**
         * Fills the id, name, dose, frequency and created date in layout order, overwriting every
         * view of a recycled row.
         */
        public void render(Medication item) {
            text1.setText(item.id);
            text2.setText(item.name);
            text3.setText(item.dose);
            text4.setText(item.frequency);
            text5.setText(item.created);
        }
    }

    /**
     * Empties the shared list; notify the adapter afterwards so the rows go away.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<Medication> getDataset()
    {
        return mDataset;
    }
}

package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.detail.viewitem.VitalItem;

import java.util.List;

/**
 * Shows each VitalItem as four text columns: name, value, unit and date, in that order.
 */
public class MyHealthVitalAdapter extends RecyclerView.Adapter<MyHealthVitalAdapter.ViewHolder> {


    private List<VitalItem> mDataset;

    // Provide a suitable constructor (depends on the kind of dataset)
    public MyHealthVitalAdapter(List<VitalItem> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyHealthVitalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_4, parent, false);
        MyHealthVitalAdapter.ViewHolder vh = new MyHealthVitalAdapter.ViewHolder(v);// pass the view to View Holder
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final VitalItem vitals = mDataset.get(position);
        holder.render(vitals);


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    /**
     * Clear the items of the list
     */
    public void clear(){
        // Empties the caller's list too and triggers no notify; the caller must call
        // notifyDataSetChanged.
        mDataset.clear();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final TextView text2;
        public final TextView text3;
        public final TextView text4;



        public ViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.my_health_text_item_1);
            text2 = view.findViewById(R.id.my_health_text_item_2);
            text3 = view.findViewById(R.id.my_health_text_item_3);
            text4 = view.findViewById(R.id.my_health_text_item_4);


        }

        /**
         * All four views are overwritten on every bind, so recycled rows never show stale values.
         */
        public void render(VitalItem vitals) {
            text1.setText(vitals.name);
            text2.setText(vitals.value);
            text3.setText(vitals.unit);
            text4.setText(vitals.date);

        }
    }

    /**
     * Returns the same list the adapter reads from, not a copy.
     */
    public List<VitalItem> getDataset(){
        return mDataset;
    }

}

package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Summary;

import java.util.List;

/**
 * Shows one heading/content pair per Summary; the adapter holds the caller's list itself, not a
 * copy.
 */
public class MyHealthVisitSummaryDetailAdapter extends RecyclerView.Adapter<MyHealthVisitSummaryDetailAdapter.ViewHolder> {


    private List<Summary> mDataset;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public MyHealthVisitSummaryDetailAdapter(Context context, List<Summary> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyHealthVisitSummaryDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_my_health_visit_summary_detail_item, parent, false);
        MyHealthVisitSummaryDetailAdapter.ViewHolder vh = new MyHealthVisitSummaryDetailAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Summary summary = mDataset.get(position);
        holder.render(summary);
        int adapterPos = holder.getAdapterPosition();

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
        // Empties the caller's list as well, and does not notify the RecyclerView; call
        // notifyDataSetChanged afterwards.
        mDataset.clear();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textViewHeading;
        public final TextView textViewContent;


        public ViewHolder(View view) {
            super(view);
            textViewHeading = view.findViewById(R.id.textViewHeading);
            textViewContent = view.findViewById(R.id.textViewContent);
        }

        /**
         * Sets both fields on every bind, so a recycled row keeps no text from its previous
         * Summary.
         */
        public void render(Summary summary) {
            textViewHeading.setText(summary.tab);
            textViewContent.setText(summary.description);
        }
    }

    /**
     * Returns the live list; changes made through it need an adapter notify to show on screen.
     */
    public List<Summary> getDataset(){
        return mDataset;
    }

}

package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rallatra.partner.R;
import com.rallatra.partner.detail.viewitem.AppointmentHorizontalItem;

import java.util.List;

/**
 * Shows each AppointmentHorizontalItem as one button. The list is held by reference, so a caller
 * that changes it must notify the adapter itself.
 */
public class AppointmentHorizontalAdapter extends RecyclerView.Adapter<AppointmentHorizontalAdapter.ViewHolder> {

    private List<AppointmentHorizontalItem> mDataset;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated view, so binding does not repeat findViewById.
         */
        public final Button mTButton;

        public ViewHolder(View view) {
            super(view);
            mTButton = view.findViewById(R.id.myButton);
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AppointmentHorizontalAdapter(List<AppointmentHorizontalItem> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AppointmentHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragmant_appointment_horizan, parent, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mTButton.setText(mDataset.get(position).string);
        // color goes straight to setBackgroundColor, so it must be a packed ARGB value, not a
        // color resource id.
        holder.mTButton.setBackgroundColor(mDataset.get(position).color);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}

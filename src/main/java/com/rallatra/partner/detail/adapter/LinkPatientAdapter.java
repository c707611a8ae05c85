/*
 * Shows linkable patients as rows of id and name with a radio button, using the same row layout as
 * the doctor link list. lastCheckedPosition holds the chosen row; every bind sets the button from
 * it with the old listener removed, then installs a listener that updates it and forwards the
 * change to the MultipleRecycleViewClickListener. clear() empties the caller's list and resets the
 * choice.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.LinkPatientsList;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;

import java.util.List;

public class LinkPatientAdapter extends RecyclerView.Adapter<LinkPatientAdapter.ViewHolder>  {

    /**
     * -1 means no patient is selected; any other value is the position of the last button that
     * turned checked.
     */
    int lastCheckedPosition = -1;
    private List<LinkPatientsList> mDataset;
    private final MultipleRecycleViewClickListener viewListener;

    public LinkPatientAdapter(List<LinkPatientsList> list, MultipleRecycleViewClickListener viewListener) {
        mDataset = list;
        this.viewListener = viewListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.doctor_patient_link_fragment_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LinkPatientsList temp = mDataset.get(position);
        holder.render(mDataset.get(position));
        // Removing the recycled holder's listener first stops setChecked from firing a callback
        // for the row this holder showed before.
        holder.radioButton.setOnCheckedChangeListener(null);
        if (lastCheckedPosition == position) {
            // set this radio button checked
            holder.radioButton.setChecked(true);
        } else {
            // set this radio button unchecked
            holder.radioButton.setChecked(false);
        }
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sent as the third argument: 1 for checked, 0 for unchecked. Unchecking row 4
                // leaves lastCheckedPosition as it was and calls onClick(button, 4, 0).
                int _id = 0;
                if (isChecked) {
                    _id = 1;
                    // set the position of last checked radio button
                    lastCheckedPosition = position;
                }
                viewListener.onClick(buttonView, position, _id);
            }
        };
        holder.radioButton.setOnCheckedChangeListener(listener);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void clear() {
        mDataset.clear();
        // Without this reset the old index could check an unrelated row once new data is loaded.
        lastCheckedPosition = -1;
    }

    public List<LinkPatientsList> getDataset() {
        return mDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textViewCol2;
        public final TextView textViewCol3;
        public final RadioButton radioButton;


        public ViewHolder(View view) {
            super(view);
            textViewCol2 = (TextView) view.findViewById(R.id.tv_col2);
            textViewCol3 = (TextView) view.findViewById(R.id.tv_col3);
            // The radio button sits in column 1 of the shared link row layout; columns 2 and 3
            // show id and name.
            radioButton = (RadioButton) view.findViewById(R.id.rb_col1);
        }

        public void render(LinkPatientsList patientsList) {
            textViewCol2.setText(patientsList.patientId);
            textViewCol3.setText(patientsList.patientName);
        }

    }
}

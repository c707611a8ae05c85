/*
 * Shows linkable doctors as rows of id and name beside a radio button, tracking the single
 * selected row in lastCheckedPosition. Each bind detaches the old checked-change listener, sets
 * the button from lastCheckedPosition, then attaches a fresh listener that records a new choice
 * and reports it to the MultipleRecycleViewClickListener. The list is the caller's own; clear()
 * empties it and drops the selection.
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
import com.rallatra.partner.api.pojo.LinkDoctorsList;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;

import java.util.List;

public class LinkDoctorAdapter extends RecyclerView.Adapter<LinkDoctorAdapter.ViewHolder>  {

    /**
     * Position of the selected row, or -1 when nothing is selected; it changes only when a button
     * turns checked or clear() runs.
     */
    int lastCheckedPosition = -1;
    private List<LinkDoctorsList> mDataset;
    private final MultipleRecycleViewClickListener viewListener;


    public LinkDoctorAdapter(List<LinkDoctorsList> list, MultipleRecycleViewClickListener viewListener) {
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
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        final LinkDoctorsList temp = mDataset.get(position);
        holder.render(mDataset.get(position));
        // Detaching first matters because a recycled holder still carries its previous row's
        // listener; setChecked below would otherwise fire it and report that old position.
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
                // Flag for the listener: 1 when the button became checked, 0 when unchecked.
                // Checking row 2, for example, sets lastCheckedPosition to 2 and calls
                // onClick(button, 2, 1).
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
        // Resetting to -1 keeps an old selection from marking a row in newly loaded data.
        lastCheckedPosition = -1;
    }

    public List<LinkDoctorsList> getDataset() {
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
            // Field names follow the layout's columns: column 1 is the radio button, columns 2 and
            // 3 hold the id and name.
            radioButton = (RadioButton)view.findViewById(R.id.rb_col1);
        }

        public void render(LinkDoctorsList doctorsList) {
            textViewCol2.setText(doctorsList.doctorId);
            textViewCol3.setText(doctorsList.doctorName);
        }

    }
}

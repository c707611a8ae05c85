/*
 * Lists diseases by name in a single row layout and reports a tap on a row's container to the
 * ViewListener, with the row position and the tapped view. The adapter holds the caller's list
 * without copying it, so getDataset and clear act on that same list.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Disease;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

public class DiseaseDashBoardAdapter extends RecyclerView.Adapter<DiseaseDashBoardAdapter.ViewHolder> {

    private List<Disease> mDataset;
    private final ViewListener viewListener;

    public DiseaseDashBoardAdapter(List<Disease> dataSet, ViewListener listener) {
        mDataset = dataSet;
        viewListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_fragment_disease_dashboard_list_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Captured at bind time; the click listener reports this value, so it reflects the row's
        // position as of its last bind.
        final int adapterPos = holder.getAdapterPosition();
        holder.render(mDataset.get(position));
        // Taps are taken on the container found by my_patient_layout rather than on the item root,
        // and each bind replaces the previous listener.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onClick(adapterPos, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    /**
     * Empties the caller's list and sends no notification; the caller must notify the adapter
     * afterwards.
     */
    public void clear() {
        mDataset.clear();
    }

    /**
     * Returns the live list the adapter displays.
     */
    public List<Disease> getDataset() {
        return mDataset;
    }


    /**
     * view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup linearLayout;
        public final TextView myName;
        public final ImageView myPic;

        public ViewHolder(View view) {
            super(view);
            linearLayout = (ViewGroup) view.findViewById(R.id.my_patient_layout);
            myName = (TextView) view.findViewById(R.id.textName);
            myPic = (ImageView) view.findViewById(R.id.image_pic);
        }

        public void render(Disease disease) {
            myName.setText(disease.diseaseName);

        }

    }
}

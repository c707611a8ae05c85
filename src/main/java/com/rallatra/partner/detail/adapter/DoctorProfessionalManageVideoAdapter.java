/*
 * Turns a list of DoctorSlot_ items into rows. onCreateViewHolder inflates a row, and ViewHolder
 * looks up its three texts and its delete button once. onBindViewHolder then renders the slot at
 * that position and wires the delete button to the ViewListener. The adapter keeps the caller's
 * own list, so clear() and any edits made through getDataset() change what getItemCount and
 * binding see. Neither method tells the adapter that the data changed.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DoctorSlot_;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

/**
 * Lists a doctor's video consultation slots, showing day, slot time and slot duration per row,
 * with a delete button on each row.
 */
public class DoctorProfessionalManageVideoAdapter extends RecyclerView.Adapter<DoctorProfessionalManageVideoAdapter.ViewHolder> {

    /**
     * The same list object the constructor received. The positions sent by the delete button index
     * into it.
     */
    private List<DoctorSlot_> mDataset;
    private final ViewListener viewListener;

    public DoctorProfessionalManageVideoAdapter(List<DoctorSlot_> list, ViewListener viewListener) {
        mDataset = list;
        this.viewListener = viewListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The parent is passed with attachToRoot false, so the row's layout params fit the
        // RecyclerView while RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_manage_video_list_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));
        // The adapter position is read once, at bind time, and kept by the click listener. A tap
        // sends that number with the button, so the third row sends 2.
        final int adapterPos = holder.getAdapterPosition();
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onClick(adapterPos, v);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so an empty list shows no rows.
        return mDataset.size();
    }

    /**
     * Empties the shared list in place, so the caller's reference is emptied too.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<DoctorSlot_> getDataset() {
        return mDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final TextView text2;
        public final TextView text3;
        public final Button deleteButton;


        public ViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.my_health_text_item_1);
            text2 = (TextView) view.findViewById(R.id.my_health_text_item_2);
            text3 = (TextView) view.findViewById(R.id.my_health_text_item_3);
            deleteButton = (Button) view.findViewById(R.id.delete);
        }

        /**
         * Each text is set straight from the slot's field, with no formatting.
         */
        public void render(DoctorSlot_ doctorSlot) {
            // Same order as the header: day, time slot, duration.
            text1.setText(doctorSlot.day);
            text2.setText(doctorSlot.slotTime);
            text3.setText(doctorSlot.slotDuration);
        }

    }
}

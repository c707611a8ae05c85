/*
 * Lists a doctor's degrees, one row per DoctorDegree_ showing its degreeName beside a delete
 * button. The constructor's list is used directly, so getDataset and clear act on the caller's own
 * list. Delete taps are not handled here: the row position and the button go to the ViewListener,
 * which carries out any removal.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DoctorDegree_;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

public class DoctorProfessionalProfileDegreeAdapter extends RecyclerView.Adapter<DoctorProfessionalProfileDegreeAdapter.ViewHolder> {

    private List<DoctorDegree_> mDataset;
    private final ViewListener viewListener;

    public DoctorProfessionalProfileDegreeAdapter(List<DoctorDegree_> list, ViewListener viewListener) {
        mDataset = list;
        this.viewListener = viewListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_profile_professional_list_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));
        // Captured at bind time, so the value sent on a tap is the one from this holder's most
        // recent bind.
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
        return mDataset.size();
    }

    /**
     * Empties the shared list without notifying the RecyclerView; the caller signals the change
     * itself.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<DoctorDegree_> getDataset() {
        return mDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final Button deleteButton;


        public ViewHolder(View view) {
            super(view);
            // Both ids come from the professional-profile row layout that the speciality adapter
            // inflates as well.
            text1 = (TextView) view.findViewById(R.id.text);
            deleteButton = (Button)view.findViewById(R.id.delete);
        }

        public void render(DoctorDegree_ doctorDegree_) {
            // Only the degree name is rendered into the row.
            text1.setText(doctorDegree_.degreeName);
        }

    }
}

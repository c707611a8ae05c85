/*
 * Lists a doctor's specialities, one row per DoctorSpeciality showing its specialityName with a
 * delete button. It reuses the same row layout as the degree list and keeps the caller's list by
 * reference, so clear() empties that list. A delete tap sends the bound position and the button to
 * the ViewListener, which performs the actual removal.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DoctorSpeciality;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

public class DoctorProfessionalProfileSpecialityAdapter extends RecyclerView.Adapter<DoctorProfessionalProfileSpecialityAdapter.ViewHolder> {

    private List<DoctorSpeciality> mDataset;
    private final ViewListener viewListener;

    public DoctorProfessionalProfileSpecialityAdapter(List<DoctorSpeciality> list, ViewListener viewListener) {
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
        // Read during binding and captured by the click listener, so it reflects this holder's
        // latest bind.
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
     * No notify call follows, so rows already on screen stay until the caller tells the
     * RecyclerView.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<DoctorSpeciality> getDataset() {
        return mDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final Button deleteButton;


        public ViewHolder(View view) {
            super(view);
            // Ids match the shared professional-profile row layout; a Button must sit at the
            // delete id or the cast fails.
            text1 = (TextView) view.findViewById(R.id.text);
            deleteButton = (Button)view.findViewById(R.id.delete);
        }

        public void render(DoctorSpeciality doctorSpeciality) {
            // Only the speciality name is shown in the row.
            text1.setText(doctorSpeciality.specialityName);
        }

    }
}

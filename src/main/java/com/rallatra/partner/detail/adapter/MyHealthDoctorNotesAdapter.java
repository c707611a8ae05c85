package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EhrNote;

import java.util.List;

/**
 * Read-only list of notes showing the created date and the note text per row. It has no click
 * handling. Used for both the doctor (confidential) and the patient notes.
 */
public class MyHealthDoctorNotesAdapter extends RecyclerView.Adapter<MyHealthDoctorNotesAdapter.ViewHolder> {

    private List<EhrNote> mDataset;


    public MyHealthDoctorNotesAdapter(List<EhrNote> list) {
        mDataset = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_2, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Clears the caller's list in place; the RecyclerView is not notified here.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<EhrNote> getDataset() {
        return mDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final TextView text2;
        public ViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.my_health_text_item_1);
            text2 = (TextView) view.findViewById(R.id.my_health_text_item_2);
        }

        public void render(EhrNote ehrNote) {
            // Same order as the header: date first, then the note.
            text1.setText(ehrNote.created);
            text2.setText(ehrNote.ehrDesc);
        }

    }
}

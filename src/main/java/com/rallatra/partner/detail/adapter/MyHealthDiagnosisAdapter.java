/*
 * Shows a read-only list of diagnoses, each row giving the diagnosis id, name and creation value
 * in three text views. Rows take no clicks; the adapter only binds the caller's list, which it
 * holds by reference, so clear() empties that list too.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Diagnosis;

import java.util.List;

public class MyHealthDiagnosisAdapter extends RecyclerView.Adapter<MyHealthDiagnosisAdapter.ViewHolder> {

    private List<Diagnosis> mDataset;


    public MyHealthDiagnosisAdapter(List<Diagnosis> list) {
        mDataset = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_3, viewGroup, false);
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
     * No notify call here; the RecyclerView shows its old rows until the caller reports the
     * change.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<Diagnosis> getDataset() {
        return mDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final TextView text2;
        public final TextView text3;
        public ViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.my_health_text_item_1);
            text2 = (TextView) view.findViewById(R.id.my_health_text_item_2);
            text3 = (TextView) view.findViewById(R.id.my_health_text_item_3);
        }

        /**
         * Fields map to the three views in order: id, name, created.
         */
        public void render(Diagnosis diagnosis) {
            text1.setText(diagnosis.id);
            text2.setText(diagnosis.name);
            text3.setText(diagnosis.created);
        }

    }
}

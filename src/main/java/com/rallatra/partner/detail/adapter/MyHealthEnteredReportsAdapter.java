/*
 * Lists reports the user entered, each row showing report name, result and creation value. Binding
 * only copies those three fields into the holder, and rows take no clicks. The constructor stores
 * the caller's list itself, so getDataset returns that list and clear() empties it.
 */
package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.EntredReport;

import java.util.List;

public class MyHealthEnteredReportsAdapter extends RecyclerView.Adapter<MyHealthEnteredReportsAdapter.ViewHolder> {

    private List<EntredReport> mDataset;
    private Context context;

    public MyHealthEnteredReportsAdapter(Context context, List<EntredReport> list) {
        mDataset = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Uses its own row layout holding txtTestName, txtTestDesc and txtTestDate.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_my_health_reports_entered_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));
        final int customerOrderPosition = holder.getAdapterPosition();
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Empties the shared list without notifying the RecyclerView, so the caller refreshes the view
     * itself.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<EntredReport> getDataset() {
        return mDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtTestName;
        public final TextView txtTestDesc;
        public final TextView txtTestDate;

        public ViewHolder(View view) {
            super(view);
            txtTestName= (TextView) view.findViewById(R.id.txtTestName);
            txtTestDesc= (TextView) view.findViewById(R.id.txtTestDesc);
            txtTestDate= (TextView) view.findViewById(R.id.txtTestDate);
        }

        /**
         * The result goes into the description view, so the middle line of a row shows
         * reportsResult.
         */
        public void render(EntredReport entredReport) {
            txtTestName.setText(entredReport.reportsName);
            txtTestDesc.setText(entredReport.reportsResult);
            txtTestDate.setText(entredReport.created);

        }

    }
}

/*
 * Shows investigation records in a RecyclerView, with four texts in each row from the four-item
 * layout. onCreateViewHolder inflates the row and finds its four TextViews once, so binding needs
 * no further lookups. onBindViewHolder hands the record at each position to ViewHolder.render. The
 * list passed in is kept rather than copied, so clear and getDataset act on the caller's own list.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Investigation;

import java.util.List;

public class MyHealthInvestigationAdapter extends RecyclerView.Adapter<MyHealthInvestigationAdapter.ViewHolder> {
    private List<Investigation> mDataset;

    /**
     * An empty list shows no rows, and a null list makes getItemCount throw.
     */
    public MyHealthInvestigationAdapter(List<Investigation> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public MyHealthInvestigationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_4, parent, false);
        MyHealthInvestigationAdapter.ViewHolder vh = new MyHealthInvestigationAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthInvestigationAdapter.ViewHolder holder, int position) {
        holder.render(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final TextView text2;
        public final TextView text3;
        public final TextView text4;

        public ViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.my_health_text_item_1);
            text2 = (TextView) view.findViewById(R.id.my_health_text_item_2);
            text3 = (TextView) view.findViewById(R.id.my_health_text_item_3);
            text4 = (TextView) view.findViewById(R.id.my_health_text_item_4);
        }

        /**
         * Fills the views in layout order: id, name, description and created date. Every bind
         * overwrites all four views, so a recycled row keeps no old text.
         */
        public void render(Investigation item) {
            text1.setText(item.id);
            text2.setText(item.name);
            text3.setText(item.description);
            text4.setText(item.created);
        }
    }

    /**
     * Clears the shared list in place. Call notifyDataSetChanged afterwards so the RecyclerView
     * drops its rows.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<Investigation> getDataset()
    {
        return mDataset;
    }
}

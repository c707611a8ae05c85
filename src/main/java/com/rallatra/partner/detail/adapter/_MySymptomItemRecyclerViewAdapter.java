/*
 * Binds each SymptomsList item into the dashboard tile layout. The name is written and the value
 * text removed, the tile and text are coloured from the item's type, and the alarm icon follows
 * its alarm flag. Taps reach the listener with the bound position. The list is held by reference,
 * so clear and getDataset work on the caller's list, and any notify call is the caller's job.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.SymptomsList;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

/**
 * Shows SymptomsList items as tiles with name and an alarm icon, coloured by type as in
 * _SymptomsDetailFragment: "1" orange, "2" green. A tap reports the row position to the listener.
 */
public class _MySymptomItemRecyclerViewAdapter extends RecyclerView.Adapter<_MySymptomItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied.
     */
    private final List<SymptomsList> mValues;
    private final ViewListener mListener;

    public _MySymptomItemRecyclerViewAdapter(List<SymptomsList> items, ViewListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout._fragment_dashboard_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mNameView.setText(mValues.get(position).name);
        // The value view is removed on every bind, since these tiles show no value.
        holder.mValueView.setVisibility(View.GONE);
        // Every branch sets both colours, so a recycled tile does not keep the previous colour.
        if ("1".equals(holder.mItem.type)) {
            // Type "1" gives an orange fill with white name text.
            holder.mView.setBackgroundColor(ContextCompat.getColor(holder.mView.getContext(), R.color.orange));
            holder.mNameView.setTextColor(ContextCompat.getColor(holder.mView.getContext(), R.color.white));
        } else if ("2".equals(holder.mItem.type)) {
            // Type "2" gives the colorAccent fill with white text.
            holder.mView.setBackgroundColor(ContextCompat.getColor(holder.mView.getContext(), R.color.colorAccent));
            holder.mNameView.setTextColor(ContextCompat.getColor(holder.mView.getContext(), R.color.white));
        } else {
            // Any other type, null or for example "3", swaps the colour fill for the border
            // drawable and turns the name black.
            holder.mView.setBackgroundResource(R.drawable.tablayout_border);
            holder.mNameView.setTextColor(ContextCompat.getColor(holder.mView.getContext(), R.color.black));
        }
        // Only the alarm flag "1" shows the alarm icon.
        holder.mAlarmView.setVisibility("1".equals(holder.mItem.alarm) ? View.VISIBLE : View.INVISIBLE);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing.
                if (null != mListener) {
                    // The index passed is the one bound here and is not read again at tap time.
                    mListener.onClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameView;
        public final TextView mValueView;
        public final ImageView mAlarmView;
        public SymptomsList mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = (TextView) view.findViewById(R.id.dashboard_item_name);
            mValueView = (TextView) view.findViewById(R.id.dashboard_item_value);
            // The alarm view is looked up once here and shown or hidden on each bind.
            mAlarmView = (ImageView) view.findViewById(R.id.dashboard_item_alarm);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mNameView.getText() + "'";
        }
    }

    /**
     * Empties the shared list without notifying observers.
     */
    public void clear() {
        mValues.clear();
    }

    public List<SymptomsList> getDataset() {
        return mValues;
    }
}

/*
 * Binds each InvestigationList item into the shared dashboard tile layout and writes only its
 * name. Every bind removes the value text and hides the alarm icon. The list is the caller's own,
 * so clear and getDataset act on it directly, and the caller must notify the adapter after
 * changing it.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.InvestigationList;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

/**
 * Shows InvestigationList items as tiles with their name only; the list has no value or alarm.
 * A tap reports the row position to the listener.
 */
public class _MyInvestigationItemRecyclerViewAdapter extends RecyclerView.Adapter<_MyInvestigationItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the owner's edits show once the adapter is notified.
     */
    private final List<InvestigationList> mValues;
    private final ViewListener mListener;

    public _MyInvestigationItemRecyclerViewAdapter(List<InvestigationList> items, ViewListener listener) {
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
        // GONE frees the value's space, while INVISIBLE still reserves the alarm icon's space.
        holder.mValueView.setVisibility(View.GONE);
        holder.mAlarmView.setVisibility(View.INVISIBLE);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing.
                if (null != mListener) {
                    // The index passed is the position given to this bind and is not read again at
                    // click time.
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
        public InvestigationList mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = (TextView) view.findViewById(R.id.dashboard_item_name);
            // The value and alarm views come from the shared tile layout, and this adapter only
            // hides them.
            mValueView = (TextView) view.findViewById(R.id.dashboard_item_value);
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

    public List<InvestigationList> getDataset() {
        return mValues;
    }
}

/*
 * Binds each DashboardMonitoring item to a row whose text shows the item's value. The holder keeps
 * the bound item, so its checkbox listener writes checkedStaus into the same object the list
 * holds. The list is kept as passed in, so whoever reads getDataset() sees checkbox edits, and
 * clear() empties the caller's list. Dates work the other way: the listener gets the row position,
 * and a date written into the item shows only once that row is bound again.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DashboardMonitoring;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

/**
 * Shows DashboardMonitoring rows, each with a checkbox and a date button. The checkbox is
 * written back into its item; the date button shows the item's date and reports the row position
 * to the listener, which picks a new date.
 */
public class _MyDashBoardAddEditCol3DateRecyclerViewAdapter extends RecyclerView.Adapter<_MyDashBoardAddEditCol3DateRecyclerViewAdapter.ViewHolder> {

    /**
     * Shared with the caller. Items are edited in place, never replaced.
     */
    private final List<DashboardMonitoring> mValues;
    private final ViewListener mListener;

    public _MyDashBoardAddEditCol3DateRecyclerViewAdapter(List<DashboardMonitoring> items, ViewListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout._fragment_add_edit_item_normal_col_3_date, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder's item is updated on every bind, so the checkbox listener writes to the item
        // now shown, not to one from an earlier bind.
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).value);

        // The old listener is removed first. Without this, setChecked on a recycled holder would
        // fire it and write this row's state into the previously bound item.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Only the string "1" counts as checked. A null, "0" or any other value shows unchecked,
        // and the next tap stores "1" or "0".
        if ("1".equals(holder.mItem.checkedStaus)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    holder.mItem.checkedStaus = "1";
                } else {
                    holder.mItem.checkedStaus = "0";
                }
            }
        });

        // A null or cleared ("") date shows the button's prompt instead.
        if (holder.mItem.date == null || holder.mItem.date.isEmpty()) {
            holder.dateButton.setText("Select Date");
        } else {
            holder.dateButton.setText(holder.mItem.date);
        }

        // The position captured at bind is sent with the clicked view, so tapping the first row's
        // date sends 0. With no listener the tap does nothing.
        holder.dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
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
        public final TextView mContentView;
        public final CheckBox checkBox;
        public final Button dateButton;
        public DashboardMonitoring mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (TextView) view.findViewById(R.id.monitoring_text);
            checkBox = (CheckBox) view.findViewById(R.id.monitoring_check_box);
            dateButton = (Button) view.findViewById(R.id.date_button);
        }

        /**
         * Appends the row's shown text, in quotes, to the default holder description.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    /**
     * Empties the caller's list in place.
     */
    public void clear() {
        mValues.clear();
    }

    /**
     * Returns the live list, including the checkbox states written back by the rows.
     */
    public List<DashboardMonitoring> getDataset() {
        return mValues;
    }
}

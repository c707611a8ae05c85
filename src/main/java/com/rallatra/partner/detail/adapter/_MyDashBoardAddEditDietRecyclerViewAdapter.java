/*
 * Lists DashboardMonitoring diet entries with one radio button per row, so that checking a row
 * clears the one checked before it. previousCheckedPosition remembers the last checked row. It is
 * set both when an entry marked "1" is bound and when the user checks a row, so the next check
 * knows which entry to reset to "0" and rebind.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DashboardMonitoring;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

public class _MyDashBoardAddEditDietRecyclerViewAdapter
        extends RecyclerView.Adapter<_MyDashBoardAddEditDietRecyclerViewAdapter.ViewHolder> {

    private final List<DashboardMonitoring> mValues;
    private final ViewListener mListener;
    /**
     * -1 means no checked row is known yet.
     */
    private int previousCheckedPosition = -1;

    public _MyDashBoardAddEditDietRecyclerViewAdapter(List<DashboardMonitoring> items, ViewListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout._fragment_add_edit_item_diet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).value);

        // Removed before setting the stored state, so a rebind does not trigger the selection
        // logic below.
        holder.mRadioButton.setOnCheckedChangeListener(null);
        if ("1".equals(holder.mItem.checkedStaus)) {
            holder.mRadioButton.setChecked(true);
            // A bound entry already marked "1" becomes the row to clear when another is chosen.
            previousCheckedPosition = position;
        } else {
            holder.mRadioButton.setChecked(false);
        }
        holder.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking is acted on; each row's button sits in its own item view, so
                // clearing the old choice is done here. E.g. row 2 is checked and the user taps
                // row 5: row 2's entry gets "0" and is rebound unchecked, and
                // previousCheckedPosition becomes 5.
                if (isChecked) {
                    holder.mItem.checkedStaus = "1";

                    // Single selection: uncheck the previously checked item
                    if (previousCheckedPosition > -1 && previousCheckedPosition != position) {
                        mValues.get(previousCheckedPosition).checkedStaus = "0";
                        notifyItemChanged(previousCheckedPosition);
                    }
                    previousCheckedPosition = position;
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
        public final RadioButton mRadioButton;
        public DashboardMonitoring mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (TextView) view.findViewById(R.id.content);
            mRadioButton = (RadioButton) view.findViewById(R.id.diet_add_edit_radio);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    public void clear() {
        // Empties the same list the caller passed in.
        mValues.clear();
    }

    public List<DashboardMonitoring> getDataset() {
        return mValues;
    }
}

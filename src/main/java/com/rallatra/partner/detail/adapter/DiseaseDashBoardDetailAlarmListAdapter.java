/*
 * Shows a read-only list of alarm details, each row filling four text views with the breach
 * description, value, condition and action. Rows take no taps, and the adapter keeps the caller's
 * list, so clear and getDataset work on that list directly.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.AlarmDetail;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

public class DiseaseDashBoardDetailAlarmListAdapter extends
        RecyclerView.Adapter<DiseaseDashBoardDetailAlarmListAdapter.ViewHolder> {

    private final List<AlarmDetail> mValues;
    private final ViewListener mListener;

    public DiseaseDashBoardDetailAlarmListAdapter(List<AlarmDetail> items, final ViewListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_fragment_my_health_recycleview_simple_texts_item_4, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound item is kept on the holder, so code holding the holder can reach the
        // AlarmDetail it shows.
        holder.mItem = mValues.get(position);
        // The four fields go in order to text items 1 to 4 of the layout: description, value,
        // condition, action.
        holder.mDescription.setText(mValues.get(position).breachDec);
        holder.mBreachValue.setText(mValues.get(position).breachVal);
        holder.mBreachCondition.setText(mValues.get(position).breachCond);
        holder.mBreachAction.setText(mValues.get(position).breachAction);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * mValues is final, but the list it points to can still be emptied. No notification is sent,
     * so the caller must notify the adapter.
     */
    public void clear() {
        mValues.clear();
    }

    public List<AlarmDetail> getDataset() {
        return mValues;
    }


    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mDescription;
        public final TextView mBreachValue;
        public final TextView mBreachCondition;
        public final TextView mBreachAction;
        public AlarmDetail mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDescription = (TextView) view.findViewById(R.id.my_health_text_item_1);
            mBreachValue = (TextView) view.findViewById(R.id.my_health_text_item_2);
            mBreachCondition = (TextView) view.findViewById(R.id.my_health_text_item_3);
            mBreachAction = (TextView) view.findViewById(R.id.my_health_text_item_4);
        }

    }
}

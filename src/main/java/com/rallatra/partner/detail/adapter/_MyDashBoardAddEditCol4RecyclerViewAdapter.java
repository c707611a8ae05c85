/*
 * Shows DashboardMonitoring entries, each with a label, a checkbox, a frequency spinner, a
 * quantity spinner and an alarm button. The frequency and quantity lists supply the same options
 * to every row. Binding selects the option whose value matches the entry's stored value and writes
 * later picks back into the entry; the checkbox does the same with checkedStaus "1" or "0". Alarm
 * taps go to the ViewListener with the row position, and the host gets the edited entries back
 * through getDataset.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DashboardFrequency;
import com.rallatra.partner.api.pojo.DashboardMonitoring;
import com.rallatra.partner.api.pojo.DashboardQuantity;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.ArrayList;
import java.util.List;

public class _MyDashBoardAddEditCol4RecyclerViewAdapter extends RecyclerView.Adapter<_MyDashBoardAddEditCol4RecyclerViewAdapter.ViewHolder> {

    /**
     * Row data, held by reference and changed by the bind listeners.
     */
    private final List<DashboardMonitoring> mValues;
    /**
     * Option lists shared by every row; onItemSelected indexes them by spinner position, so their
     * order must match what the spinners show.
     */
    private final List<DashboardFrequency> mFrequencies;
    private final List<DashboardQuantity> mQuantities;

    private final ViewListener mListener;

    public _MyDashBoardAddEditCol4RecyclerViewAdapter(List<DashboardMonitoring> items,
                                                      List<DashboardFrequency> frequencies,
                                                      List<DashboardQuantity> quantities,
                                                      ViewListener listener) {
        mValues = items;
        mFrequencies = frequencies;
        mQuantities = quantities;

        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout._fragment_add_edit_item_normal_col_4, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listeners below read holder.mItem when they fire, so they write into whichever entry
        // the holder was last bound to.
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).value);

        // Detached first, so setting the stored state on a recycled checkbox does not run the
        // write-back listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        if ("1".equals(holder.mItem.checkedStaus)) {
            holder.checkBox.setChecked(true);
        }else {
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

        // The spinner gets a copy of the options, labelled by each option's toString; positions
        // still line up with mFrequencies as long as that list is not changed afterwards.
        ArrayAdapter<DashboardFrequency> frequencies = new ArrayAdapter<DashboardFrequency>(holder.frequencySpinner.getContext(), android.R.layout.simple_spinner_item, new ArrayList<>(mFrequencies));
        frequencies.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.frequencySpinner.setAdapter(frequencies);

        // Removed while the stored frequency is selected; the new listener maps a chosen position
        // back to that option's value.
        holder.frequencySpinner.setOnItemSelectedListener(null);
        holder.frequencySpinner.setSelection(setFrequencySpinner(holder.mItem.frequencyValue));
        holder.frequencySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                holder.mItem.frequencyValue = mFrequencies.get(position).value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<DashboardQuantity> quantities = new ArrayAdapter<DashboardQuantity>(holder.quantitySpinner.getContext(), android.R.layout.simple_spinner_item, new ArrayList<>(mQuantities));
        quantities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.quantitySpinner.setAdapter(quantities);

        holder.quantitySpinner.setOnItemSelectedListener(null);
        // A quantity value with no matching option selects the first option.
        holder.quantitySpinner.setSelection(setQuantitySpinner(holder.mItem.quantityValue));
        holder.quantitySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                holder.mItem.quantityValue = mQuantities.get(position).value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reports the row position only when a listener was supplied.
        holder.alarmButton.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Looks up the row's views once by id; mItem is reassigned on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public final CheckBox checkBox;
        public final Spinner frequencySpinner;
        public final Spinner quantitySpinner;
        public final Button alarmButton;
        public DashboardMonitoring mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (TextView) view.findViewById(R.id.monitoring_text);
            checkBox = (CheckBox) view.findViewById(R.id.monitoring_check_box);
            frequencySpinner = (Spinner) view.findViewById(R.id.spinner_frequency);
            quantitySpinner = (Spinner) view.findViewById(R.id.spinner_quantity);
            alarmButton = (Button) view.findViewById(R.id.alarm_button);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    /**
     * Empties only the monitoring rows; the option lists are kept.
     */
    public void clear() {
        mValues.clear();
    }

    public List<DashboardMonitoring> getDataset() {
        return mValues;
    }

    public List<DashboardFrequency> getmFrequencies() {
        return mFrequencies;
    }

    public List<DashboardQuantity> getmQuantities() {
        return mQuantities;
    }

    /**
     * Linear search for the first option whose value equals val, returning its index, or 0 when
     * none matches; with values A, B, C and val "C" it returns 2. A null val throws
     * NullPointerException.
     */
    int setFrequencySpinner(String val) {
        for (int i = 0; i < mFrequencies.size(); i++) {
            if (val.equals(mFrequencies.get(i).value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup over the quantity options, with the same fallback to index 0.
     */
    int setQuantitySpinner(String val) {
        for (int i = 0; i < mQuantities.size(); i++) {
            if (val.equals(mQuantities.get(i).value)) {
                return i;
            }
        }
        return 0;
    }
}

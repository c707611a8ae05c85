package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.SubWidget;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * Inner list of sub-widget switches. parentPosition identifies the outer row, so the listener
 * knows which outer item a toggle belongs to.
 */
public class ConfigureDashboardStep1FirstAdapter extends RecyclerView.Adapter<ConfigureDashboardStep1FirstAdapter.ViewHolder> {

    private List<SubWidget> mDataset;
    private final MultipleRecycleViewClickListener viewListener;
    /**
     * whiteColor and grayColor are color values, not resource ids, because they go straight to
     * setBackgroundColor.
     */
    private final int parentPosition, whiteColor, grayColor;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView Name ;
        public final SwitchButton switchButton;

        public ViewHolder(View view) {
            super(view);
            Name = view.findViewById(R.id.txtDiseaseName);
            switchButton = view.findViewById(R.id.switchAction);
            this.view = view;
        }

        public void render(SubWidget subwidget){
            Name.setText(subwidget.subWidgetName);
            // Only the string "1" counts as on; null or any other value shows off.
            if("1".equals(subwidget.checkedState)){
                switchButton.setChecked(true);
            }else{
                switchButton.setChecked(false);
            }
        }
    }


    // Provide a suitable constructor (depends on the kind of dataset)
    public ConfigureDashboardStep1FirstAdapter(List<SubWidget> myDataset, int position,
                                               MultipleRecycleViewClickListener viewListene,
                                               int whiteColor, int grayColor) {
        mDataset = myDataset;
        this.viewListener = viewListene;
        this.parentPosition = position;
        this.whiteColor = whiteColor;
        this.grayColor = grayColor;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_configure_dashboard_step1_item_inner, parent, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final int adapterPos = holder.getAdapterPosition();

        // Rows alternate colors: even positions are white and odd ones gray, so position 3 is
        // gray.
        if(adapterPos%2 == 0){
            holder.view.setBackgroundColor(whiteColor);
        }else{
            holder.view.setBackgroundColor(grayColor);
        }

        holder.switchButton.setOnCheckedChangeListener(null);
        holder.render(mDataset.get(position));
        // Fires whenever the checked state actually changes, including through setChecked. It
        // reports the switch, the outer position and the inner position captured at bind time.
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                viewListener.onClick(compoundButton, parentPosition, adapterPos);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public MultipleRecycleViewClickListener getViewListener(){
        return viewListener;
    }

    public void clear() {
        mDataset.clear();
    }

    public List<SubWidget> getDataset(){
        return mDataset;
    }
}

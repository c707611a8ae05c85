package com.rallatra.partner.dialogue.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rallatra.partner.R;

import java.util.List;

/**
 * Lists plan names, each with a checkbox. Only the last row checked is drawn checked on rebind.
 */
public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.ViewHolder>{
    private List<String> mDataset;
    /**
     * Position of the last row checked, or -1 for none.
     */
    int lastCheckedPosition=-1;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView text1;
        public final CheckBox checkBox;
        public ViewHolder(View v){
            super(v);
            text1=(TextView)v.findViewById(R.id.txtName);
            checkBox=(CheckBox)v.findViewById(R.id.checkBox);
        }
        public void render(String plan){
            text1.setText(plan);
        }
    }

    public PlanListAdapter(List<String> mDataset){
        this.mDataset=mDataset;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialogue_fragment_plan_list_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));

        // The listener is cleared before setChecked, so restoring state on a recycled holder does
        // not fire the old listener.
        holder.checkBox.setOnCheckedChangeListener(null); //maintain state
        if(lastCheckedPosition==position) holder.checkBox.setChecked(true); //maintain state
        else holder.checkBox.setChecked(false); //maintain state
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    lastCheckedPosition=position; //maintain state
                } else if(lastCheckedPosition==position){
                    lastCheckedPosition=-1; //maintain state
                }
            }
        });

    }
    @Override
    public int getItemCount(){
        return mDataset.size();
    }
}

/*
 * RecyclerView adapter for PatientDetail rows, each showing a name, a circle-cropped profile
 * picture from Glide and a checkbox. lastCheckedPosition tracks one checked row that is restored
 * on rebind. Each checkbox change is passed to the MultipleRecycleViewClickListener with the
 * position and 1 or 0. The constructor stores the caller's list itself, so clear empties that same
 * list and also resets the checked position.
 */
package com.rallatra.partner.dialogue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.PatientDetail;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;

import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CreatePackageAdapter extends RecyclerView.Adapter<CreatePackageAdapter.ViewHolder>{
    private List<PatientDetail> mDataset;
    Random random = new Random();
    private final MultipleRecycleViewClickListener  viewListener;
    /**
     * -1 means no row is checked; any other value is the position of the single row shown as
     * checked on bind.
     */
    int lastCheckedPosition=-1;
    private Context mContext;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView text1;
        public final ImageView imageView;
        public final CheckBox checkBox;
        public ViewHolder(View v){
            super(v);
            text1=(TextView)v.findViewById(R.id.txtName);
            imageView=(ImageView)v.findViewById(R.id.imageView);
            checkBox=(CheckBox)v.findViewById(R.id.checkBox);
        }
        public void render(PatientDetail viewModel){
            // The name is taken from the nAME field of PatientDetail.
            text1.setText(viewModel.nAME);
        }
    }

    public CreatePackageAdapter(Context mContext,List<PatientDetail> mDataset,final MultipleRecycleViewClickListener viewListener){
        this.mDataset=mDataset;
        this.viewListener=viewListener;
        this.mContext=mContext;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialogue_fragment_create_package_1step_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PatientDetail detail=mDataset.get(position);
        // The picture's file name is appended to a fixed base path; the placeholder shows until
        // the load finishes, and the image is cropped to a circle.
        Glide.with(mContext)
                .load("http://images.example/assets/uploads/users/" +detail.profilePic)
                .placeholder(getPlaceHolder())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.imageView);
        holder.render(mDataset.get(position));


        // A recycled holder still has its previous row's listener. Removing it before setChecked
        // stops that call from changing lastCheckedPosition or reporting a click for the wrong
        // row.
        holder.checkBox.setOnCheckedChangeListener(null); //maintain state
        // Example: after row 4 is checked, lastCheckedPosition is 4, so rebinding row 4 checks it
        // and every other row binds unchecked.
        if(lastCheckedPosition==position) holder.checkBox.setChecked(true); //maintain state
        else holder.checkBox.setChecked(false); //maintain state
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int toggleState=0;
                // A check makes this row the tracked one with state 1. Other visible rows are not
                // rebound here, so an earlier checked box clears only at its next bind.
                if(isChecked){
                    toggleState=1;
                    lastCheckedPosition=position; //maintain state
                }
                else{
                    toggleState=0;
                    // The state resets to -1 only if this row was the tracked one, so unchecking a
                    // stale box leaves another row's check alone.
                    if(lastCheckedPosition==position) lastCheckedPosition=-1; //maintain state
                }
                // Reports the change with the position fixed at bind time and the 1 or 0 state.
                viewListener.onClick(buttonView,position,toggleState);
            }
        };
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);

    }
    @Override
    public int getItemCount(){
        return mDataset.size();
    }
    /**
     * Clears the shared list and resets the checked row to none; the RecyclerView is not notified
     * here, so the caller must do that.
     */
    public void clear(){
        mDataset.clear();
        lastCheckedPosition=-1;
    }
    public List<PatientDetail> getDataset(){return mDataset;}
    int getPlaceHolder(){ return R.drawable.circular_placeholder_2; }
}

/*
 * Lists the user's doctors, each row showing name, id and a circular profile picture, with message
 * and call views. Binding fills the text through the holder, loads the picture with Glide from a
 * fixed base URL plus the doctor's profilePic, and shows a randomly picked circular placeholder
 * until it arrives. Taps on message and call both go to one ViewListener with the row position;
 * the listener tells them apart by the view it gets. clear() empties the caller's list, which the
 * adapter holds by reference.
 */
package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DoctorsList;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyDoctorAdapter extends RecyclerView.Adapter<MyDoctorAdapter.ViewHolder> {

    /**
     * One generator per adapter, used only to pick placeholders.
     */
    Random random = new Random();
    private List<DoctorsList> mDataset;
    private final ViewListener viewListener;
    /**
     * Passed to Glide.with, so image loads follow this context's lifecycle, and to the circle-crop
     * transformation.
     */
    private Context mContext;



    public MyDoctorAdapter(Context context,List<DoctorsList> list, ViewListener viewListener) {
        mDataset = list;
        this.viewListener = viewListener;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_fragment_doctor_list_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DoctorsList temp = mDataset.get(position);
        holder.render(temp);
        // A placeholder is picked afresh on every bind, so a recycled row may show a different one
        // each time; the transformation crops the loaded image to a circle.
        Glide.with(mContext).load("http://staging.partner.example/assets/uploads/users/" + temp.profilePic)
                .placeholder(getPlaceHolder())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.myPic);
        // Read once here and shared by both click listeners below.
        final int customerOrderPosition = holder.getAdapterPosition();
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onClick(customerOrderPosition,view);
            }
        });

        // Same call as for message; the listener has to branch on the view it receives to tell a
        // call from a message.
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onClick(customerOrderPosition,view);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    public void clear() {
        mDataset.clear();
    }

    public List<DoctorsList> getDataset() {
        return mDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup linearLayout;
        public final TextView myName;
        public final ImageView myPic;

        /**
         * Typed as plain View, so any view type in the layout can serve as a tap target.
         */
        public final View message;
        public final View call;
        public final TextView uid;

        public ViewHolder(View view) {
            super(view);
            linearLayout = (ViewGroup) view.findViewById(R.id.my_patient_layout);
            myName = (TextView) view.findViewById(R.id.textName);
            myPic = (ImageView) view.findViewById(R.id.image_pic);
            message = view.findViewById(R.id.my_message);
            call = view.findViewById(R.id.my_call);
            uid = (TextView) view.findViewById(R.id.txtUID);
        }

        public void render(DoctorsList patientList) {

            myName.setText(patientList.doctorName);
            uid.setText(patientList.doctorId);
        }

    }

    /**
     * Maps a random number to one of five placeholder drawables: nextInt(500) gives 0 to 499, and
     * integer division by 100 gives 0 to 4, each equally likely. For example 347 / 100 = 3 selects
     * circular_placeholder_4.
     */
    int getPlaceHolder(){
        int resourceID;
        switch (random.nextInt(500)/100){
            case 1: resourceID = R.drawable.circular_placeholder_2;
                break;
            case 2: resourceID = R.drawable.circular_placeholder_3;
                break;
            case 3: resourceID = R.drawable.circular_placeholder_4;
                break;
            case 4: resourceID = R.drawable.circular_placeholder_5;
                break;
            // Case 0 falls through to default and gets the first placeholder.
            case 0:
            default: resourceID = R.drawable.circular_placeholder_1;
        }
        return  resourceID;
    }
}

/*
 * Shows a list of patients as RecyclerView rows, each with a name, an id, a circular profile
 * photo, and message and call controls. onCreateViewHolder inflates a row, and the ViewHolder
 * looks up its views once. onBindViewHolder fills the text through render, loads the photo with
 * Glide behind a random placeholder, and wires up the clicks. A click on the row, the message
 * control or the call control goes to the one ViewListener with the row position and the clicked
 * view, so the listener tells the actions apart by the view. The patient list is kept by
 * reference, so the caller and the adapter share it.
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
import com.rallatra.partner.api.pojo.Patient;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyPatientAdapter extends RecyclerView.Adapter<MyPatientAdapter.ViewHolder> {


    /**
     * Held as passed in, not copied here; clear and getDataset work on this same list.
     */
    private List<Patient> mDataset;
    private Context mContext;
    private final ViewListener viewListener;
    /**
     * Shared by every bind, so each bind draws a fresh placeholder choice and a rebound row may
     * show a different one.
     */
    Random random=new Random();
    // Provide a suitable constructor (depends on the kind of dataset)
    public MyPatientAdapter(Context context, List<Patient> myDataset, ViewListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        mContext=context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyPatientAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_fragment_patient_list_item_0, parent, false);
        MyPatientAdapter.ViewHolder vh = new MyPatientAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Patient patient = mDataset.get(position);
        holder.render(patient);

        // The photo address is a fixed base path plus the patient's profilePic. The random
        // placeholder shows until the image arrives, and the result is cropped to a circle.
        Glide.with(mContext).load("http://images.clinic.example/assets/uploads/users/" +patient.profilePic).placeholder(getPlaceHolder()).bitmapTransform(new CropCircleTransformation(mContext)).into(holder.myPic);
        final int adapterPos = holder.getAdapterPosition();

        // Both branches are set because holders are recycled: without the else, a row reused from
        // a type "1" patient would keep a visible indicator. INVISIBLE keeps the row the same size
        // either way, and "1".equals also copes with a null type.
        if("1".equals(patient.type)) {
            holder.indicatorImage.setVisibility(View.VISIBLE);
        }else{
            holder.indicatorImage.setVisibility(View.INVISIBLE);
        }
        // All three listeners capture adapterPos from this bind, and the listener receives that
        // position together with the tapped view.
        holder.linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                viewListener.onClick(adapterPos,v);
            }
        });
        holder.message.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                viewListener.onClick(adapterPos,v);
            }
        });

        holder.call.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                viewListener.onClick(adapterPos,v);
            }
        });


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ViewListener getViewListener() {
        return viewListener;
    }
    /**
     * Clear the items of the list
     */
    public void clear(){
        mDataset.clear();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView myName;
        public final TextView uid;
        public final ImageView myPic;
        public final View message;
        public final View call;
        public final ViewGroup linearLayout;
        public final ImageView indicatorImage;


        public ViewHolder(View view) {
            super(view);
            linearLayout = view.findViewById(R.id.my_patient_layout);
            myName = (TextView) view.findViewById(R.id.textName);
            myPic = view.findViewById(R.id.image_pic);
            message = view.findViewById(R.id.my_message);
            call = view.findViewById(R.id.my_call);
            uid = view.findViewById(R.id.txtid);
            indicatorImage = view.findViewById(R.id.imageView_dashBoardIndicator);
        }

        public void render(Patient patient) {
            myName.setText(patient.name);
            uid.setText(String.valueOf(patient.id));
        }
    }

    public List<Patient> getDataset(){
        return mDataset;
    }
    // Picks one of five circular placeholders at random
    int getPlaceHolder(){

        // nextInt(500) yields 0 to 499, and integer division by 100 maps that to 0 to 4; for
        // example 237 gives 2, which picks placeholder 3. The default branch is not reached with
        // this range.
        int rand=random.nextInt(500)/100;
        int res;
        switch (rand){

            case 0:
                res=R.drawable.circular_placeholder_1;
                break;
            case 1:
                res=R.drawable.circular_placeholder_2;
                break;
            case 2:
                res=R.drawable.circular_placeholder_3;
                break;
            case 3:
                res=R.drawable.circular_placeholder_4;
                break;
            case 4:
                res=R.drawable.circular_placeholder_5;
                break;
            default:
                res=R.drawable.circular_placeholder_1;
        }
        return res;
    }

}

package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Appointment;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Lists appointments with a round thumbnail and two action views. Both report to the same
 * ViewListener with the row position and the clicked view, so the listener tells them apart by the
 * view.
 */
public class AppointmentVerticalAdapter extends RecyclerView.Adapter<AppointmentVerticalAdapter.ViewHolder> {

    private List<Appointment> mDataset;
    private final ViewListener viewListener;
    private Context mContext;
    private final Drawable placeHolderDrawable;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView Name;
        public final TextView paymentStatus, date,time;
        public final TextView mFirstButton;
        public final TextView mSecondButton;


        public ViewHolder(View view) {
            super(view);
            mFirstButton = view.findViewById(R.id.appointment_list_first_button);
            mSecondButton = view.findViewById(R.id.appointment_list_second_button);
            Name = view.findViewById(R.id.appointment_name);
            paymentStatus = view.findViewById(R.id.payment_status);
            date = view.findViewById(R.id.appointment_date);
            time= view.findViewById(R.id.appointment_time);
            thumbnail = view.findViewById(R.id.thumbnail);
        }

        /**
         * button_status 0 draws the first button as disabled and any other value draws it green,
         * although only 1 forwards its click.
         */
        public void render(Appointment subwidget){
            if(subwidget.button_status == 0){
                mFirstButton.setBackgroundResource(R.drawable.detail_fragment_appointment_disable_button);
            }else{
                mFirstButton.setBackgroundResource(R.drawable.detail_fragment_appointment_green_button);
            }

            // String concatenation turns a null name part into the text "null" rather than
            // failing.
            Name.setText(subwidget.firstName + " " + subwidget.lastName);
            paymentStatus.setText("Payment " + subwidget.paymentStatus);
            date.setText(subwidget.apptStartDate);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AppointmentVerticalAdapter(Context context, List<Appointment> myDataset, ViewListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        this.mContext = context;
        // Loaded once here and reused for every row instead of on each bind.
        placeHolderDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_circular_image_place_holder);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AppointmentVerticalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_fragment_appointment_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Appointment subWidget = mDataset.get(position);
        holder.render(mDataset.get(position));

        // profilePic is appended to a fixed upload base path; a null value becomes the text "null"
        // in the request.
        Glide.with(mContext).load("http://staging.clinic.example/assets/uploads/users/" + subWidget.profilePic)
                .placeholder(placeHolderDrawable)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.thumbnail);

        // Read once per bind and captured by both click listeners below.
        final int adapterPos = holder.getAdapterPosition();
        holder.mFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only button_status 1 forwards the click; 0 and every other value are ignored.
                if(mDataset.get(adapterPos).button_status == 1){
                    viewListener.onClick(adapterPos, view);
                }
            }
        });

        holder.mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button forwards regardless of button_status.
                viewListener.onClick(adapterPos, view);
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
     * Empties the caller's own list, since it is shared; notifying the RecyclerView is left to the
     * caller.
     */
    public void clear() {
        mDataset.clear();
    }

    /**
     * Returns the live list, not a copy, so edits through it change what the adapter shows.
     */
    public List<Appointment> getDataset(){
        return mDataset;
    }

}

/*
 * Lists notifications in a RecyclerView, with each row showing the message text and an icon chosen
 * from the notification type. onCreateViewHolder inflates a row, and the ViewHolder keeps the
 * text, the icon and the whole row view. onBindViewHolder calls render and makes the whole row
 * clickable. Clicks go to a MultipleRecycleViewClickListener with the clicked view first and the
 * bound position second.
 */
package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Notification;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;

import java.util.List;
import java.util.Random;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private List<Notification> mDataset;
    private final MultipleRecycleViewClickListener viewListener;
    private Context mContext;
    Random random=new Random();

    // Provide a suitable constructor (depends on the kind of dataset)
    public NotificationAdapter(Context context, List<Notification> myDataset, MultipleRecycleViewClickListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        mContext=context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_fragment_notification_recycleview_item, parent, false);
        NotificationAdapter.ViewHolder vh = new NotificationAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Notification noti = mDataset.get(position);
        holder.render(noti);

        // The position captured here is the one passed to this bind, not one read again at click
        // time.
        holder.view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                viewListener.onClick(v,position);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    /**
     * Clear the items of the list
     */
    public void clear(){
        // Empties the list shared with the caller; the caller must notify the adapter so the view
        // matches the empty list.
        mDataset.clear();
    }


    /**
     * Static, so it holds no adapter reference; that is why the placeholder helper it calls is
     * static too.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final ImageView imageView;
        public final View view;

        public ViewHolder(View v) {
            super(v);
            text1 = v.findViewById(R.id.txtName);
            imageView = v.findViewById(R.id.imageView);
            // The whole row view is kept so the adapter can attach the row click listener to it.
            view = v;
        }

        public void render(Notification noti) {
            text1.setText(noti.notiMsg);
            // Types 0 to 6 cycle through three icons: 0, 3 and 6 get the calendar, 1 and 4 the
            // envelope, and 2 and 5 the second envelope, so type 4 shows the envelope. Any other
            // value, negative ones included, falls to the default placeholder.
            switch (noti.notiType ){
                case 0:
                    imageView.setImageResource(R.drawable.ic_calendar);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.ic_envelope);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.ic_envelope_1);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.ic_calendar);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.ic_envelope);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.ic_envelope_1);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.ic_calendar);
                    break;
                default:
                    imageView.setImageResource(getPlaceHolder());
            }
        }
    }

    public List<Notification> getDataset(){
        return mDataset;
    }
    /**
     * Always returns the second circular placeholder; unlike the patient list, it makes no random
     * pick.
     */
    static int getPlaceHolder(){
        int res;
        res=R.drawable.circular_placeholder_2;
        return res;

    }



}

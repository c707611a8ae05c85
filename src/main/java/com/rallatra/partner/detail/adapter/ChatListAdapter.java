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
import com.rallatra.partner.api.pojo.ChatList;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;

import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Chat list in which the last tapped row is drawn highlighted.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder>
{
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int lastCheckedPosition = -1;

    private List<ChatList> mDataset;
    private final MultipleRecycleViewClickListener viewListener;
    private Context mContext;

    Random random = new Random();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View view;
        public final TextView text1;
        public final ImageView imageView;

        public ViewHolder(View view)
        {
            super(view);
            text1 = view.findViewById(R.id.txtName);
            imageView = view.findViewById(R.id.imageView);
            this.view = view;
        }

        public void render(ChatList chatListeItem)
        {
            (text1).setText(chatListeItem.name);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ChatListAdapter(Context context, List<ChatList> myDataset, MultipleRecycleViewClickListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        this.mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ChatListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_fragment_chat_list_recycleview_item, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        ChatList chatListeItem = mDataset.get(position);

        // Both branches set the background and text colors, so a recycled holder never keeps the
        // highlight of its previous row.
        if (lastCheckedPosition == position) {
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.very_dark_gray));
            (holder).text1.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            (holder).text1.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // A placeholder is picked at random on every bind, so the same row can show a different
        // one after a rebind.
        Glide.with(mContext).load(chatListeItem.profilePic)
                .placeholder(getPlaceHolder())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.imageView);

        holder.render(chatListeItem);

        (holder.view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the field changes here. Rows already on screen keep their colors until they
                // are rebound.
                lastCheckedPosition = position;
                viewListener.onClick(view,position);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void clear() {
        mDataset.clear();
    }

    public List<ChatList> getDataset(){
        return mDataset;
    }

    /**
     * nextInt(500)/100 yields 0..4. For example, 499 gives 4, the fifth placeholder.
     */
    int getPlaceHolder()
    {
        int rand = random.nextInt(500)/100;
        int drawable = R.drawable.circular_placeholder_1;
        switch (rand)
        {
            case 0:
                drawable = R.drawable.circular_placeholder_1;
                break;
            case 1:
                drawable = R.drawable.circular_placeholder_2;
                break;
            case 2:
                drawable = R.drawable.circular_placeholder_3;
                break;
            case 3:
                drawable = R.drawable.circular_placeholder_4;
                break;
            case 4:
                drawable = R.drawable.circular_placeholder_5;
                break;
        }
        return drawable;
    }


    public int getLastCheckedPosition() {
        return lastCheckedPosition;
    }

    /**
     * No rows are rebound; the caller must notify the adapter before the new highlight shows.
     */
    public void setLastCheckedPosition(int lastCheckedPosition) {
        this.lastCheckedPosition = lastCheckedPosition;
    }
}

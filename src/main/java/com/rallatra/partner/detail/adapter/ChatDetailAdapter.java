/*
 * Binds a list of chat messages to a RecyclerView, picking a right-side or left-side row layout by
 * comparing each message's id with the signed-in user's id read from shared preferences when the
 * adapter is built. getItemViewType chooses the type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the holder through render and attaches a row click handler
 * that reports the view and position to the listener. The holder looks up its views once, and each
 * setter does nothing when its view is missing from the inflated layout. The adapter keeps the
 * caller's list itself, so clear and getDataset work on that same list.
 */
package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.ChatMessage;
import com.rallatra.partner.chat.CircleTransform;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;
import java.util.Random;

public class ChatDetailAdapter extends RecyclerView.Adapter<ChatDetailAdapter.ViewHolder>
{

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct, because RecyclerView recycles holders separately for each type.
     */
    private static final int RIGHT_MSG = 0;
    private static final int LEFT_MSG = 1;
    private static final int RIGHT_MSG_IMG = 2;
    private static final int LEFT_MSG_IMG = 3;
    private List<ChatMessage> mDataset;
    private final MultipleRecycleViewClickListener viewListener;
    private Context mContext;

    /**
     * Read once in the constructor and compared with every message id; it must not be null, or the
     * equals calls in getItemViewType and onBindViewHolder throw NullPointerException.
     */
    private final String user_id;
    private final String user_pic;

    /**
     * Source for the random placeholder choice in getPlaceHolder.
     */
    Random random = new Random();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View view;
        /**
         * Java runs these field initializers after super(view) has set itemView, so the lookups
         * are safe to do here; findViewById returns null when a layout lacks the id, which is why
         * each setter checks for null.
         */
        TextView tvTimestamp= (TextView)itemView.findViewById(R.id.timestamp);
        EmojiconTextView txtMessage = (EmojiconTextView)itemView.findViewById(R.id.txtMessage);
        TextView tvLocation = (TextView)itemView.findViewById(R.id.tvLocation);
        ImageView ivChatPhoto = (ImageView)itemView.findViewById(R.id.img_chat);
        ImageView ivUser = (ImageView)itemView.findViewById(R.id.ivUserChat);

        public ViewHolder(View view)
        {
            super(view);
            this.view = view;
        }

        /**
         * Sets the avatar, message text and timestamp, then hides the location view.
         */
        public void render(ChatMessage chatMessage, int viewType){
            setIvUser(chatMessage.profilePic);
            setTxtMessage(chatMessage.messageContent);
            setTvTimestamp(chatMessage.created);
            tvIsLocation(View.GONE);
        }

        public void setTxtMessage(String message){
            if (txtMessage == null) {
                return;
            }
            (txtMessage).setText(message);
        }

        public void setIvUser(String url){
            if (ivUser == null ) {
                return;
            }
            // The override call makes the image load at 40 by 40 pixels, and the CircleTransform
            // crops the centered image into a circle.
            Glide.with(ivUser.getContext()).load(url).centerCrop().transform(new BitmapTransformation[]{new CircleTransform(ivUser.getContext())}).override(40, 40).into(ivUser);
        }

        public void setTvTimestamp(String timestamp){
            if (tvTimestamp == null ) {
                return;
            }
            tvTimestamp.setText(timestamp);
        }

        /**
         * Takes a View visibility constant such as View.GONE or View.VISIBLE.
         */
        public void tvIsLocation(int param){
            if (tvLocation == null ) {
                return;
            }
            (tvLocation).setVisibility(param);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ChatDetailAdapter(Context mContext, List<ChatMessage> myDataset, MultipleRecycleViewClickListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        this.mContext = mContext;

        // Both values are read only here, so a user id stored later is not picked up by this
        // adapter.
        user_id = MySharedPreferenceClass.getMyUserId(this.mContext);
        user_pic = MySharedPreferenceClass.getMyImage(this.mContext);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ChatDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View v;
        // For example, viewType 0 (RIGHT_MSG) inflates the right-hand message layout and 1
        // (LEFT_MSG) the left-hand one.
        switch (viewType)
        {
            case RIGHT_MSG:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message_right, parent, false);
                break;
            case LEFT_MSG:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message_left, parent, false);
                break;
            case RIGHT_MSG_IMG:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message_right_img, parent, false);
                break;
            case LEFT_MSG_IMG:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message_left_img, parent, false);
                break;
            // An unrecognized type falls back to the right-hand text layout rather than leaving v
            // unassigned.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message_right, parent, false);
                break;
        }

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        ChatMessage chatMessage = mDataset.get(position);

        // Uses the same id comparison as getItemViewType, so the type passed to render matches the
        // layout the holder was built with.
        holder.render(chatMessage, user_id.equals(chatMessage.id) ? RIGHT_MSG : LEFT_MSG);

        (holder.view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reports the position captured when this row was bound.
                viewListener.onClick(view,position);
            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        ChatMessage message = mDataset.get(position);
        // A message whose id equals the user's id is shown on the right, and any other on the
        // left; with user_id "42", message id "42" gives RIGHT_MSG (0) and "7" gives LEFT_MSG (1).
        if (user_id.equals(message.id))
        {
            return RIGHT_MSG;
        }
        else
        {
            return LEFT_MSG;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    /**
     * Empties the caller's list without notifying RecyclerView, so the caller must call a notify
     * method afterwards.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<ChatMessage> getDataset(){
        return mDataset;
    }

    /**
     * nextInt(500) yields 0 to 499 and integer division by 100 maps it to 0 to 4, each with 100
     * values; for example, 347 / 100 = 3 selects circular_placeholder_4.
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

    /**
     * Parses a millisecond epoch string and formats it relative to now with second granularity; a
     * non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    private static CharSequence converteTimestamp(String mileSegundos){
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

}

/*
 * Lists visit summaries with the doctor's name, the date and a round profile picture, and passes
 * taps on each row's detail layout to a ViewListener. onCreateViewHolder inflates the row and
 * keeps its views. onBindViewHolder renders the text, attaches a click handler that carries the
 * row's adapter position, and starts a Glide load of the profile picture into the image view. The
 * context given to the constructor drives the Glide request and the placeholder lookup.
 */
package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.PatientVisitSummaryBydate;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyHealthVisitSummaryAdapter extends RecyclerView.Adapter<MyHealthVisitSummaryAdapter.ViewHolder> {
    private List<PatientVisitSummaryBydate> mDataset;
    private final ViewListener viewListener;
    /**
     * Used for the Glide request and the placeholder drawable in onBindViewHolder. Inflation uses
     * the parent's context instead.
     */
    private Context context;

    public MyHealthVisitSummaryAdapter(Context context,List<PatientVisitSummaryBydate> myDataset,ViewListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        this.context=context;
    }

    @Override
    public MyHealthVisitSummaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_my_health_visit_summary_item, parent, false);
        MyHealthVisitSummaryAdapter.ViewHolder vh = new MyHealthVisitSummaryAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthVisitSummaryAdapter.ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));
        // Read once during the bind and captured by a click listener that is replaced on every
        // bind. A recycled row therefore reports the position of the summary it currently shows.
        final int adapterPos = holder.getAdapterPosition();
        holder.linearLayoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onClick(adapterPos, view);
            }
        });

        PatientVisitSummaryBydate item1 =mDataset.get(position);
        holder.render(item1);
        // The picture address is a fixed base path with profilePic appended. The circular
        // placeholder shows until the load finishes, and CropCircleTransformation crops the loaded
        // bitmap to a circle. Because the request targets the row's image view, a rebind starts a
        // new load for that view.
        Glide.with(context)
                .load("http://images.partner-app.example/assets/uploads/users/"+item1.profilePic)
                .placeholder(ContextCompat.getDrawable(context,R.drawable.circular_placeholder_1))
                .bitmapTransform(new CropCircleTransformation(context))
                .into(holder.imageViewProfilePic);
    }

    public ViewListener getViewListener() {
        return  viewListener;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView myUserName;
        public final TextView myDate;
        public final ImageView imageViewProfilePic;
        /**
         * The container for the whole row; it receives the click handler.
         */
        public final LinearLayout linearLayoutDetail;

        public ViewHolder(View view) {
            super(view);
            myUserName = (TextView) view.findViewById(R.id.textViewName);
            myDate = (TextView) view.findViewById(R.id.textViewDate);
            imageViewProfilePic = (ImageView) view.findViewById(R.id.imageViewProfilePic);
            linearLayoutDetail = (LinearLayout) view.findViewById(R.id.linearLayoutDetail);
        }

        /**
         * Sets only the two text views; the picture is loaded separately in onBindViewHolder.
         */
        public void render(PatientVisitSummaryBydate item) {
            myUserName.setText(item.doctorName);

            myDate.setText(item.visitSummaryDate);
        }
    }

    /**
     * Empties the shared list in place; notify the adapter afterwards so the RecyclerView drops
     * the rows.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<PatientVisitSummaryBydate> getDataset()
    {
        return mDataset;
    }
}

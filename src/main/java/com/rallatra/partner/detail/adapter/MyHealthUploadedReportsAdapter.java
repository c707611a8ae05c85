/*
 * Lists uploaded reports with their title, uploader and date, and passes taps on each row's
 * download view to a ViewListener. onCreateViewHolder inflates a row and finds its four TextViews.
 * onBindViewHolder renders the report and attaches a click listener that sends the row's adapter
 * position and the tapped view to the listener. The report list is the caller's own and is shared
 * with clear and getDataset.
 */
package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.UploadedReport;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.CustomFontHelper;

import java.util.List;

public class MyHealthUploadedReportsAdapter extends RecyclerView.Adapter<MyHealthUploadedReportsAdapter.ViewHolder> {
    private List<UploadedReport> mDataset;
    private final ViewListener viewListener;
    /**
     * Font asset file that render applies to the download view on every bind.
     */
    private static final String fontName = "fontawesome-webfont.ttf";
    private Context context;

    /**
     * The list and listener are kept as given; viewListener is final, so the same listener serves
     * every row.
     */
    public MyHealthUploadedReportsAdapter(Context context,List<UploadedReport> myDataset,ViewListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        this.context=context;
    }

    @Override
    public MyHealthUploadedReportsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_my_health_reports_uploaded_item, parent, false);
        MyHealthUploadedReportsAdapter.ViewHolder vh = new MyHealthUploadedReportsAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHealthUploadedReportsAdapter.ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));
        // The position is read once during the bind and captured by the new click listener.
        // Because the listener is replaced on every bind, a recycled row reports the position of
        // the report it now shows. For example, a row rebound from item 2 to item 7 reports 7.
        final int adapterPos = holder.getAdapterPosition();
        holder.imageViewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onClick(adapterPos, view);
            }
        });
    }

    public ViewListener getViewListener() {
        return  viewListener;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtName;
        public final TextView txtUploadedBy;
        public final TextView txtDate;
        /**
         * The tap target whose clicks go to viewListener; render sets its font.
         */
        public final TextView imageViewDownload;

        public ViewHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtUploadedBy = (TextView) view.findViewById(R.id.txtUploadedBy);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            imageViewDownload = (TextView) view.findViewById(R.id.imageViewDownload);
        }

        public void render(UploadedReport item) {
            // The title goes to txtName and the uploader's first name to txtUploadedBy.
            txtName.setText(item.title);
            txtUploadedBy.setText(item.firstName);
            // The font is applied again on every bind, recycled rows included.
            CustomFontHelper.setCustomFont(imageViewDownload,fontName,imageViewDownload.getContext());
            // A null or empty date clears txtDate.
            if(item.created != null && item.created.length()>0) {
                txtDate.setText(item.created);
            } else {
                txtDate.setText("");
            }
        }
    }

    /**
     * Empties the shared list; notify the adapter afterwards so the rows disappear.
     */
    public void clear()
    {
        mDataset.clear();
    }

    public List<UploadedReport> getDataset()
    {
        return mDataset;
    }
}

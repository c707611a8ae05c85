package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.PartnerPatient;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.others.CustomFontHelper;

import java.util.List;

/**
 * Dashboard rows with patient name and id plus upload and print actions reported through one
 * ViewListener.
 */
public class PartnerDashBoardAdapter extends RecyclerView.Adapter<PartnerDashBoardAdapter.ViewHolder> {


    private List<PartnerPatient> mDataset;
    private Context mContext;
    private final ViewListener viewListener;
    /**
     * Font file name handed to CustomFontHelper for the upload and print labels.
     */
    private static final String fontName="fontawesome-webfont.ttf";
    // Provide a suitable constructor (depends on the kind of dataset)
    public PartnerDashBoardAdapter(Context context, List<PartnerPatient> myDataset, ViewListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        mContext=context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_fragment_partner_dashboard, parent, false);
        PartnerDashBoardAdapter.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final PartnerPatient patient = mDataset.get(position);
        holder.render(mDataset.get(position));

        // Position captured at bind time; both click listeners report this value.
        final int adapterPos = holder.getAdapterPosition();


        // Upload and print share the listener; the clicked View distinguishes them.
        holder.upload.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                viewListener.onClick(adapterPos,v);
            }
        });

        holder.print.setOnClickListener(new View.OnClickListener(){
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
        // Empties the caller's list as well and does not notify the RecyclerView.
        mDataset.clear();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView Name,id;

        public final TextView upload;
        public final TextView print;

        public ViewHolder(View view) {
            super(view);
            upload= view.findViewById(R.id.tv_upload);
            print=view.findViewById(R.id.tv_print);

            Name=view.findViewById(R.id.tv_name);
            id=view.findViewById(R.id.tv_id);

        }

        public void render(PartnerPatient patient) {
            Name.setText(patient.patientName);
            // patientId goes straight into setText, so its type decides which setText overload is
            // used.
            id.setText(patient.patientId);
            // The font is applied on every bind, not once per holder, so each bind repeats the
            // setCustomFont call for both labels.
            CustomFontHelper.setCustomFont(upload,fontName,upload.getContext());
            CustomFontHelper.setCustomFont(print,fontName,print.getContext());

        }
    }

    public List<PartnerPatient> getDataset(){
        return mDataset;
    }

}

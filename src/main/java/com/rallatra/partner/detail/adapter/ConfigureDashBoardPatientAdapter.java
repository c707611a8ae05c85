/*
 * Lists patients for dashboard configuration in a RecyclerView, inflating one of two row layouts
 * depending on whether the patient's is_configured value equals "1". Binding sets the name, loads
 * a circle-cropped profile picture with a randomly chosen placeholder, and wires three click
 * targets to the ViewListener with the holder's adapter position. The whole row always forwards
 * clicks, while the clone and view-dashboard targets forward them only for configured patients.
 * The adapter keeps the caller's list itself, so clear and getDataset work on that same list.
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
import com.rallatra.partner.api.pojo.ManagePatientDashboard;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ConfigureDashBoardPatientAdapter extends RecyclerView.Adapter<ConfigureDashBoardPatientAdapter.ViewHolder> {

    private List<ManagePatientDashboard> mDataset;
    private final ViewListener viewListener;
    private Context mContext;
    /**
     * The value that counts as configured; clone and viewDashboard clicks are forwarded only when
     * is_configured matches it, and getItemViewType uses the same "1".
     */
    private String checkValue = "1";

    Random random = new Random();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView myName, uid;
        public final ImageView myPic;
        public final View clone;
        public final View viewDashboard;

        /**
         * The row container; clicks on it are always forwarded.
         */
        public final ViewGroup linearLayout;

        public ViewHolder(View view) {
            super(view);
            linearLayout = view.findViewById(R.id.my_patient_layout);
            myName = view.findViewById(R.id.textName);
            myPic = view.findViewById(R.id.image_pic);
            clone = view.findViewById(R.id.clone);
            viewDashboard = view.findViewById(R.id.viewDashboard);
            uid = view.findViewById(R.id.txtUID);
        }

        /**
         * Sets only the name; the picture is loaded in onBindViewHolder.
         */
        public void render(ManagePatientDashboard subwidget){
            myName.setText(subwidget.name);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ConfigureDashBoardPatientAdapter(Context context, List<ManagePatientDashboard> myDataset, ViewListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
        this.mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ConfigureDashBoardPatientAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 (configured) inflates the item_1 layout and any other type inflates item_0,
        // matching what getItemViewType returns.
        View v;

        // create a new view
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.detail_fragment_configure_dashboard_patient_list_item_1, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.detail_fragment_configure_dashboard_patient_list_item_0, parent, false);
        }

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final ManagePatientDashboard subWidget = mDataset.get(position);
        holder.render(mDataset.get(position));
        // Appends the patient's profilePic file name to the upload path; a new random placeholder
        // is picked on every bind.
        Glide.with(mContext).load("http://staging.clinic.example/assets/uploads/users/" + subWidget.profilePic)
                .placeholder(getPlaceHolder())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.myPic);

        // Captured once per bind, so all three listeners report the position the holder had at
        // bind time.
        final int adapterPos = holder.getAdapterPosition();

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onClick(adapterPos,view);
            }
        });

        holder.clone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling equals on checkValue keeps a null is_configured from throwing and treats
                // it as not configured.
                if(checkValue.equals(subWidget.is_configured)){
                    viewListener.onClick(adapterPos, view);
                }
            }
        });

        holder.viewDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkValue.equals(subWidget.is_configured)) {
                    viewListener.onClick(adapterPos, view);
                }
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for configured patients and 0 for all others, including a null is_configured.
        return "1".equals(mDataset.get(position).is_configured)? 1 : 0;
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
     * Empties the caller's list without notifying RecyclerView, so the caller must notify the
     * adapter itself.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<ManagePatientDashboard> getDataset(){
        return mDataset;
    }

    int getPlaceHolder()
    {
        // nextInt(500) / 100 gives 0 to 4 with equal odds; for example, 123 / 100 = 1 selects
        // circular_placeholder_2.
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
}

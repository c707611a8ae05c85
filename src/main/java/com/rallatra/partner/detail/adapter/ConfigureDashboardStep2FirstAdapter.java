/*
 * Shows a list of level-2 diseases in one of two row styles, chosen once by the constructor's
 * type. Type 1 gives radio-button rows with a view-plan button, where only one row can be checked;
 * every other type gives switch rows. The type is also every row's view type, so
 * onCreateViewHolder and onBindViewHolder both branch on it and must agree. Each tap goes to the
 * MultipleRecycleViewClickListener with the grandparent and parent positions given at construction
 * plus the row position, so one listener can serve adapters nested inside outer lists. In type 1
 * the adapter itself rewrites checkedState across the whole list and refreshes it through a posted
 * Runnable.
 */
package com.rallatra.partner.detail.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Level2Disease;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class ConfigureDashboardStep2FirstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Level2Disease> mDataset;
    private final MultipleRecycleViewClickListener viewListener;
    private final int grandParentPosition;
    private final int parentPosition;
    private final int whiteColor;
    private final int grayColor;
    /**
     * Row of the most recent radio selection, written only by the type-1 check listener; -1 means
     * no row has been selected through this adapter yet.
     */
    int lastCheckedPosition = -1;
    private final int type;
    /**
     * Encoding of Level2Disease.checkedState: "1" for checked and "0" for unchecked, the same
     * literal the holders test in render.
     */
    final String checkedStringValue = "1";
    final String unCheckedStringValue = "0";
    /**
     * Set only for type 1, where the check listener posts notifyRunnable to it; for other types
     * both stay null and that listener is never installed.
     */
    private final Handler handler;
    private final Runnable notifyRunnable;

    public ConfigureDashboardStep2FirstAdapter(List<Level2Disease> dataSet, int type, int grandParentPosition, int parentPosition, MultipleRecycleViewClickListener listener, int whiteColor, int grayColor) {
        mDataset = dataSet;
        viewListener = listener;
        this.grandParentPosition = grandParentPosition;
        this.parentPosition = parentPosition;
        this.whiteColor = whiteColor;
        this.grayColor = grayColor;
        this.type = type;
        if (this.type == 1) {
            // The no-argument Handler binds to the constructing thread's Looper, so the adapter
            // has to be built on a thread that has one, normally the main thread, and refreshes
            // then run there.
            handler = new Handler();
            notifyRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            };
        } else {
            handler = null;
            notifyRunnable = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        RecyclerView.ViewHolder itemView;
        // viewType is always the adapter's type (see getItemViewType). 1 gets the radio layout and
        // ViewHolderType2, while 0 and any other value fall through to the switch layout and
        // ViewHolderType1, matching the default branch in onBindViewHolder.
        switch (viewType) {
            case 1:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.detail_configure_dashboard_step2_item_inner_1, parent, false);
                itemView = new ViewHolderType2(v1);
                break;
            case 0:
            default:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.detail_configure_dashboard_step2_item_inner_0, parent, false);
                itemView = new ViewHolderType1(v2);
        }
        return itemView;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int adapterPos = holder.getAdapterPosition();
        switch (type) {
            case 1:
                final ViewHolderType2 holderType2 = (ViewHolderType2) holder;
                // Alternating stripes by adapter position: 0 is white, 1 is gray, 2 is white
                // again, and so on.
                if (adapterPos % 2 == 0) {
                    holderType2.view.setBackgroundColor(whiteColor);
                } else {
                    holderType2.view.setBackgroundColor(grayColor);
                }
                final Level2Disease detail = mDataset.get(position);
                // The listener is removed before render sets the radio state. A recycled holder
                // still carries the listener of the row it showed before, and setChecked would
                // otherwise run that listener, rewriting the data and reporting a tap that never
                // happened.
                holderType2.radioButton.setOnCheckedChangeListener(null);
                holderType2.render(detail);
                if (checkedStringValue.equals(detail.checkedState))
                    holderType2.radioButton.setChecked(true);
                else
                    holderType2.radioButton.setChecked(false);
                holderType2.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        int isCheckedCode;
                        // Checking one row makes the selection exclusive: every item is set to
                        // "0", then this one to "1". With rows A, B, C and B checked, picking C
                        // leaves only C at "1". The refresh is posted rather than called inline,
                        // so the list is redrawn after this callback returns, which unchecks the
                        // radio still showing on the old row.
                        if (isChecked) {
                            isCheckedCode = 1;
                            for (int i = 0; i < mDataset.size(); i++) {
                                mDataset.get(i).checkedState = unCheckedStringValue;
                            }
                            detail.checkedState = checkedStringValue;
                            lastCheckedPosition = position;
                            handler.post(notifyRunnable);
                        } else {
                            isCheckedCode = 0;
                        }
                        // Called for both checks and unchecks. The last argument is 1 or 0, and
                        // the row index is the adapter position captured when the row was bound.
                        viewListener.onClick(buttonView, grandParentPosition, parentPosition, adapterPos, isCheckedCode);
                    }
                });
                // The view-plan tap uses the four-argument onClick, with no check code.
                holderType2.viewPlanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.onClick(v, grandParentPosition, parentPosition, adapterPos);
                    }
                });
                break;
            case 0:
            default:
                final ViewHolderType1 holderType1 = (ViewHolderType1) holder;
                if (adapterPos % 2 == 0) {
                    holderType1.view.setBackgroundColor(whiteColor);
                } else {
                    holderType1.view.setBackgroundColor(grayColor);
                }
                // Same reason as in the radio branch: detach the previous row's listener before
                // render calls setChecked.
                holderType1.switchButton.setOnCheckedChangeListener(null);
                holderType1.render(mDataset.get(position));
                holderType1.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Switch rows only report the toggle with the three positions; unlike
                        // radio rows, the adapter does not write checkedState here.
                        viewListener.onClick(buttonView, grandParentPosition, parentPosition, adapterPos);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    public MultipleRecycleViewClickListener getViewListener() {
        return viewListener;
    }

    /**
     * Empties the list passed to the constructor itself, since the reference is kept rather than
     * copied. No change notification is sent, so the caller must notify the adapter.
     */
    public void clear() {
        mDataset.clear();
    }

    /**
     * Returns the live list, so changes made through it show up in the adapter.
     */
    public List<Level2Disease> getDataset() {
        return mDataset;
    }


    /**
     * view holder
     */
    public static class ViewHolderType1 extends RecyclerView.ViewHolder {
        public final TextView Name;
        public final SwitchButton switchButton;
        public final View view;

        public ViewHolderType1(View view) {
            super(view);
            this.view = view;
            Name = (TextView) view.findViewById(R.id.txtDiseaseName);
            switchButton = (SwitchButton) view.findViewById(R.id.switchAction);
        }

        public void render(Level2Disease disease) {
            Name.setText(disease.level2DiseaseName);
            // Any checkedState other than "1", including null, shows as unchecked.
            if ("1".equals(disease.checkedState))
                switchButton.setChecked(true);
            else
                switchButton.setChecked(false);
        }

    }

    /**
     * Radio row: the disease name, a radio button whose tap the adapter turns into a single
     * selection, and a view-plan button.
     */
    public static class ViewHolderType2 extends RecyclerView.ViewHolder {
        public final TextView Name;
        public final RadioButton radioButton;
        public final Button viewPlanButton;
        public final View view;

        public ViewHolderType2(View view) {
            super(view);
            this.view = view;
            Name = (TextView) view.findViewById(R.id.txtDiseaseName);
            radioButton = (RadioButton) view.findViewById(R.id.myRadioButton);
            viewPlanButton = (Button) view.findViewById(R.id.myViewPlan);
        }

        public void render(Level2Disease disease) {
            Name.setText(disease.level2DiseaseName);
            // As in the switch holder, only "1" checks the radio; null or any other value leaves
            // it unchecked.
            if ("1".equals(disease.checkedState))
                radioButton.setChecked(true);
            else
                radioButton.setChecked(false);

        }
    }
}

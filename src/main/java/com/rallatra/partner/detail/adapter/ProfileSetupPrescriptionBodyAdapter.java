/*
 * Drives a RecyclerView of prescription body fields, where each Body's viewType picks one of four
 * row layouts: a text field, a file chooser, a yes/no radio pair or a grid of checkboxes.
 * onCreateViewHolder inflates the layout for a type, and onBindViewHolder fills it through the
 * holder's render and attaches listeners. Those listeners write user edits straight back into the
 * Body objects, or their ChildPrescription entries, of the list passed in. The file chooser hands
 * the row position and clicked view to the ViewListener, and the host reads the edited answers
 * back through getDataset, which returns the same list.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Body;
import com.rallatra.partner.api.pojo.ChildPrescription;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.detail.viewholder.PrescriptionBodyCheckBoxViewHolder;
import com.rallatra.partner.detail.viewholder.PrescriptionBodyChooseFileViewHolder;
import com.rallatra.partner.detail.viewholder.PrescriptionBodyRadioButtonViewHolder;
import com.rallatra.partner.detail.viewholder.PrescriptionBodyTextViewHolder;

import java.util.List;

public class ProfileSetupPrescriptionBodyAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller by reference; the bind listeners change its elements in place and
     * clear empties it.
     */
    private List<Body> mDataset;

    private final ViewListener viewListener;

    /**
     * View-type codes; getItemViewType returns Body.viewType unchanged, so that field must use
     * these numbers.
     */
    private static final int TEXT_VIEW_HOLDER_TYPE = 0;
    private static final int IMAGE_VIEW_HOLDER_TYPE = 1;
    private static final int RADIO_BUTTON_HOLDER_TYPE = 2;
    private static final int CHECK_BOX_HOLDER_TYPE = 3;


    public ProfileSetupPrescriptionBodyAdapter(List<Body> myDataset, ViewListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
    }

    // Create new views (invoked by the layout manager)
    // Depending on the view type, it will generate a ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null when viewType is outside 0 to 3, and that null is what gets returned.
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case TEXT_VIEW_HOLDER_TYPE:
                v = inflater.inflate(R.layout.detail_fragment_disease_detail_template_text_item, parent, false);

                viewHolder = new PrescriptionBodyTextViewHolder(v);

                break;

            case IMAGE_VIEW_HOLDER_TYPE:

                    v = inflater.inflate(R.layout.detail_fragment_prescription_template_choose_file_item, parent, false);

                    viewHolder = new PrescriptionBodyChooseFileViewHolder(v);


                break;

            case RADIO_BUTTON_HOLDER_TYPE:
                v = inflater.inflate(R.layout.detail_fragment_disease_detail_template_radio_button_item, parent, false);

                viewHolder = new PrescriptionBodyRadioButtonViewHolder(v);

                break;

            case CHECK_BOX_HOLDER_TYPE:
                v = inflater.inflate(R.layout.detail_fragment_disease_detail_template_check_box_item, parent, false);
                viewHolder = new PrescriptionBodyCheckBoxViewHolder(v);

                break;

        }

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Get element from your dataset at this position and replace the contents of the view
        // with that element

        int type = holder.getItemViewType();
        switch (type) {

            case TEXT_VIEW_HOLDER_TYPE:
                final PrescriptionBodyTextViewHolder pbThvh = (PrescriptionBodyTextViewHolder) holder;

                // The tag holds the watcher added on this holder's previous bind; removing it
                // before render keeps any text render puts into the field from being saved into
                // the row this holder showed before.
                pbThvh.myEditText.removeTextChangedListener((TextWatcher) pbThvh.myEditText.getTag());
                pbThvh.render(mDataset.get(position));

                // Captures position, so each change to the text overwrites value of the Body at
                // that index.
                TextWatcher watcher = new TextWatcher() {

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // this is where you can do something with the typed text but not save it
                    }

                    public void afterTextChanged(Editable editable) {
                        String value = editable.toString();
                        mDataset.get(position).value = value;
                    }
                };
                // Stored on the view so the next bind of this recycled holder can find and remove
                // it.
                pbThvh.myEditText.setTag(watcher);
                pbThvh.myEditText.addTextChangedListener(watcher);

                break;

            case IMAGE_VIEW_HOLDER_TYPE:

                final PrescriptionBodyChooseFileViewHolder pbChooseFileViewHolder = (PrescriptionBodyChooseFileViewHolder) holder;

                pbChooseFileViewHolder.render(mDataset.get(position));

                // The position and the clicked view go to the host's ViewListener, which handles
                // the file choice.
                pbChooseFileViewHolder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.onClick(position, v);
                    }
                });

                break;

            case RADIO_BUTTON_HOLDER_TYPE:

                final PrescriptionBodyRadioButtonViewHolder pbRbvh = (PrescriptionBodyRadioButtonViewHolder) holder;

                // clearCheck runs while the previous bind's listener is still attached; it reports
                // checkedId -1, which matches neither case below, so no row's value changes.
                pbRbvh.myRadioGroup.clearCheck();

                // Maps the yes button to value "1" and the no button to "0"; any other id leaves
                // value as it was.
                pbRbvh.myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroupno, int checkedId) {
                            switch (checkedId) {

                                case R.id.yes:
                                    mDataset.get(position).value = "1";
                                    break;
                                case R.id.no:
                                    mDataset.get(position).value = "0";
                                    break;
                        }


                    }
                });
                // Called after the listener is attached, so if render checks a button, the choice
                // is written to this row's value as "1" or "0".
                pbRbvh.render(mDataset.get(position));

                break;

            case CHECK_BOX_HOLDER_TYPE:

                final PrescriptionBodyCheckBoxViewHolder cbvh = (PrescriptionBodyCheckBoxViewHolder) holder;

                cbvh.render(mDataset.get(position));

                // Index into childPrescription, advanced once per checkbox across all inner rows,
                // so checkboxes map to entries in reading order: inner rows of 3 and 2 boxes take
                // entries 0-2 and 3-4.
                int pos = 0;

                // Each child of autofitLinearLayout is cast to LinearLayout and each of its
                // children to CheckBox; more checkboxes than childPrescription entries makes
                // get(pos) throw IndexOutOfBoundsException.
                for (int i = 0; i < cbvh.autofitLinearLayout.getChildCount(); i++) {

                    LinearLayout innerLayout = (LinearLayout) cbvh.autofitLinearLayout.getChildAt(i);

                    for (int j = 0; j < innerLayout.getChildCount(); j++) {

                        final CheckBox checkBox = (CheckBox) innerLayout.getChildAt(j);

                        final ChildPrescription childPrescriptions = mDataset.get(position).childPrescription.get(pos++);

                        // Attached after render, so states render sets do not pass through it;
                        // later taps store "1" or "0" in checked of the captured
                        // ChildPrescription.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    childPrescriptions.checked = "1";
                                } else {
                                    childPrescriptions.checked = "0";
                                }
                            }
                        });

                    }

                }

                break;

        }


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Whatever viewType the Body carries is handed to onCreateViewHolder as is.
        return mDataset.get(position).viewType;
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    public void clear() {
        // Empties the caller's list too, since it is the same object.
        mDataset.clear();
    }

    public List<Body> getDataset() {
        return mDataset;
    }

}

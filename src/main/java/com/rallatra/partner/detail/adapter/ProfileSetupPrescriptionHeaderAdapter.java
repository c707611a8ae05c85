/*
 * Lists prescription header fields in a RecyclerView, where each Header's viewType chooses a text,
 * file-chooser or yes/no radio row. Binding renders the Header into its holder and attaches
 * listeners that write typed text, or "1"/"0" for yes/no, back into the Header in the caller's
 * list. The file chooser only reports the row position and clicked view to the ViewListener.
 * getDataset hands the same edited list back to the host.
 */
package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Header;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.detail.viewholder.PrescriptionHeaderChooseFileViewHolder;
import com.rallatra.partner.detail.viewholder.PrescriptionHeaderRadioButtonViewHolder;
import com.rallatra.partner.detail.viewholder.PrescriptionHeaderTextViewHolder;

import java.util.List;

public class ProfileSetupPrescriptionHeaderAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list object the caller passed in; edits land directly in its Header elements.
     */
    private List<Header> mDataset;

    private final ViewListener viewListener;

    /**
     * Only three types here, so Header.viewType must be 0, 1 or 2.
     */
    private static final int TEXT_VIEW_HOLDER_TYPE = 0;
    private static final int IMAGE_VIEW_HOLDER_TYPE = 1;
    private static final int RADIO_BUTTON_HOLDER_TYPE = 2;

    public ProfileSetupPrescriptionHeaderAdapter(List<Header> myDataset, ViewListener viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
    }

    // Create new views (invoked by the layout manager)
    // Depending on the view type, it will generate a ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Returned as null when viewType matches none of the three cases.
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case TEXT_VIEW_HOLDER_TYPE:
                v = inflater.inflate(R.layout.detail_fragment_disease_detail_template_text_item, parent, false);

                viewHolder = new PrescriptionHeaderTextViewHolder(v);

                break;

            case IMAGE_VIEW_HOLDER_TYPE:

                    v = inflater.inflate(R.layout.detail_fragment_prescription_template_choose_file_item, parent, false);

                    viewHolder = new PrescriptionHeaderChooseFileViewHolder(v);


                break;

            case RADIO_BUTTON_HOLDER_TYPE:
                v = inflater.inflate(R.layout.detail_fragment_disease_detail_template_radio_button_item, parent, false);

                viewHolder = new PrescriptionHeaderRadioButtonViewHolder(v);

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
                final PrescriptionHeaderTextViewHolder thvh = (PrescriptionHeaderTextViewHolder) holder;

                // Drops the watcher left by this holder's last bind, found through the view's tag,
                // before render changes the text; otherwise that text would be saved into the
                // Header shown before.
                thvh.myEditText.removeTextChangedListener((TextWatcher) thvh.myEditText.getTag());
                thvh.render(mDataset.get(position));

                // Each change to the text replaces value of the Header at the bound position.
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
                // Kept in the tag so the next rebind of this holder can remove it.
                thvh.myEditText.setTag(watcher);
                thvh.myEditText.addTextChangedListener(watcher);

                break;

            case IMAGE_VIEW_HOLDER_TYPE:

                final PrescriptionHeaderChooseFileViewHolder pbChooseFileViewHolder = (PrescriptionHeaderChooseFileViewHolder) holder;

                pbChooseFileViewHolder.render(mDataset.get(position));

                // Forwards the position so the host can tell which header row asked for a file.
                pbChooseFileViewHolder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.onClick(position, v);
                    }
                });

                break;

            case RADIO_BUTTON_HOLDER_TYPE:

                final PrescriptionHeaderRadioButtonViewHolder pbRbvh = (PrescriptionHeaderRadioButtonViewHolder) holder;

                // Clearing while the old listener is still attached reports id -1, which neither
                // case below handles, so no Header is altered.
                pbRbvh.myRadioGroup.clearCheck();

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
                // Runs after the new listener is set, so a button checked by render is recorded as
                // "1" or "0" for this position.
                pbRbvh.render(mDataset.get(position));

                break;
        }


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Passed straight to onCreateViewHolder as the view type.
        return mDataset.get(position).viewType;
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    public void clear() {
        // Clears the shared list itself, so the caller's list empties as well.
        mDataset.clear();
    }

    public List<Header> getDataset() {
        return mDataset;
    }

}

/*
 * Renders a form from a list of TemplateDetail entries, picking each row's layout from the entry's
 * viewType: 0 is a text field, 1 a choose-file button, 2 a yes/no radio group and 3 a date field.
 * Text and radio rows write the user's input straight back into the entry's fieldDefaultValue, so
 * the list itself holds the form's current answers. File and date rows do no editing themselves;
 * they report the tap with its position to the ViewListener. Text rows keep one TextWatcher per
 * holder in a map, so a recycled holder can drop the watcher of the row it showed before.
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
import com.rallatra.partner.api.pojo.TemplateDetail;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.detail.viewholder.DiseaseDashBoardDetailChooseFileViewHolder;
import com.rallatra.partner.detail.viewholder.DiseaseDashBoardDetailDateViewHolder;
import com.rallatra.partner.detail.viewholder.DiseaseDashBoardDetailRadioButtonViewHolder;
import com.rallatra.partner.detail.viewholder.DiseaseDashBoardDetailTextViewHolder;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DiseaseDashBoardDetailTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TemplateDetail> mDataset;
    private final ViewListener viewListener;
    /**
     * Weak keys let an entry vanish once its holder is garbage collected, so the map does not keep
     * discarded holders alive.
     */
    private final Map<DiseaseDashBoardDetailTextViewHolder, TextWatcher> textWatchers = new WeakHashMap<>();

    public DiseaseDashBoardDetailTemplateAdapter(List<TemplateDetail> dataSet, ViewListener listener) {
        mDataset = dataSet;
        viewListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        RecyclerView.ViewHolder itemView;
        LayoutInflater inflater = LayoutInflater.from((parent.getContext()));
        // viewType comes from getItemViewType, which is the entry's own viewType field.
        switch (viewType) {
            case 1:
                View v2 = inflater.inflate(R.layout.detail_fragment_disease_detail_template_choose_file_item, parent, false);
                itemView = new DiseaseDashBoardDetailChooseFileViewHolder(v2);
                break;
            case 2:
                View v3 = inflater.inflate(R.layout.detail_fragment_disease_detail_template_radio_button_item, parent, false);
                itemView = new DiseaseDashBoardDetailRadioButtonViewHolder(v3);
                break;
            case 0:
                View v1 = inflater.inflate(R.layout.detail_fragment_disease_detail_template_text_item, parent, false);
                itemView = new DiseaseDashBoardDetailTextViewHolder(v1);
                break;
            case 3:
                View v4 = inflater.inflate(R.layout.detail_fragment_disease_detail_template_date_item, parent, false);
                itemView = new DiseaseDashBoardDetailDateViewHolder(v4);
                break;
            default:
                itemView = null;
                break;
        }
        return itemView;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DiseaseDashBoardDetailTextViewHolder textViewHolder;
        DiseaseDashBoardDetailChooseFileViewHolder chooseFileViewHolder;
        DiseaseDashBoardDetailDateViewHolder dateViewHolder;
        DiseaseDashBoardDetailRadioButtonViewHolder radioButtonViewHolder;
        switch (holder.getItemViewType()) {
            case 0:
                textViewHolder = (DiseaseDashBoardDetailTextViewHolder) holder;
                // Removing the watcher left from the holder's last bind keeps a recycled text box
                // from writing into the row it used to show. It also keeps watchers from piling up
                // on one EditText over many rebinds.
                TextWatcher oldWatcher = textWatchers.remove(textViewHolder);
                if (oldWatcher != null) {
                    textViewHolder.myEditText.removeTextChangedListener(oldWatcher);
                }
                textViewHolder.render(mDataset.get(position));
                // Attached only after render, so text set while rendering is not written back;
                // only later edits are.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence incomingText, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each edit replaces the whole fieldDefaultValue with the full current
                        // text; typing "12" stores "1", then "12".
                        String content = editable.toString();
                        TemplateDetail templateDetail = mDataset.get(position);
                        templateDetail.fieldDefaultValue = content;
                    }
                };
                textViewHolder.myEditText.addTextChangedListener(watcher);
                textWatchers.put(textViewHolder, watcher);
                break;
            case 1:
                chooseFileViewHolder = (DiseaseDashBoardDetailChooseFileViewHolder) holder;
                chooseFileViewHolder.render(mDataset.get(position));
                // The adapter only reports the tap with the row position; what follows is up to
                // the ViewListener.
                chooseFileViewHolder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewListener.onClick(position, view);
                    }
                });
                break;
            case 2:
                radioButtonViewHolder = (DiseaseDashBoardDetailRadioButtonViewHolder) holder;
                // clearCheck runs while the recycled holder still has its old listener, which then
                // gets -1. That matches neither yes nor no, so the old row's value is left
                // unchanged.
                radioButtonViewHolder.myRadioGroup.clearCheck();
                // The new listener is set before render, so a selection made during render goes
                // through it and is stored like a user tap.
                radioButtonViewHolder.myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup buttonView, int int1) {
                        switch (int1) {
                            // Yes stores "1" and no stores "0"; any other id leaves
                            // fieldDefaultValue as it was.
                            case R.id.yes:
                                mDataset.get(position).fieldDefaultValue = "1";
                                break;
                            case R.id.no:
                                mDataset.get(position).fieldDefaultValue = "0";

                                break;
                        }
                    }
                });
                radioButtonViewHolder.render(mDataset.get(position));
                break;
            case 3:
                dateViewHolder = (DiseaseDashBoardDetailDateViewHolder) holder;
                dateViewHolder.render(mDataset.get(position));
                // Taps on the date field are reported like the choose-file button, with the row
                // position and the tapped view.
                dateViewHolder.myEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewListener.onClick(position, view);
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
        // Each entry's viewType selects its layout and holder, so it must be one of 0 to 3.
        return mDataset.get(position).viewType;
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    /**
     * Empties the caller's list without notifying; the caller must notify the adapter.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<TemplateDetail> getDataset() {
        return mDataset;
    }

}

/*
 * Binds a list of _FileModal rows to a RecyclerView, using one of two row kinds depending on
 * whether each entry is a directory. Directory rows show a checkbox whose changes write 1 or 0
 * into the row's checkedStatus. Plain file rows respond to a click by passing the File to the
 * callback given at construction. The adapter keeps and mutates the caller's list, so changes
 * through clear or getDataset show on screen only after notifyDataSetChanged is called.
 */
package com.ipaulpro.afilechooser;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class _FileRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final _FileCallback viewListener;
    int lastCheckedPosition = -1;
    private List<_FileModal> mDataset;

    public _FileRecycleAdapter(List<_FileModal> myDataset, _FileCallback viewListener) {
        mDataset = myDataset;
        this.viewListener = viewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 (plain file) gets the _file_checked layout in a ViewHolder, and type 1
        // (directory) gets the _file layout in a FileViewHolder with a checkbox. getItemViewType
        // yields only 0 or 1, so it never produces a type that falls through to the default
        // branch.
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case 0: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._file_checked, parent, false);
                vh = new ViewHolder(v);
                break;
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout._file, parent, false);
                vh = new FileViewHolder(v);
                break;
            }
            default:
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final _FileModal detail = mDataset.get(position);
        // This branch must agree with getItemViewType, because the holder is cast to the class
        // created for that type; both check isDirectory on the same file.
        if(detail.file.isDirectory()){
            final FileViewHolder fileViewHolder = (FileViewHolder) holder;
            fileViewHolder.render(mDataset.get(position));
            // A recycled checkbox may still carry the listener of the row it showed before.
            // Removing it first keeps setChecked from writing this row's state into that other
            // _FileModal.
            fileViewHolder.checkBox.setOnCheckedChangeListener(null);
            if(detail.checkedStatus == 1){
                fileViewHolder.checkBox.setChecked(true);
            }else {
                fileViewHolder.checkBox.setChecked(false);
            }
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The state lives in the model rather than in the view, so it survives
                    // recycling and is restored by the setChecked call above.
                    detail.checkedStatus = isChecked?1:0;
                }
            };
            fileViewHolder.checkBox.setOnCheckedChangeListener(listener);
        }else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.render(detail);
            // A new listener is set on every bind, so a recycled row reports the file it now
            // shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewListener.onFileSelected(detail.file);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Directories get type 1 (the row with a checkbox) and plain files type 0. isDirectory
        // queries the file system on every call.
        if(mDataset.get(position).file.isDirectory()){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public List<_FileModal> getDataset() {
        return mDataset;
    }

    public void clear(){
        mDataset.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;

        public ViewHolder(View v) {
            super(v);
            text1 = (TextView) v.findViewById(R.id.fileChooserText);

        }

        public void render(final _FileModal _file) {
            text1.setText(_file.file.getName());
        }
    }
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final CheckBox checkBox;

        public FileViewHolder(View v) {
            super(v);
            text1 = (TextView) v.findViewById(R.id.fileChooserText);
            checkBox = (CheckBox)v.findViewById(R.id.fileChooserCheckBox);
        }

        public void render(final _FileModal _file) {
            text1.setText(_file.file.getName());
        }
    }
}

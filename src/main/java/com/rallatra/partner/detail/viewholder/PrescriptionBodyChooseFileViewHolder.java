/*
 * Holds the file-picker row of a prescription body section and shows the Body's value as the
 * chosen file name. The choose button is exposed for the caller to wire, since nothing here
 * attaches a listener.
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Body;

public class PrescriptionBodyChooseFileViewHolder extends RecyclerView.ViewHolder {


    public final Button chooseButton;
    public final TextView chooseFileName;

    public PrescriptionBodyChooseFileViewHolder(View itemView) {
        super(itemView);

        // set Component in this block.
        chooseButton = itemView.findViewById(R.id.chooseFileButton);
        chooseFileName = itemView.findViewById(R.id.file_name_text);
    }

    /**
     * Body.label is not shown in this row; only value reaches the view.
     */
    public void render(Body filed) {
        chooseFileName.setText(filed.value);
    }
}

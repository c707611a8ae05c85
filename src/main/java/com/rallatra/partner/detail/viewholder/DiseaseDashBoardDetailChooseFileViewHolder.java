/*
 * Holds the views of one file-picker row in a RecyclerView and shows a TemplateDetail's default
 * value as the chosen file name. The choose button is only looked up and exposed; no listener is
 * attached here, so the adapter or screen must wire its clicks.
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.TemplateDetail;

public class DiseaseDashBoardDetailChooseFileViewHolder extends RecyclerView.ViewHolder {


    public final Button chooseButton;
    public final TextView chooseFileName;

    public DiseaseDashBoardDetailChooseFileViewHolder(View itemView) {
        super(itemView);

        // set Component in this block.
        chooseButton = itemView.findViewById(R.id.chooseFileButton);
        chooseFileName = itemView.findViewById(R.id.file_name_text);
    }

    /**
     * Only fieldDefaultValue is displayed; the template label has no view in this row.
     */
    public void render(TemplateDetail filed) {
        chooseFileName.setText(filed.fieldDefaultValue);
    }
}

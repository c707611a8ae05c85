/*
 * Holds the single date EditText of a RecyclerView row and, on each bind, fills it from the
 * TemplateDetail's default value.
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.TemplateDetail;

public class DiseaseDashBoardDetailDateViewHolder extends RecyclerView.ViewHolder {


    public final EditText myEditText;

    public DiseaseDashBoardDetailDateViewHolder(View itemView) {
        super(itemView);

        myEditText = itemView.findViewById(R.id.my_edit_text_date);
    }

    /**
     * This runs on every bind, so text left over from the item a recycled holder showed before is
     * always replaced.
     */
    public void render(TemplateDetail filed) {
        myEditText.setText(filed.fieldDefaultValue);
    }
}

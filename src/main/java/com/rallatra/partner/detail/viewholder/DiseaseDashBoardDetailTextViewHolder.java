/*
 * Binds a labelled text-input row from a TemplateDetail. The label serves as both the caption and
 * the hint, and the default value fills the field. The keyboard type is chosen per item from
 * chart_flag.
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.TemplateDetail;

public class DiseaseDashBoardDetailTextViewHolder extends RecyclerView.ViewHolder {


    public final TextView myLabel;
    public final EditText myEditText;
    /**
     * Captured from the inflated layout at construction, so a holder switched to numeric input can
     * be restored when it is reused for a non-chart item.
     */
    private final int myDefaultInputType;

    public DiseaseDashBoardDetailTextViewHolder(View itemView) {
        super(itemView);

        myLabel = itemView.findViewById(R.id.label);
        myEditText = itemView.findViewById(R.id.my_edit_text);
        myDefaultInputType = myEditText.getInputType();
    }

    public void render(TemplateDetail detail) {
        myLabel.setText(detail.templateLabel);
        myEditText.setHint(detail.templateLabel);

        myEditText.setText(detail.fieldDefaultValue);

        // chart_flag "1" forces number-only input. Any other value, including null, restores the
        // original type, so a recycled holder does not stay numeric.
        if ("1".equals(detail.chart_flag)) {
            myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            myEditText.setInputType(myDefaultInputType);
        }

    }
}

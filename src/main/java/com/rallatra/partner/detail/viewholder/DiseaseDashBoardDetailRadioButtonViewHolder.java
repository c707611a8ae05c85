/*
 * Binds a yes/no question row from a TemplateDetail. The label goes into the caption and the
 * default value picks one of two radio buttons. render treats only the exact string "1" as yes.
 * Any other value selects no and is written back into the model, so after rendering the item holds
 * either "1" or "0".
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.TemplateDetail;

public class DiseaseDashBoardDetailRadioButtonViewHolder extends RecyclerView.ViewHolder {


    public final TextView myLabel;
    public final RadioGroup myRadioGroup;
    public final RadioButton myNoRadioButton;
    public final RadioButton myYesRadioButton;

    public DiseaseDashBoardDetailRadioButtonViewHolder(View itemView) {
        super(itemView);
        // set Component in this block.

        myLabel = itemView.findViewById(R.id.label);
        myRadioGroup = itemView.findViewById(R.id.my_radio_group);
        myNoRadioButton = itemView.findViewById(R.id.no);
        myYesRadioButton = itemView.findViewById(R.id.yes);

    }

    public void render(TemplateDetail filed) {

        myLabel.setText(filed.templateLabel);

        if ("1".equals(filed.fieldDefaultValue)) {
            myYesRadioButton.setChecked(true);
        } else {
            // Normalising the model means later reads of fieldDefaultValue see "0" for blank or
            // unknown input; for example, null, "" and "yes" all become "0".
            filed.fieldDefaultValue = "0";
            myNoRadioButton.setChecked(true);
        }
    }
}

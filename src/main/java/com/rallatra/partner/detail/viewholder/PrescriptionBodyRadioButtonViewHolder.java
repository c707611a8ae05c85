/*
 * Binds a yes/no row of a prescription body section. Body.label is the caption and Body.value
 * selects one of two radio buttons. Only the string "1" counts as yes. Any other value selects no
 * and rewrites value to "0", so the model holds "1" or "0" once rendered.
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Body;

public class PrescriptionBodyRadioButtonViewHolder extends RecyclerView.ViewHolder {


    public final TextView myLabel;
    public final RadioGroup myRadioGroup;
    public final RadioButton myNoRadioButton;
    public final RadioButton myYesRadioButton;

    public PrescriptionBodyRadioButtonViewHolder(View itemView) {
        super(itemView);

        // set Component in this block.

        myLabel = itemView.findViewById(R.id.label);
        myRadioGroup = itemView.findViewById(R.id.my_radio_group);
        myNoRadioButton = itemView.findViewById(R.id.no);
        myYesRadioButton = itemView.findViewById(R.id.yes);

    }

    public void render(Body body) {

        myLabel.setText(body.label);

        if ("1".equals(body.value)) {
            myYesRadioButton.setChecked(true);
        } else {
            // Writing "0" back means code that later reads body.value sees the same answer the
            // screen shows; for example, null becomes "0".
            body.value = "0";
            myNoRadioButton.setChecked(true);
        }

    }
}

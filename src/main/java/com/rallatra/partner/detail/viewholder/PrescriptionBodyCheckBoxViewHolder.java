/*
 * Binds a prescription body section whose options are multi-select. The label is shown, and one
 * CheckBox per ChildPrescription is built at bind time inside an AutofitLinearLayout. The
 * checkboxes are created afresh on every render rather than held as fields, and no listener is
 * attached to them here.
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Body;
import com.rallatra.partner.api.pojo.ChildPrescription;
import com.rallatra.partner.others.AutofitLinearLayout;

import java.util.List;

public class PrescriptionBodyCheckBoxViewHolder extends RecyclerView.ViewHolder {


    public final TextView myLabel;
    public final AutofitLinearLayout autofitLinearLayout;

    public PrescriptionBodyCheckBoxViewHolder(View itemView) {
        super(itemView);

        myLabel = itemView.findViewById(R.id.label);
        autofitLinearLayout = itemView.findViewById(R.id.checkBoxAutoLayout);
    }

    public void render(Body body) {

        myLabel.setText(body.label);
        // Clearing first is required because holders are reused; without it, each rebind would add
        // a full set of checkboxes after those of the previous item.
        autofitLinearLayout.removeAllViews();

        List<ChildPrescription> childPrescriptions = body.childPrescription;

        // A null or empty list leaves the option area empty after the clear above.
        if (childPrescriptions != null) {
            for (int i = 0; i < childPrescriptions.size(); i++) {

                ChildPrescription temp = childPrescriptions.get(i);

                CheckBox checkBox = new CheckBox(autofitLinearLayout.getContext());
                checkBox.setSingleLine(true);
                autofitLinearLayout.addMyView(checkBox);

                checkBox.setText(temp.label);

                // checked "1" ticks the box; null or any other value leaves it unticked. Unlike
                // the radio holders, the model value is not rewritten.
                if ("1".equals(temp.checked)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }


    }
}

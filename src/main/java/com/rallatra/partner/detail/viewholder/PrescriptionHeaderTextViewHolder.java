/*
 * Binds a labelled free-text row of a prescription header. Header.label is both the caption and
 * the hint, and Header.value fills the input.
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Header;

public class PrescriptionHeaderTextViewHolder extends RecyclerView.ViewHolder {


    public final TextView myLabel;
    public final EditText myEditText;

    public PrescriptionHeaderTextViewHolder(View itemView) {
        super(itemView);

        myLabel = itemView.findViewById(R.id.label);
        myEditText = itemView.findViewById(R.id.my_edit_text);
    }

    public void render(Header header) {
        myLabel.setText(header.label);
        myEditText.setHint(header.label);
        // This runs on every bind, so a recycled holder's earlier text is replaced. The input type
        // is left as the layout defines.
        myEditText.setText(header.value);
    }
}

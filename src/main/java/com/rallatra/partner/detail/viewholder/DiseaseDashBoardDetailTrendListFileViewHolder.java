/*
 * Binds one row of a trend list whose entries may carry a file. The row shows a caller-supplied
 * serial label, the entry value and its creation time. The download button is enabled only when
 * the entry has a non-empty file reference. No click handling is set up here, so the caller must
 * attach the button's listener.
 */
package com.rallatra.partner.detail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DashboardField;

public class DiseaseDashBoardDetailTrendListFileViewHolder extends RecyclerView.ViewHolder {


    public final TextView mySN;
    public final TextView myDesc;
    public final TextView myCreated;
    public final Button myDownload;

    /**
     * RecyclerView.ViewHolder already has a public final itemView; this field hides it but holds
     * the same view, as assigned in the constructor.
     */
    public final View itemView;

    public DiseaseDashBoardDetailTrendListFileViewHolder(View itemView) {
        super(itemView);

        // set Component in this block.
        mySN = itemView.findViewById(R.id.my_health_text_item_1);
        myDesc = itemView.findViewById(R.id.my_health_text_item_2);
        myCreated = itemView.findViewById(R.id.my_health_text_item_3);
        myDownload = itemView.findViewById(R.id.downloadLink);
        this.itemView = itemView;

    }

    public void render(String sn, DashboardField field) {


        // Both branches set the enabled state because a recycled holder may still be disabled from
        // an earlier row; for example, an entry with file "" disables the button, and the next
        // entry with a file turns it back on.
        if (field.enteryFile == null || field.enteryFile.isEmpty()) {
            // do not link.
            myDownload.setEnabled(false);
        } else {
            myDownload.setEnabled(true);
        }

        myCreated.setText(field.created);
        myDesc.setText(field.enteryVal);
        mySN.setText(sn);

    }
}

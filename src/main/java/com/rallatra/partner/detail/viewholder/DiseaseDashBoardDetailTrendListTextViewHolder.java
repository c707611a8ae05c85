/*
 * Binds one text row of a trend list from a DashboardField. The background alternates on
 * isEvenRow, and the value turns delete_color when the entry is in alarm. Description, value and
 * creation time are then filled in. The two static fields are shared by every holder of this
 * class, not kept per row.
 */
package com.rallatra.partner.detail.viewholder;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DashboardField;

public class DiseaseDashBoardDetailTrendListTextViewHolder extends RecyclerView.ViewHolder {


    public final TextView myDesc;
    public final TextView myValue;
    public final TextView myCreated;

    public final View itemView;

    /**
     * Static and shared by all instances. -1 marks "not yet captured", so only the first holder
     * constructed records the value view's starting text colour.
     */
    public static int currentColor = -1;
    public static ColorStateList colorStateList;

    public DiseaseDashBoardDetailTrendListTextViewHolder(View itemView) {
        super(itemView);

        // set Component in this block.
        myDesc = itemView.findViewById(R.id.my_health_text_item_1);
        myValue = itemView.findViewById(R.id.my_health_text_item_2);
        myCreated = itemView.findViewById(R.id.my_health_text_item_3);
        this.itemView = itemView;

        if (currentColor == -1) {
            currentColor = myValue.getCurrentTextColor();
        }
    }

    public void render(DashboardField field) {
        // Both branches set a colour so a reused row never keeps the background of the other
        // parity.
        if (field.isEvenRow) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.background_gray));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }

        // Only the exact string "yes" highlights the value. Null or any other value sets black,
        // which also clears a highlight left on a recycled row.
        if ("yes".equals(field.alarm)) {
            int deleteColor = ContextCompat.getColor(myValue.getContext(), R.color.delete_color);
            myValue.setTextColor(deleteColor);
        } else {
            myValue.setTextColor(ContextCompat.getColor(myValue.getContext(), R.color.black));
        }

        myDesc.setText(field.entryDesc);
        myCreated.setText(field.created);
        myValue.setText(field.enteryVal);
    }
}

/*
 * Draws one menu row and its selection state. The row shows either an icon with the title or, when
 * the item has no icon, the title followed by a green "online" suffix with the icon hidden. The
 * three-argument render then applies selected or unselected styling. selectView and deselectView
 * read the last rendered item, so one of the render methods must run before either is called.
 */
package com.rallatra.partner.master.viewholder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.master.viewitem.Item;

public class ItemHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final ImageView mImageView;
    public final ImageView triangleImage;
    public final TextView mTextView;
    public final View linearLayout;
    /**
     * Last rendered item; it is null until render runs, and selectView and deselectView
     * dereference it.
     */
    Item mItem;

    public ItemHolder(View view) {
        super(view);
        mView = view;
        linearLayout = view.findViewById(R.id.layout_below_triangle);
        mImageView = (ImageView) view.findViewById(R.id.master_icon);
        triangleImage = (ImageView) view.findViewById(R.id.item_triangle);
        mTextView = (TextView) view.findViewById(R.id.master_textview);
    }

    public void render(Item item) {
        mItem = item;

        // Zero is not a valid resource id, so it marks an item without an icon.
        if (mItem.drawable == 0){
            mImageView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            // title is a string resource id, so the text is looked up from resources rather than
            // stored in the Item.
            SpannableStringBuilder str = new SpannableStringBuilder(mView.getResources().getString(mItem.title));
            String onlineString = "online";
            SpannableString spannableString = new SpannableString(onlineString);
            int length = onlineString.length();
            // The color span covers offsets 0 to 6, the whole suffix, and is carried over when the
            // SpannableString is appended, so only the suffix turns green.
            spannableString.setSpan(new ForegroundColorSpan(mView.getResources().getColor(R.color.green)), 0, length, 0);
            str.append(spannableString);
            mTextView.setText(str, TextView.BufferType.SPANNABLE);

        }
        else{
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(mItem.drawable);
            mTextView.setText(mView.getResources().getString(mItem.title));
        }

    }

    /**
     * Draws the row the same way as the one-argument render, then sets styling to match isSelected
     * in both branches, so a recycled holder drops another row's highlight.
     */
    public void render(Item item, boolean isSelected, boolean isShowTriangle) {
        mItem = item;

        if (mItem.drawable == 0){
            mImageView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            SpannableStringBuilder str = new SpannableStringBuilder(mView.getResources().getString(mItem.title));
            String onlineString = "online";
            SpannableString spannableString = new SpannableString(onlineString);
            int length = onlineString.length();
            spannableString.setSpan(new ForegroundColorSpan(mView.getResources().getColor(R.color.green)), 0, length, 0);
            str.append(spannableString);
            mTextView.setText(str, TextView.BufferType.SPANNABLE);
        }
        else{
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(mItem.drawable);
            mTextView.setText(mView.getResources().getString(mItem.title));
        }

        if (isSelected) {
            selectView(isShowTriangle);
        } else {
            deselectView();
        }
    }

    public void selectView(boolean isShowTriangle) {
        linearLayout.setBackgroundColor(ContextCompat.getColor(mView.getContext(), R.color.colorAccent));
        // For rows without an icon this still sets the image, but the view stays hidden.
        mImageView.setImageResource(mItem.selectedDrawable);
        mTextView.setTextColor(ContextCompat.getColor(mTextView.getContext(), android.R.color.white));
        // The triangle is only shown here; deselectView is what hides it again.
        if(isShowTriangle)
            triangleImage.setVisibility(View.VISIBLE);
    }

    public void deselectView() {
        linearLayout.setBackgroundColor(ContextCompat.getColor(mView.getContext(), android.R.color.transparent));
        // Restores the normal icon, undoing the selectedDrawable set when selecting.
        mImageView.setImageResource(mItem.drawable);
        mTextView.setTextColor(ContextCompat.getColor(mTextView.getContext(), android.R.color.secondary_text_light));
        triangleImage.setVisibility(View.GONE);
    }
}

/*
 * Binds the header row by showing the name as text and loading the image source with Glide,
 * cropped to a circle, with a fixed placeholder drawable shown until the image arrives.
 */
package com.rallatra.partner.master.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.R;
import com.rallatra.partner.master.viewitem.Header;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HeaderHolder extends RecyclerView.ViewHolder{

    Context mContext;
    TextView nameTextView;
    ImageView imageView;
    private final Drawable placeHolderDrawable;

    public HeaderHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        nameTextView = (TextView) itemView.findViewById(R.id.master_name);
        imageView = (ImageView) itemView.findViewById(R.id.master_image);
        // Resolved once per holder and reused on every bind rather than looked up each time.
        placeHolderDrawable = ContextCompat.getDrawable(mContext, R.drawable.patients);
    }

    public void render(Header header) {
        nameTextView.setText(header.name);
        // Glide is tied to the view's context, and the circle transformation is built fresh on
        // each render.
        Glide.with(mContext)
                .load(header.image_src)
                .placeholder(placeHolderDrawable)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(imageView);
    }

}

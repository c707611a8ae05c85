/*
 * Supplies cells to an AdapterView. It reuses convertView when one is given, inflates a new cell
 * otherwise, then has Glide load the image file into the cell's ImageView, center-cropped to fill
 * it.
 */
package com.rallatra.partner.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells for picked images, one per CustomGallery, each showing the file at its sdcardPath.
 * The list is held as given, so later changes need notifyDataSetChanged.
 */
public class MultipleImagesGalleryAdapter extends BaseAdapter {

    /**
     * Used both to inflate cells and to scope the Glide loads.
     */
    private Context mContext;
    private ArrayList<CustomGallery> data;

    public MultipleImagesGalleryAdapter(Context context, ArrayList<CustomGallery> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; only its image is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.multiple_images_gallery_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imgGalleryItem);
        // Glide ties the request to the ImageView, so a new load into a reused cell replaces the
        // one started for its earlier position.
        Glide.with(mContext).load(new File(data.get(position).sdcardPath)).centerCrop().into(imageView);
        return convertView;
    }
}

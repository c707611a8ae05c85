package com.rallatra.partner.api.parcelerconverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.pojo.DashboardField;
import com.rallatra.partner.api.pojo.DiseaseDashbaord;

import org.parceler.Parcels;
import org.parceler.converter.ArrayListParcelConverter;

/**
 * Lets Parceler write a list of DiseaseDashbaord with one wrapper per element. itemFromParcel must
 * read each wrapper back in the order itemToParcel wrote it.
 */
public class DiseaseDashbaordParcelerConverter extends ArrayListParcelConverter<DiseaseDashbaord> {

    // create a parcelable wrapper for the item and add it to the parcel
    @Override
    public void itemToParcel(DiseaseDashbaord input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    // create an item from a parcelable wrapper in the parcel
    @Override
    public DiseaseDashbaord itemFromParcel(Parcel parcel) {
        Parcelable wrapper = parcel.readParcelable(DashboardField.class.getClassLoader());
        return Parcels.unwrap(wrapper);
    }
}

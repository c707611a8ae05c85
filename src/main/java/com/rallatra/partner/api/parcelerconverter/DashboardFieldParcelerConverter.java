package com.rallatra.partner.api.parcelerconverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.pojo.DashboardField;

import org.parceler.Parcels;
import org.parceler.converter.ArrayListParcelConverter;

/**
 * Lets Parceler write a list of DashboardField with one wrapper per element. Reads must match
 * writes one for one, in the same order.
 */
public class DashboardFieldParcelerConverter extends ArrayListParcelConverter<DashboardField> {

    // create a parcelable wrapper for the item and add it to the parcel
    @Override
    public void itemToParcel(DashboardField input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    // create an item from a parcelable wrapper in the parcel
    @Override
    public DashboardField itemFromParcel(Parcel parcel) {
        Parcelable wrapper = parcel.readParcelable(DashboardField.class.getClassLoader());
        return Parcels.unwrap(wrapper);
    }
}

/*
 * Serializes each Visit element of an ArrayList through a Parceler wrapper, while the base
 * converter handles the list itself.
 */
package com.rallatra.partner.api.parcelerconverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.pojo.Visit;

import org.parceler.Parcels;
import org.parceler.converter.ArrayListParcelConverter;

public class VisitParcelConverter extends ArrayListParcelConverter<Visit> {
    @Override
    public void itemToParcel(Visit input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    // create an item from a parcelable wrapper in the parcel
    @Override
    public Visit itemFromParcel(Parcel parcel) {
        // Reading must mirror itemToParcel: one wrapper per item, loaded with Visit's class
        // loader, then unwrapped back to the Visit.
        Parcelable wrapper = parcel.readParcelable(Visit.class.getClassLoader());
        return Parcels.unwrap(wrapper);
    }
}

package com.rallatra.partner.api.parcelerconverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.pojo.AlarmDetail;

import org.parceler.Parcels;
import org.parceler.converter.ArrayListParcelConverter;

/**
 * Lets Parceler write a list of AlarmDetail with one Parcelable wrapper per element.
 * itemFromParcel must read in the same order that itemToParcel wrote.
 */
public class AlarmDetailParcelConverter extends ArrayListParcelConverter<AlarmDetail>{
    // create a parcelable wrapper for the item and add it to the parcel
    @Override
    public void itemToParcel(AlarmDetail input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    // create an item from a parcelable wrapper in the parcel
    @Override
    public AlarmDetail itemFromParcel(Parcel parcel) {
        Parcelable wrapper = parcel.readParcelable(AlarmDetail.class.getClassLoader());
        return Parcels.unwrap(wrapper);
    }
}

package com.rallatra.partner.api.parcelerconverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.pojo.UploadReport;

import org.parceler.Parcels;
import org.parceler.converter.ArrayListParcelConverter;

/**
 * Lets Parceler write a list of UploadReport with one wrapper per element. Reads must mirror
 * writes one for one, in order.
 */
public class UploadReportParcelerConverter extends ArrayListParcelConverter<UploadReport> {
    // create a parcelable wrapper for the item and add it to the parcel
    @Override
    public void itemToParcel(UploadReport input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    // create an item from a parcelable wrapper in the parcel
    @Override
    public UploadReport itemFromParcel(Parcel parcel) {
        Parcelable wrapper = parcel.readParcelable(UploadReport.class.getClassLoader());
        return Parcels.unwrap(wrapper);
    }
}

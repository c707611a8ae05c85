package com.rallatra.partner.api.parcelerconverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.pojo.DashboardField;
import com.rallatra.partner.api.pojo.ManagePatientDashboard;

import org.parceler.Parcels;
import org.parceler.converter.ArrayListParcelConverter;

/**
 * Lets Parceler write a list of ManagePatientDashboard with one wrapper per element. Each wrapper
 * is unwrapped back to an item in the order it was written.
 */
public class ManagePatientDashboardParcelerConverter extends ArrayListParcelConverter<ManagePatientDashboard> {

    // create a parcelable wrapper for the item and add it to the parcel
    @Override
    public void itemToParcel(ManagePatientDashboard input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    // create an item from a parcelable wrapper in the parcel
    @Override
    public ManagePatientDashboard itemFromParcel(Parcel parcel) {
        Parcelable wrapper = parcel.readParcelable(DashboardField.class.getClassLoader());
        return Parcels.unwrap(wrapper);
    }
}

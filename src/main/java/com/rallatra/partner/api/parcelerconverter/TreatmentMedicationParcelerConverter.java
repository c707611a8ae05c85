package com.rallatra.partner.api.parcelerconverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.pojo.TreatmentMedication;

import org.parceler.Parcels;
import org.parceler.converter.ArrayListParcelConverter;

/**
 * Lets Parceler write a list of TreatmentMedication with one wrapper per element. Items are read
 * back in the same order they were written.
 */
public class TreatmentMedicationParcelerConverter extends ArrayListParcelConverter<TreatmentMedication> {

    // create a parcelable wrapper for the item and add it to the parcel
    @Override
    public void itemToParcel(TreatmentMedication input, Parcel parcel) {
        parcel.writeParcelable(Parcels.wrap(input), 0);
    }

    // create an item from a parcelable wrapper in the parcel
    @Override
    public TreatmentMedication itemFromParcel(Parcel parcel) {
        Parcelable wrapper = parcel.readParcelable(TreatmentMedication.class.getClassLoader());
        return Parcels.unwrap(wrapper);
    }
}

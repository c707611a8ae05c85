package com.rallatra.partner.api.parcelerconverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.pojo.EnteredReport;

import org.parceler.Parcels;
import org.parceler.converter.ArrayListParcelConverter;

/**
 * Lets Parceler write a list of EnteredReport with one wrapper per element. Each item is read back
 * in the order it was written.
 */
public class EnteredReportParcelerConverter extends ArrayListParcelConverter<EnteredReport> {

        // create a parcelable wrapper for the item and add it to the parcel
        @Override
        public void itemToParcel(EnteredReport input, Parcel parcel) {
            parcel.writeParcelable(Parcels.wrap(input), 0);
        }

        // create an item from a parcelable wrapper in the parcel
        @Override
        public EnteredReport itemFromParcel(Parcel parcel) {
            Parcelable wrapper = parcel.readParcelable(EnteredReport.class.getClassLoader());
            return Parcels.unwrap(wrapper);
        }
    }

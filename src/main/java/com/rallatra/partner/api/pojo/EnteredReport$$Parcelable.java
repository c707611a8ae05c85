/*
 * Lets an EnteredReport pass through an Android Parcel. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and call the static write and read. Those methods must move reportsName
 * and then value in the same order, or the two fields swap on reading.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EnteredReport$$Parcelable implements Parcelable, ParcelWrapper<EnteredReport> {

    /**
     * Android uses this static field to rebuild the wrapper from a Parcel.
     */
    public static final Creator<EnteredReport$$Parcelable> CREATOR = new Creator<EnteredReport$$Parcelable>() {
        @Override
        public EnteredReport$$Parcelable createFromParcel(Parcel parcel) {
            return new EnteredReport$$Parcelable(EnteredReport$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public EnteredReport$$Parcelable[] newArray(int size) {
            return new EnteredReport$$Parcelable[size];
        }
    };
    private EnteredReport enteredReport;

    public EnteredReport$$Parcelable(EnteredReport enteredReport) {
        this.enteredReport = enteredReport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        write(enteredReport, out, flags, new IdentityCollection());
    }

    /**
     * A report already in identityMap is written as its key alone. A new one gets the key returned
     * by put, then its two strings, so writing one report twice yields key, name, value, key.
     */
    public static void write(EnteredReport instance, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(instance);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(instance));
            parcel.writeString(instance.reportsName);
            parcel.writeString(instance.value);
        }
    }

    @Override
    public EnteredReport getParcel() {
        return enteredReport;
    }

    /**
     * A known key returns the stored object, or throws if that slot is only reserved. A new report
     * is held under a reserved key while its strings are read, then filed under the key read from
     * the parcel.
     */
    public static EnteredReport read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (EnteredReport) identityMap.get(identity);
        }

        int key = identityMap.reserve();
        EnteredReport instance = new EnteredReport();
        identityMap.put(key, instance);

        instance.reportsName = parcel.readString();
        instance.value = parcel.readString();

        identityMap.put(identity, instance);
        return instance;
    }

}

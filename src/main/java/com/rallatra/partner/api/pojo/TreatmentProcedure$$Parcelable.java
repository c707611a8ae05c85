/*
 * Writes a TreatmentProcedure to an Android Parcel as an identity key and its name, and reads
 * those two values back into either a new instance or one seen earlier. getParcel exposes the
 * wrapped object, and CREATOR is how Android rebuilds the wrapper from a Parcel.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TreatmentProcedure$$Parcelable
        implements Parcelable, ParcelWrapper<TreatmentProcedure>
{

    private TreatmentProcedure treatmentProcedure;

    public TreatmentProcedure$$Parcelable(TreatmentProcedure treatmentProcedure)
    {
        this.treatmentProcedure = treatmentProcedure;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(treatmentProcedure, parcel, flags, new IdentityCollection());
    }

    public static void write(TreatmentProcedure treatmentProcedure, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // getKey yields -1 for an instance not yet in the collection; any other value is a
        // back-reference and is written alone.
        int key = identitycollection.getKey(treatmentProcedure);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        }
        // put registers the instance and returns its new key, which read later uses to index the
        // object.
        parcel.writeInt(identitycollection.put(treatmentProcedure));
        parcel.writeString(treatmentProcedure.name);
    }

    public TreatmentProcedure getParcel()
    {
        return treatmentProcedure;
    }

    public int describeContents()
    {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    public static TreatmentProcedure read(Parcel parcel, IdentityCollection identitycollection)
    {
        int id = parcel.readInt();
        if(identitycollection.containsKey(id)) {
            if(identitycollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (TreatmentProcedure) identitycollection.get(id);
            }
        }
        // The instance is placed under a reserved key before name is read, then registered under
        // the written id, so later repeats of that id return it.
        int reserved = identitycollection.reserve();
        TreatmentProcedure treatmentprocedure = new TreatmentProcedure();
        identitycollection.put(reserved, treatmentprocedure);
        treatmentprocedure.name = parcel.readString();
        identitycollection.put(id, treatmentprocedure);
        return treatmentprocedure;
    }

    public static final android.os.Parcelable.Creator<TreatmentProcedure$$Parcelable> CREATOR = new android.os.Parcelable.Creator<TreatmentProcedure$$Parcelable>() {
        public TreatmentProcedure$$Parcelable createFromParcel(Parcel parcel) {
            return new TreatmentProcedure$$Parcelable(TreatmentProcedure$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public TreatmentProcedure$$Parcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new TreatmentProcedure$$Parcelable[size];
        }
    };
}

/*
 * Carries a TreatmentMedication through an Android Parcel as an identity key followed by the dose,
 * medicineName and frequency strings, and read takes them back in that order. For example, writing
 * the same medication twice with one IdentityCollection emits key k and three strings, then k
 * alone. Reading returns the same instance for the second k.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TreatmentMedication$$Parcelable
        implements Parcelable, ParcelWrapper<TreatmentMedication>
{

    private TreatmentMedication treatmentMedication;

    public TreatmentMedication$$Parcelable(TreatmentMedication treatmentmedication)
    {
        treatmentMedication = treatmentmedication;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new IdentityCollection per call means deduplication only spans this one write.
        write(treatmentMedication, parcel, flags, new IdentityCollection());
    }

    public static void write(TreatmentMedication treatmentmedication, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(treatmentmedication);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identitycollection.put(treatmentmedication));
        // The parcel order is dose, medicineName, frequency, independent of the JSON property
        // order. read must keep the same order, or values land in the wrong fields.
        parcel.writeString(treatmentmedication.dose);
        parcel.writeString(treatmentmedication.medicineName);
        parcel.writeString(treatmentmedication.frequency);
    }

    public TreatmentMedication getParcel()
    {
        return treatmentMedication;
    }

    public int describeContents()
    {
        return 0;
    }

    public static TreatmentMedication read(Parcel parcel, IdentityCollection identitycollection)
    {
        int id = parcel.readInt();
        // A known id returns the earlier object, unless that id is only reserved, which means the
        // object is still being filled and the read fails.
        if(identitycollection.containsKey(id)) {
            if(identitycollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (TreatmentMedication) identitycollection.get(id);
            }
        }
        int reserved = identitycollection.reserve();
        TreatmentMedication treatmentmedication = new TreatmentMedication();
        identitycollection.put(reserved, treatmentmedication);
        treatmentmedication.dose = parcel.readString();
        treatmentmedication.medicineName = parcel.readString();
        treatmentmedication.frequency = parcel.readString();
        identitycollection.put(id, treatmentmedication);
        return treatmentmedication;
    }

    public static final android.os.Parcelable.Creator<TreatmentMedication$$Parcelable> CREATOR = new android.os.Parcelable.Creator<TreatmentMedication$$Parcelable>() {
        public TreatmentMedication$$Parcelable createFromParcel(Parcel parcel) {
            // Android calls this through CREATOR to rebuild the wrapper, starting a fresh
            // IdentityCollection.
            return new TreatmentMedication$$Parcelable(TreatmentMedication$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public TreatmentMedication$$Parcelable[] newArray(int size) {
            return new TreatmentMedication$$Parcelable[size];
        }
    };
}
